/*
 * Extends JsonResponseData with a data field holding a list of TeamUserSp entries, kept alongside
 * the inherited code and message.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.TeamUserSp;

import java.util.List;

/**
 * 社团成员response
 */
public class TeamUserSpResponse extends JsonResponseData {

	private List<TeamUserSp> data;

	public List<TeamUserSp> getData() {
		return data;
	}

	public void setData(List<TeamUserSp> data) {
		this.data = data;
	}
}
