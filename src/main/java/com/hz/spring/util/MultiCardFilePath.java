/*
 * Pairs a file path with an integer result code; RET_OK (0) and RET_LIMIT_SPACE_WARNNING (1) name
 * two values that code can hold.
 */
package com.hz.spring.util;

public class MultiCardFilePath {
    public static final int RET_OK = 0;
    public static final int RET_LIMIT_SPACE_WARNNING= 1;

    private String filePath;
    private int code;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
