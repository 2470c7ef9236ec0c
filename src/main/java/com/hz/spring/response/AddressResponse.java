/*
 * Extends JsonResponseData, whose code and message callers check, with a data field holding a list
 * of DAddress records.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.model.DAddress;

import java.util.List;

public class AddressResponse extends JsonResponseData {

    private List<DAddress> data;

    public List<DAddress> getData() {
        return data;
    }

    public void setData(List<DAddress> data) {
        this.data = data;
    }

}
