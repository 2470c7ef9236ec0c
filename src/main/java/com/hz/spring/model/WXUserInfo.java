package com.hz.spring.model;

import com.hz.spring.core.net.IResponseData;

/**
 * 微信用户信息（sns/userinfo的返回），字段名即JSON键名
 */
public class WXUserInfo implements IResponseData {
    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
