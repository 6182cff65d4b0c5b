package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * Pairs a store's info with its feed info, on top of the fields inherited from ResMessage.
 */
public class StoreInfoRes extends ResMessage {
    private StoreInfo storeInfo;
    private FeedInfo feedInfo;

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public FeedInfo getFeedInfo() {
        return feedInfo;
    }

    public void setFeedInfo(FeedInfo feedInfo) {
        this.feedInfo = feedInfo;
    }
}
