/*
 * Wraps one Estimates object in a ResMessage subclass, so a response carries the base message
 * fields plus an estimates payload that stays null until set.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class EstimateResponse extends ResMessage {
    private Estimates estimates;

    public void setEstimates(Estimates estimates) {
        this.estimates = estimates;
    }

    public Estimates getEstimates() {
        return estimates;
    }
}
