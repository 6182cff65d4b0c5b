/*
 * Holds an ordered list of CouponGroup entries as a ResMessage, created empty so addGroup,
 * removeGroup and size work on a new object without setup. getGroups returns the live list, so
 * changes made through it show here.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.ArrayList;

public class CouponGroups extends ResMessage {
    private ArrayList<CouponGroup> groups = new ArrayList<CouponGroup>();

    public void setGroups(ArrayList<CouponGroup> groups) {
        groups = groups;
    }

    public ArrayList<CouponGroup> getGroups() {
        return groups;
    }

    public CouponGroup getGroup(int index) {
        return groups.get(index);
    }

    public void addGroup(CouponGroup item) {
        groups.add(item);
    }

    /**
     * index must lie in 0 to size()-1; later groups shift down by one.
     */
    public void removeGroup(int index) {
        groups.remove(index);
    }

    public void removeAll() {
        groups.clear();
    }

    public int size() {
        return groups.size();
    }
}
