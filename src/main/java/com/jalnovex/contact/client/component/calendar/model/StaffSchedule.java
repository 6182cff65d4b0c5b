/*
 * Holds ten string fields describing a staff schedule entry: staff and store ids, work start, end
 * and interval, break start and end, a sequence id, and created and updated stamps, each with a
 * setter and getter. Values are stored as given, with no parsing and no cross-checks such as a
 * break falling inside working hours. toJson turns the whole object into JSON with Gson.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class StaffSchedule extends ResMessage {

	/**
	 * Each setter accepts any value, null included, and the formats are whatever the caller
	 * supplies.
	 */
	private String ableSeqId;
        private String workInterval;
	private String lastUpdatedStamp;
        private String breakEndTime;
        private String createdStamp;
	private String breakStartTime;
        private String storeId;
	private String workEndTime;
        private String staffId;
	private String workStartTime;
        
public void setWorkInterval(String workInterval) {
		this.workInterval = workInterval;
	}
	public String getWorkInterval() {
		return workInterval;
	}
      
	public void setLastUpdatedStamp(String lastUpdatedStamp) {
		this.lastUpdatedStamp = lastUpdatedStamp;
	}
	public String getLastUpdatedStamp() {
		return lastUpdatedStamp;
	}
	public void setBreakEndTime(String breakEndTime) {
		this.breakEndTime = breakEndTime;
	}
	public String getBreakEndTime() {
		return breakEndTime;
	}
	public void setCreatedStamp(String createdStamp) {
		this.createdStamp = createdStamp;
	}
	public String getCreatedStamp() {
		return createdStamp;
	}
	public void setBreakStartTime(String breakStartTime) {
		this.breakStartTime = breakStartTime;
	}
	public String getBreakStartTime() {
		return breakStartTime;
	}
	
        public void setAbleSeqId(String ableSeqId) {
		this.ableSeqId = ableSeqId;
	}
	public String getAbleSeqId() {
		return ableSeqId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setWorkEndTime(String workEndTime) {
		this.workEndTime = workEndTime;
	}
	public String getWorkEndTime() {
		return workEndTime;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public String getStaffId() {
		return staffId;
	}

	public void setWorkStartTime(String workStartTime) {
		this.workStartTime = workStartTime;
	}
	public String getWorkStartTime() {
		return workStartTime;
	}

    /**
     * Gson omits null fields by default, so if only staffId is set to "s1" the output is
     * {"staffId":"s1"} plus any non-null fields inherited from ResMessage.
     */
    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
