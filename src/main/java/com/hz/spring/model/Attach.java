package com.hz.spring.model;

import java.io.Serializable;

/**
 * 上传图片的返回结果（AttachResponse的data），state为"SUCCESS"时url为图片地址
 */
public class Attach implements Serializable {
    private String state;
    private String url;

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
