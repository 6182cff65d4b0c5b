/*
 * Carries one banner entry of a banner group as a ResMessage: its group code, image link, type,
 * linked item and store, a priority and a recommend code, plus start and end dates and created and
 * updated stamps. Every member is a plain getter or setter; the dates and stamps are longs that
 * read 0 when unset, while priority is a string.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class GroupBanner extends ResMessage {
    /**
     * bannerStartDate and bannerEndDate are not checked against each other, and this class never
     * compares them with the current time.
     */
    private long bannerEndDate;
    private String bannerGroupCode;
    /**
     * Stored as given; nothing here loads or validates the link.
     */
    private String bannerImageLink;
    private String bannerSeqId;
    private long bannerStartDate;
    private String bannerType;
    /**
     * createdStamp and createdTxStamp are two separate values, as are lastUpdatedStamp and
     * lastUpdatedTxStamp; no setter keeps either pair in step.
     */
    private long createdStamp;
    private long createdTxStamp;
    private String itemId;
    private long lastUpdatedStamp;
    private long lastUpdatedTxStamp;
    /**
     * A string, so ordering by it compares text unless callers parse it: "10" sorts before "9" as
     * a string.
     */
    private String priority;
    private String recommendCode;
    /**
     * storeId and storeName are set separately and can disagree.
     */
    private String storeId;
    private String storeName;

    public void setBannerEndDate(long bannerEndDate) {
        this.bannerEndDate = bannerEndDate;
    }

    public long getBannerEndDate() {
        return this.bannerEndDate;
    }

    public void setBannerGroupCode(String bannerGroupCode) {
        this.bannerGroupCode = bannerGroupCode;
    }

    public String getBannerGroupCode() {
        return this.bannerGroupCode;
    }

    public void setBannerImageLink(String bannerImageLink) {
        this.bannerImageLink = bannerImageLink;
    }

    public String getBannerImageLink() {
        return this.bannerImageLink;
    }

    public void setBannerSeqId(String bannerSeqId) {
        this.bannerSeqId = bannerSeqId;
    }

    public String getBannerSeqId() {
        return this.bannerSeqId;
    }

    public void setBannerStartDate(long bannerStartDate) {
        this.bannerStartDate = bannerStartDate;
    }

    public long getBannerStartDate() {
        return this.bannerStartDate;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBannerType() {
        return this.bannerType;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public long getCreatedStamp() {
        return this.createdStamp;
    }

    public void setCreatedTxStamp(long createdTxStamp) {
        this.createdTxStamp = createdTxStamp;
    }

    public long getCreatedTxStamp() {
        return this.createdTxStamp;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreName(String name) {
        this.storeName = name;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public String getRecommendCode() {
        return this.recommendCode;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public long getLastUpdatedStamp() {
        return this.lastUpdatedStamp;
    }

    public void setLastUpdatedTxStamp(long lastUpdatedTxStamp) {
        this.lastUpdatedTxStamp = lastUpdatedTxStamp;
    }

    public long getLastUpdatedTxStamp() {
        return this.lastUpdatedTxStamp;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return this.priority;
    }

}
