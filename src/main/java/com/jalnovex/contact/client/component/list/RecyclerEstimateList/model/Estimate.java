package com.jalnovex.contact.client.component.list.RecyclerEstimateList.model;

import com.jalnovex.contact.client.component.list.common.model.Images;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

/**
 * One review of a store: the writer, a star rating from 0 to 5 in half steps, the text, its
 * pictures and the store's replies. Status "H" marks a removed review.
 */
public class Estimate extends ResMessage {
    private String estimateId;
    private String estimaterId;
    private String estimaterName;
    private String estimaterIcon;
    private String description;
    private String status;
    private float estimate;
    private long createdStamp;
    private long lastUpdatedStamp;
    private Images images;
    private List<Comment> comments;

    public String getEstimateId() {
        return estimateId;
    }

    public String getEstimaterId() {
        return estimaterId;
    }

    public String getEstimaterName() {
        return estimaterName;
    }

    public String getEstimaterIcon() {
        return estimaterIcon;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public float getEstimate() {
        return estimate;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public Images getImages() {
        return images;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
