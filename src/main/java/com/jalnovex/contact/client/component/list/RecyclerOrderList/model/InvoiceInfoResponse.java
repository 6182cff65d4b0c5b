package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class InvoiceInfoResponse extends ResMessage {
    private InvoiceInfo invoiceInfo;

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }
}
