/*
 * Wraps a Store list in a ResMessage and offers edits by position. While the list is null, each
 * method other than setStores does nothing or returns null or 0, but index errors raised by the
 * list itself still propagate.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class StoresResponse extends ResMessage {

    private List<Store> stores;

    /**
     * The caller's list object is kept, not a copy, so later add and remove calls here change that
     * same list.
     */
    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public void setStore(final int position, final Store storedata) {
        if (null != stores) {
            this.stores.set(position, storedata);
        }
    }

    public void removeStore(final int position) {
        if (null != stores) {
            this.stores.remove(position);
        }
    }

    public void removeAll() {
        if (null != stores) {
            this.stores.clear();
        }
    }

    public void addStore(final List<Store> store) {
        if (null != this.stores) {
            this.stores.addAll(store);
        }
    }

    public void addStore(final int position, final Store storedata) {
        if (null != stores) {
            this.stores.add(position, storedata);
        }
    }

    public List<Store> getStores() {
        return stores;
    }

    public Store getStore(int position) {
        Store mStore = null;
        if (null != stores) {
            mStore = stores.get(position);
        }
        return mStore;
    }

    public int size() {
        int size = 0;
        if (null != stores) {
            size = stores.size();
        }
        return size;
    }
}
