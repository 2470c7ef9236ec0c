package com.hz.spring.model;

import java.io.Serializable;

/**
 * 排位中的一个位置：学员编号和排内序号。以UPPER_CAMEL_CASE发给服务器（Uid、Num），不要再加字段。
 */
public class TeamPw implements Serializable {
    private String uid;
    private int num;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
