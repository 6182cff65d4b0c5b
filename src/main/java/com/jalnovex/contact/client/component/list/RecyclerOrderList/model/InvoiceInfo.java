/*
 * Response model that pairs an InvoiceItems list wrapper with two URL strings, each held through
 * plain accessors.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class InvoiceInfo extends ResMessage {
    private InvoiceItems invoiceItems;
    private String orderLinkUrl;
    private String orderDetailUrl;

    /**
     * Never returns null: a missing wrapper is replaced by a new empty one, which is kept. That
     * wrapper's list stays null until setItems is called on it, so its add methods do nothing
     * before then.
     */
    public InvoiceItems getInvoiceItems() {
        if (invoiceItems == null) invoiceItems = new InvoiceItems();
        return invoiceItems;
    }

    public void setInvoiceItems(InvoiceItems invoiceItems) {
        this.invoiceItems = invoiceItems;
    }


    public String getOrderLinkUrl() {
        return orderLinkUrl;
    }

    public void setOrderLinkUrl(String orderLinkUrl) {
        this.orderLinkUrl = orderLinkUrl;
    }

    public String getOrderDetailUrl() {
        return orderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }
}
