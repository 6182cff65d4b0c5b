/*
 * Wraps one GroupBanners object as a ResMessage, set through setGroup and read through getGroup.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class GroupBannersResponse extends ResMessage {

    private GroupBanners group;

    public void setGroup(GroupBanners group) {
        this.group = group;
    }

    public GroupBanners getGroup() {
        return this.group;
    }
}
