package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * The store's business registration, shown on its info page.
 */
public class PaymentInfo extends ResMessage {
    private String ceoName;
    private String businessName;
    private String businessCode;
    private String address;

    public String getCeoName() {
        return ceoName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getAddress() {
        return address;
    }
}
