/*
 * Failure categories: database error, network error, unknown cause, empty result.
 */
package com.hz.spring.core.core.enums;

public enum FailReason {
	DB_ERROR, NET_ERROR, UNKNOWN, IS_EMPTY;
}
