/*
 * Extends JsonResponseData with a data field holding a list of TeamRecord entries, kept alongside
 * the inherited code and message.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.TeamRecord;

import java.util.List;

/**
 * 社团成员签到签到情况
 */
public class TeamRecordResponse extends JsonResponseData {

    private List<TeamRecord> data;

    public List<TeamRecord> getData() {
        return data;
    }

    public void setData(List<TeamRecord> data) {
        this.data = data;
    }
}
