/*
 * Response model that carries one InvoiceItem in the field invoiceHeaderInfo, with a plain getter
 * and setter on top of what ResMessage provides.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class InvoiceHeaderInfoResponse extends ResMessage {
    private InvoiceItem invoiceHeaderInfo;

    public InvoiceItem getInvoiceHeaderInfo() {
        return invoiceHeaderInfo;
    }

    public void setInvoiceHeaderInfo(InvoiceItem invoiceHeaderInfo) {
        this.invoiceHeaderInfo = invoiceHeaderInfo;
    }
}
