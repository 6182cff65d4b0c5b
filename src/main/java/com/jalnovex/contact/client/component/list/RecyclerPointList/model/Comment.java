/*
 * Holds one comment record: its id, its text, the estimate and store ids it is filed under, and
 * created and last-updated stamps, each read and written through a plain getter and setter pair.
 * As a ResMessage subclass, it carries whatever fields that base class defines alongside these.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class Comment extends ResMessage {
    private String commentId;
    /**
     * The stamps are kept as raw long values, and nothing here checks their unit or that
     * last-updated is not before created.
     */
    private long createdStamp;
    private String description;
    private String estimateId;
    private long lastUpdatedStamp;
    private String storeId;
    private long createdTxStamp;
    private long lastUpdatedTxStamp;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
