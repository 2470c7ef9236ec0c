/*
 * Extends TeamUser with a list of SoundRecord values; record stays null until setRecord is called.
 */
package com.hz.spring.model;

import com.hz.spring.util.SoundRecord;

import java.util.List;

public class TeamUserRecord extends TeamUser {
    private List<SoundRecord> record;

    public List<SoundRecord> getRecord() {
        return record;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getRecord.
     */
    public void setRecord(List<SoundRecord> record) {
        this.record = record;
    }
}
