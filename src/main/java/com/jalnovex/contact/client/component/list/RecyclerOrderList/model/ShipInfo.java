package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

/**
 * A store's delivery settings. shipType is D (delivery), F (delivery or takeout) or N (takeout);
 * with P or S no minimum delivery price is shown. Prices shown as text arrive formatted with their
 * currency sign, the step and adopt prices as numbers. timeFlexDays lists weekday digits 1-7.
 */
public class ShipInfo extends ResMessage {
    private String acquireType;
    private String shipType;
    private String description;
    private String payMethod;
    private String deliveryMinPrice;
    private String shipMinPrice;
    private String shipDefaultPrice;
    private String shipFreePrice;
    private String isUseFlexPrice;
    private String isUseTimeFlexPrice;
    private String timeFlexDays;
    private String timeFlexStartTime;
    private String timeFlexEndTime;
    private double shipStep1Price;
    private double shipStep2Price;
    private double shipStep3Price;
    private double shipStep4Price;
    private double shipStep1AdoptPrice;
    private double shipStep2AdoptPrice;
    private double shipStep3AdoptPrice;
    private double shipStep4AdoptPrice;
    private double timeFlexAdoptPrice;

    public String getAcquireType() {
        return acquireType;
    }

    public String getShipType() {
        return shipType;
    }

    public String getDescription() {
        return description;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getDeliveryMinPrice() {
        return deliveryMinPrice;
    }

    public String getShipMinPrice() {
        return shipMinPrice;
    }

    public String getShipDefaultPrice() {
        return shipDefaultPrice;
    }

    public String getShipFreePrice() {
        return shipFreePrice;
    }

    public String getIsUseFlexPrice() {
        return isUseFlexPrice;
    }

    public String getIsUseTimeFlexPrice() {
        return isUseTimeFlexPrice;
    }

    public String getTimeFlexDays() {
        return timeFlexDays;
    }

    public String getTimeFlexStartTime() {
        return timeFlexStartTime;
    }

    public String getTimeFlexEndTime() {
        return timeFlexEndTime;
    }

    public double getShipStep1Price() {
        return shipStep1Price;
    }

    public double getShipStep2Price() {
        return shipStep2Price;
    }

    public double getShipStep3Price() {
        return shipStep3Price;
    }

    public double getShipStep4Price() {
        return shipStep4Price;
    }

    public double getShipStep1AdoptPrice() {
        return shipStep1AdoptPrice;
    }

    public double getShipStep2AdoptPrice() {
        return shipStep2AdoptPrice;
    }

    public double getShipStep3AdoptPrice() {
        return shipStep3AdoptPrice;
    }

    public double getShipStep4AdoptPrice() {
        return shipStep4AdoptPrice;
    }

    public double getTimeFlexAdoptPrice() {
        return timeFlexAdoptPrice;
    }
}
