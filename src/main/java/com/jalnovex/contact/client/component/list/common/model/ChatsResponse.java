/*
 * Wraps one Chats object as a ResMessage, set through setChats and read through getChats.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class ChatsResponse extends ResMessage {
    private Chats msg;

    public void setChats(Chats msg) {
        this.msg = msg;
    }

    public Chats getChats() {
        return this.msg;
    }
}
