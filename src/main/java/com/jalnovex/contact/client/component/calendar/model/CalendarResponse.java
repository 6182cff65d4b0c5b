/*
 * Adds an Estimates payload to the fields inherited from ResMessage, through a plain setter and
 * getter with no other logic.
 */
package com.jalnovex.contact.client.component.calendar.model;

import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimates;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class CalendarResponse extends ResMessage {

    private Estimates estimates;

    public void setEstimates(Estimates estimates) {
        this.estimates = estimates;
    }
    public Estimates getEstimates() {
        return estimates;
    }

}
