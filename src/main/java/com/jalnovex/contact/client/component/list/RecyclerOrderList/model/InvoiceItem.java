/*
 * Data model for one invoice or order entry, holding identifiers, amounts, a status and several
 * timestamps through plain accessors, plus nested Item, ShipInfo and StoreInfo objects. Amounts
 * such as total, shipAmount and invoiceTotal are kept as strings, so no arithmetic or formatting
 * happens here. InvoiceItems sorts lists of these entries by createdStamp or lastUpdatedStamp.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class InvoiceItem extends ResMessage {
    private String orderType;
    private String orderId;
    /**
     * Sort key for the created-stamp orderings in InvoiceItems. It is a long that stays 0 unless
     * set, so unset entries sort as the smallest value.
     */
    private long createdStamp;
    /**
     * Money values (shipAmount, total, invoiceTotal, shippingDiscount) are strings. Parse them
     * before comparing or summing, because string order differs from numeric order: "9" sorts
     * after "10".
     */
    private String shipAmount;
    private String shipInfoSeqId;
    private String total;
    private String orderTitle;
    /**
     * Sort key for the updated-stamp orderings in InvoiceItems, defaulting to 0 like createdStamp.
     */
    private long lastUpdatedStamp;
    private Item item;
    private String finalTradeId;
    private ShipInfo shipInfo;
    private long createdTxStamp;
    private long autoCancelDate;
    private long lastUpdatedTxStamp;
    private String storeId;
    private String invoiceTotal;
    private String currencyUom;
    private String invoiceId;
    private String shippingDiscount;
    private String status;
    /**
     * This class offers no setter or getter for this field, so it stays null unless filled by
     * other means. Only getStoreName reads it.
     */
    private StoreInfo storeInfo;
    private String functionId;
    private String cdImg;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getShipAmount() {
        return shipAmount;
    }

    public void setShipAmount(String shipAmount) {
        this.shipAmount = shipAmount;
    }

    public String getShipInfoSeqId() {
        return shipInfoSeqId;
    }

    public void setShipInfoSeqId(String shipInfoSeqId) {
        this.shipInfoSeqId = shipInfoSeqId;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    /**
     * Returns the nested Item reference itself, so changes made through it show up in this object.
     */
    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public String getFinalTradeId() {
        return finalTradeId;
    }

    public void setFinalTradeId(String finalTradeId) {
        this.finalTradeId = finalTradeId;
    }

    public ShipInfo getShipInfo() {
        return shipInfo;
    }

    public void setShipInfo(ShipInfo shipInfo) {
        this.shipInfo = shipInfo;
    }

    public long getCreatedTxStamp() {
        return createdTxStamp;
    }

    public void setCreatedTxStamp(long createdTxStamp) {
        this.createdTxStamp = createdTxStamp;
    }

    public long getAutoCancelDate() {
        return autoCancelDate;
    }

    public void setAutoCancelDate(long autoCancelDate) {
        this.autoCancelDate = autoCancelDate;
    }

    public long getLastUpdatedTxStamp() {
        return lastUpdatedTxStamp;
    }

    public void setLastUpdatedTxStamp(long lastUpdatedTxStamp) {
        this.lastUpdatedTxStamp = lastUpdatedTxStamp;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    public void setInvoiceTotal(String invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    public String getCurrencyUom() {
        return currencyUom;
    }

    public void setCurrencyUom(String currencyUom) {
        this.currencyUom = currencyUom;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getShippingDiscount() {
        return shippingDiscount;
    }

    public void setShippingDiscount(String shippingDiscount) {
        this.shippingDiscount = shippingDiscount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns an empty string rather than null when there is no StoreInfo, so callers can display
     * the result directly. A StoreInfo whose own name is null still yields null.
     */
    public String getStoreName() {
        if (storeInfo != null) {
            return storeInfo.getStoreName();
        }
        return "";
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getCdImg() {
        return cdImg;
    }

    public void setCdImg(String cdImg) {
        this.cdImg = cdImg;
    }
}
