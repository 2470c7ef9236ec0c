package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.TeamUser;

import java.util.List;

public class TeamUserResponse extends JsonResponseData {

    private List<TeamUser> data;

    public List<TeamUser> getData() {
        return data;
    }

    public void setData(List<TeamUser> data) {
        this.data = data;
    }
}
