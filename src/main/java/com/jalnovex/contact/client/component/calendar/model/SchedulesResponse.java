/*
 * Wraps a mutable list of Schedule entries with positional access, removal, clearing and
 * appending. The setter stores the given list itself rather than a copy, so every other method
 * needs it set first and edits the caller's list in place.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class SchedulesResponse extends ResMessage {

    private List<Schedule> schedules;

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }
    /**
     * An int position selects List.remove(int), so this removes by index; a position outside
     * 0..size-1 throws.
     */
    public void removeSchedule(int position) {
        this.schedules.remove(position);
    }
    public void removeAll() {
        this.schedules.clear();
    }
    public void addSchedules(List<Schedule> schedules) {
        this.schedules.addAll(schedules);
    }
    public List<Schedule> getSchedules() {
        return schedules;
    }
    public Schedule getSchedule(int index) {
        return schedules.get(index);
    }

    public int size() {
        return schedules.size();
    }
}
