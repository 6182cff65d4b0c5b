/*
 * Groups a list of StaffSchedule entries under a day string and serializes the pair, plus
 * inherited ResMessage fields, with Gson.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class StaffScheduleByDay extends ResMessage {

	private String day;
	private List<StaffSchedule> staffSchedule;

	public void setDay(String day) {
		this.day = day;
	}
	public String getDay() {
		return day;
	}

	public void setStaffSchedule(List<StaffSchedule> staffSchedule) {
		this.staffSchedule = staffSchedule;
	}
	public List<StaffSchedule> getStaffSchedule() {
		return staffSchedule;
	}

        /**
         * Nested StaffSchedule objects are written field by field inside a JSON array.
         */
        @Override
        public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
