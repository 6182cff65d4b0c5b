/*
 * Holds a list of ResevableTime entries with indexed access and a size. The indexed getter and
 * size dereference the list directly, so it must be set before either is called.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class ResevableTimeResponse extends ResMessage {

    private List<ResevableTime> resevableTime;

    public void setResevableTime(List<ResevableTime> resevableTime) {
        this.resevableTime = resevableTime;
    }
    public List<ResevableTime> getResevableTime() {
        return resevableTime;
    }
    public ResevableTime getResevableTime(int index) {
        return resevableTime.get(index);
    }

    public int size() {
        return resevableTime.size();
    }
}
