/*
 * Wraps one GroupStores object as a ResMessage, set through setGroup and read through getGroup.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class GroupStoresResponse extends ResMessage {

    private GroupStores group;

    public void setGroup(GroupStores group) {
        this.group = group;
    }

    public GroupStores getGroup() {
        return this.group;
    }
}
