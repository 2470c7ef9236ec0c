package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Team;

import java.util.List;

public class TeamResponse extends JsonResponseData {

    private List<Team> data;

    public List<Team> getData() {
        return data;
    }

    public void setData(List<Team> data) {
        this.data = data;
    }
}
