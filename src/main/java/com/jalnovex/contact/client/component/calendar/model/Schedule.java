package com.jalnovex.contact.client.component.calendar.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * One calendar entry. timestamp is epoch milliseconds when timeformat is "digit"; otherwise
 * timeformat is the date pattern the timestamp is written in. color is a colour string such as
 * "#RRGGBB".
 */
public class Schedule extends ResMessage {
    private String id;
    private String timestamp;
    private String timeformat;
    private String title;
    private String description;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimeformat() {
        return timeformat;
    }

    public void setTimeformat(String timeformat) {
        this.timeformat = timeformat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
