package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * A store's delivery region. addPrice is kept as text: Regions treats a null or empty value as "0"
 * and uses "-1" to mark an entry already merged into another.
 */
public class Region extends ResMessage {
    private String regionCode;
    private String regionSeqId;
    private String addPrice;
    private String regionName;
    private String storeId;
    /**
     * The four stamps are primitive longs, so a stamp that is never set reads as 0 rather than
     * null.
     */
    private long lastUpdatedStamp;
    private long lastUpdatedTxStamp;
    private long createdStamp;
    private long createdTxStamp;

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public long getCreatedTxStamp() {
        return createdTxStamp;
    }

    public void setCreatedTxStamp(long createdTxStamp) {
        this.createdTxStamp = createdTxStamp;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionSeqId() {
        return regionSeqId;
    }

    public void setRegionSeqId(String regionSeqId) {
        this.regionSeqId = regionSeqId;
    }

    public long getLastUpdatedTxStamp() {
        return lastUpdatedTxStamp;
    }

    public void setLastUpdatedTxStamp(long lastUpdatedTxStamp) {
        this.lastUpdatedTxStamp = lastUpdatedTxStamp;
    }

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

}
