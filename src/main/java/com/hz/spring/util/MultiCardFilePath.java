package com.hz.spring.util;

public class MultiCardFilePath {
    public static final int RET_OK = 0;
    public static final int RET_LIMIT_SPACE_WARNNING= 1;

    private String filePath;
    /**
     * Stays 0, which equals RET_OK, until setCode is called.
     */
    private int code;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String mFilePath) {
        this.filePath = mFilePath;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
