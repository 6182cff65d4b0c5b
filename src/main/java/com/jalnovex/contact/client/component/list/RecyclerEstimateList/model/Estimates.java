/*
 * Page of estimates from a response: a total count, an average kept as text, and the list itself.
 * Every list mutator does nothing while the list is null, so setEstimate(List) must be called
 * first, and the list reference passed there is the one later edited.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class Estimates extends ResMessage {
    private int totalCount;

    private List<Estimate> estimate;
    private String avg;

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

    public void addEstimates(List<Estimate> estimates) {
        if (this.estimate != null) {
            this.estimate.addAll(estimates);
        }
    }
    /**
     * An index equal to size() appends, and a larger index is ignored. A negative index passes the
     * check, so List.add throws IndexOutOfBoundsException.
     */
    public void addEstimate(int index, Estimate element) {
        if (this.estimate != null && index <= this.estimate.size()) {
            this.estimate.add(index, element);
        }
    }
    public void addEstimate(Estimate element) {
        if (this.estimate != null) {
            this.estimate.add(element);
        }
    }
    /**
     * Replaces only an existing slot: the index must be below size(), so it cannot grow the list.
     */
    public void setEstimate(int index, Estimate element) {
        if (this.estimate != null && index < this.estimate.size()) {
            this.estimate.set(index, element);
        }
    }
    public void removeAll() {
        if (this.estimate != null) {
            this.estimate.clear();
        }
    }
    /**
     * Reports 0 for a null list, so callers need no null check of their own.
     */
    public int size() {

        return this.estimate != null ? this.estimate.size() : 0;
    }
}
