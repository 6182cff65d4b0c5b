/*
 * Pairs an ableTime string with an isAble string, both stored exactly as given without parsing,
 * and serializes them with Gson.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class ResevableTime extends ResMessage {

    private String ableTime;
    
    private String isAble;
    
    public void setAbleTime(String ableTime) {
        this.ableTime = ableTime;
    }
    public String getAbleTime() {
        return ableTime;
    }
    
    public void setIsAble(String isAble) {
        this.isAble = isAble;
    }
    public String getIsAble() {
        return isAble;
    }

    /**
     * Gson serializes this object's own and inherited ResMessage fields by reflection, and by
     * default leaves null fields out.
     */
    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
