package com.hz.spring.core.core.enums;

/**
 * The four failure causes. Their order fixes each constant's ordinal().
 */
public enum FailReason {
	DB_ERROR, NET_ERROR, UNKNOWN, IS_EMPTY;
}
