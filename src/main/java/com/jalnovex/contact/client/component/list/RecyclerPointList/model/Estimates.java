/*
 * Holds a page of Estimate items along with an average string and a total count, and offers list
 * helpers that change the stored list in place. Every helper does nothing while no list has been
 * set, and size returns 0 in that case, so setEstimate(List) has to come first.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class Estimates extends ResMessage {
    private String avg;
    private int totalCount;
    private List<Estimate> estimate;

    public void setEstimate(List<Estimate> estimate) {
        this.estimate = estimate;
    }

    public List<Estimate> getEstimate() {
        return estimate;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Appends to the very list given to setEstimate, since the setter stores the reference, so
     * that list must be mutable.
     */
    public void addEstimates(List<Estimate> estimates){
        if(estimate != null) {
            estimate.addAll(estimates);
        }
    }

    /**
     * Inserts only at an existing index from 0 to size-1, shifting later items right. With size 3,
     * index 2 inserts but index 3 is ignored, so appending goes through addEstimate(Estimate).
     */
    public void addEstimate(int index, Estimate estimate){
        if(this.estimate != null && index < this.estimate.size()) {
             this.estimate.add(index,estimate);
        }
    }

    public void addEstimate(Estimate estimate){
        if(this.estimate != null) {
            this.estimate.add(estimate);
        }
    }

    public void setEstimate(int index, Estimate estimate){
        if(this.estimate != null && index < this.estimate.size()) {
            this.estimate.set(index, estimate);
        }
    }

    public void removeAll(){
        if(this.estimate != null){
            estimate.clear();
        }
    }

    /**
     * Counts the items held now, not totalCount, which is only the value last set.
     */
    public int size(){
        if(this.estimate != null){
           return estimate.size();
        }else
            return 0;
    }
}
