package com.hz.spring.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一排的排位：排号和该排的位置。以UPPER_CAMEL_CASE发给服务器（Row、Data），不要再加字段。
 */
public class TeamRowPw implements Serializable {
    private int row;
    private List<TeamPw> data;

    public void setRow(int row) {
        this.row = row;
    }

    public void setData(List<TeamPw> data) {
        this.data = data;
    }
}
