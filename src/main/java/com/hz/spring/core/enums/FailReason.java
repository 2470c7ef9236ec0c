/*
 * Four failure categories a caller can report: database, network, unknown, empty.
 */
package com.hz.spring.core.enums;

/**
 * 定义失败的原因
 */
public enum FailReason {
	DB_ERROR, NET_ERROR, UNKNOWN, IS_EMPTY;
}
