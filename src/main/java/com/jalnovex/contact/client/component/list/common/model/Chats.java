/*
 * Holds a list of Chat messages plus store and user icon strings, with helpers that edit the list
 * in place by index. The list is the one passed to setMsgs, so edits here change the caller's list
 * too, and every list helper needs setMsgs to have been called with a non-null, modifiable list
 * first.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class Chats extends ResMessage {
    private List<Chat> msgs;

    private String storeIcon;
    private String userIcon;

    public void setMsgs(List<Chat> msgs) {
        this.msgs = msgs;
    }

    /**
     * position must lie in 0 to size()-1; later items shift down by one.
     */
    public void removeMsg(int position) {
        this.msgs.remove(position);
    }

    public void removeAll() {
        this.msgs.clear();
    }

    public void addChats(List<Chat> list) {
        this.msgs.addAll(list);
    }

    public Chat getChat(int position) {
        return msgs.get(position);
    }

    public List<Chat> getChats() {
        return this.msgs;
    }

    public int size() {
        return msgs.size();
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public String getStoreIcon() {
        return this.storeIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return this.userIcon;
    }
}
