package com.hz.spring.model;

import com.hz.spring.core.net.IResponseData;

/**
 * 微信授权凭证（sns/oauth2/access_token的返回），字段名即JSON键名
 */
public class WxInfo implements IResponseData {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
