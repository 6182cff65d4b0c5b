/*
 * Holds a list of per-day staff schedules that callers can read, extend, trim or clear in place.
 * Every method except the setter dereferences the list, so it must be set first.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class StaffScheduleByDayResponse extends ResMessage {

	private List<StaffScheduleByDay> staffScheduleByDay;

	public void setStaffScheduleByDay(List<StaffScheduleByDay> staffScheduleByDay) {
		this.staffScheduleByDay = staffScheduleByDay;
	}
	/**
	 * The int argument picks List.remove(int), removing by index; out-of-range positions throw.
	 */
	public void removeStaffScheduleByDay(int position) {
		this.staffScheduleByDay.remove(position);
	}
	public void removeAll() {
		this.staffScheduleByDay.clear();
	}
	/**
	 * Appends to the very list passed to the setter, which is stored without copying, so that
	 * caller's list grows too.
	 */
	public void addStaffScheduleByDay(List<StaffScheduleByDay> staffScheduleByDay) {
		this.staffScheduleByDay.addAll(staffScheduleByDay);
	}
	public List<StaffScheduleByDay> getStaffScheduleByDay() {
		return staffScheduleByDay;
	}
	public StaffScheduleByDay getStaffScheduleByDay(int index) {
		return staffScheduleByDay.get(index);
	}

	public int size() {
		return staffScheduleByDay.size();
	}
}
