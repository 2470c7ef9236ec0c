/*
 * Extends JsonResponseData with a data field holding a list of VoiceRecord entries, kept alongside
 * the inherited code and message.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.VoiceRecord;

import java.util.List;

/**
 * 树洞 Response
 */
public class VoiceRecordResponse extends JsonResponseData {

	private List<VoiceRecord> data;

	public List<VoiceRecord> getData() {
		return data;
	}

	public void setData(List<VoiceRecord> data) {
		this.data = data;
	}

}
