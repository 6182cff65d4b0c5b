/*
 * Groups Store entries under a title and description as a ResMessage, in the same shape as
 * GroupBanners. The store list comes from setStores, is shared with the caller and starts null, so
 * removeStore, removeAll, addStore, getStore and size need setStores first.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class GroupStores extends ResMessage {
    private String title;
    private String description;
    private List<Store> stores;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public void removeStore(int position) {
        this.stores.remove(position);
    }

    public void removeAll() {
        this.stores.clear();
    }

    /**
     * Appends every store in the given list after the existing ones, keeping their order.
     */
    public void addStore(List<Store> list) {
        this.stores.addAll(list);
    }

    public List<Store> getStores() {
        return this.stores;
    }

    public Store getStore(int position) {
        return this.stores.get(position);
    }

    public int size() {
        return this.stores.size();
    }
}
