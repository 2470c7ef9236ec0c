/*
 * Returns a random version-4 UUID in its standard 36-character text form.
 */
package com.hz.spring.util;

import java.util.UUID;

/**
 * 生成唯一文件名
 */
public class IDGenerater {

    /**
     * 36位的UUID，如 123e4567-e89b-12d3-a456-426614174000
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
