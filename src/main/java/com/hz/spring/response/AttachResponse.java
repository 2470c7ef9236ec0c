/*
 * Extends JsonResponseData with a data field holding a single Attach object instead of a list.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.Attach;

public class AttachResponse extends JsonResponseData{

	private Attach data;

	public Attach getData() {
		return data;
	}

	public void setData(Attach data) {
		this.data = data;
	}
}
