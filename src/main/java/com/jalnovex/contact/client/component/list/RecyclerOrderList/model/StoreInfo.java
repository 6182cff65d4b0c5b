package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.Store;

/**
 * A store with the details its detail page shows: delivery settings, business registration and
 * the second address line.
 */
public class StoreInfo extends Store {
    private ShipInfo shipInfo;
    private PaymentInfo paymentInfo;
    private String annexAddress;

    public ShipInfo getShipInfo() {
        return shipInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public String getAnnexAddress() {
        return annexAddress;
    }
}
