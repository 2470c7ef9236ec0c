package com.hz.spring.core.util;

import com.hz.spring.core.net.IResponseData;

/**
 * 接口返回的公共部分 {"Code":0,"message":"...","data":...}，Code为0表示成功
 */
public class JsonResponseData implements IResponseData {

    private int Code;

    private String message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return message;
    }
}
