/*
 * Extends JsonResponseData with a data field holding a list of SoundRecord results, the same type
 * DialogWave produces after recording.
 */
package com.hz.spring.response;

import com.hz.spring.core.util.JsonResponseData;
import com.hz.spring.util.SoundRecord;

import java.util.List;

/**
 * 社团打卡
 */
public class TeamRecordDetailResponse extends JsonResponseData {

    private List<SoundRecord> data;

    public List<SoundRecord> getData() {
        return data;
    }

    public void setData(List<SoundRecord> data) {
        this.data = data;
    }
}
