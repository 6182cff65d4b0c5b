/*
 * Response model that exposes a single InvoiceItem, stored in the field item, through a getter
 * with no setter.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class InvoiceHeaderInfo extends ResMessage {
    private InvoiceItem item;

    public InvoiceItem getItem() {
        return item;
    }
}
