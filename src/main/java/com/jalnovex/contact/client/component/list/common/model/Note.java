package com.jalnovex.contact.client.component.list.common.model;

/**
 * One store notice. The description may hold links, and both fields arrive URL-encoded.
 */
public class Note extends ResMessage {
    private String description;
    private String createdStamp;

    public String getDescription() {
        return description;
    }

    public String getCreatedStamp() {
        return createdStamp;
    }
}
