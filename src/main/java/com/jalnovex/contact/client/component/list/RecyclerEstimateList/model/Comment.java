/*
 * Plain data holder for one comment on an estimate: ids for the comment, its estimate and its
 * store, the comment text, and long creation and update stamps, plus whatever fields it inherits
 * from ResMessage.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class Comment extends ResMessage {
    private String commentId;
    /**
     * Stamps are primitive longs, so they read 0 until a setter or a deserializer fills them,
     * never null.
     */
    private long createdStamp;
    private long createdTxStamp;
    private String description;
    private String estimateId;
    private long lastUpdatedStamp;
    private long lastUpdatedTxStamp;
    private String storeId;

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
