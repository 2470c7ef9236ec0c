package com.hz.spring.model;

import java.io.Serializable;

/**
 * 默认地址（func 1037）
 */
public class DAddress implements Serializable {
    //省份
    private String Fprovince;
    //城市
    private String Fcity;
    //地区
    private String Fzone;
    private String Faddress;

    public String getFprovince() {
        return Fprovince;
    }

    public String getFcity() {
        return Fcity;
    }

    public String getFzone() {
        return Fzone;
    }

    public String getFaddress() {
        return Faddress;
    }
}
