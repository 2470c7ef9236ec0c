/*
 * Extends JsonResponseData with a data field holding a list of TeamUserRecord entries, kept
 * alongside the inherited code and message.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.TeamUserRecord;

import java.util.List;

/**
 * 社团成员打卡情况response
 */
public class TeamUserRecordResponse extends JsonResponseData{

	private List<TeamUserRecord> data;

	public List<TeamUserRecord> getData() {
		return data;
	}

	public void setData(List<TeamUserRecord> data) {
		this.data = data;
	}
}
