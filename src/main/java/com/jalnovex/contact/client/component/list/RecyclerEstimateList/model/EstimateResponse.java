/*
 * Response wrapper whose only added field is the Estimates page. That field stays null until set.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList.model;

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
