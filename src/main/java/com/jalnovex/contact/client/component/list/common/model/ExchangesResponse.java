/*
 * Holds a list of Exchange records plus total point and total expiry point values as a ResMessage.
 * Every list helper first checks that the list is set: before setExchanges is called, or after it
 * is called with null, edits do nothing, getExchange returns null and size returns 0. The list is
 * stored by reference, so edits made here reach the caller's list.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class ExchangesResponse extends ResMessage {

    private List<Exchange> exchanges = null;
    private double totalExpiryPoint;
    private double totalPoint;

    public void setExchanges(List<Exchange> exchanges) {
        this.exchanges = exchanges;
    }

    /**
     * Replaces the item at position, which must lie in 0 to size()-1.
     */
    public void setExchange (int position, Exchange exchange) {
        if (this.exchanges != null) {
            this.exchanges.set(position, exchange);
        }
    }

    public void removeExchange(int position) {
        if (this.exchanges != null) {
            this.exchanges.remove(position);
        }
    }

    public void removeAll() {
        if (this.exchanges != null) {
            this.exchanges.clear();
        }
    }

    public void addExchanges(List<Exchange> list) {
        if (this.exchanges != null) {
            this.exchanges.addAll(list);
        }
    }

    /**
     * Inserts at position and shifts later items up; position may equal size() to append at the
     * end.
     */
    public void addExchange(int position, Exchange exchange) {
        if (this.exchanges != null) {
            this.exchanges.add(position, exchange);
        }
    }

    public List<Exchange> getExchanges() {
        return this.exchanges;
    }

    public Exchange getExchange(int position) {
        if (this.exchanges != null) {
            return this.exchanges.get(position);
        }
        return null;
    }

    public double getTotalExpiryPoint() {
        return this.totalExpiryPoint;
    }

    public void setTotalExpiryPoint(double expiryPoint) {
        this.totalExpiryPoint = expiryPoint;
    }

    public double getTotalPoint() {
        return this.totalPoint;
    }

    public void setTotalPoint(double point) {
        this.totalPoint = point;
    }

    public int size() {
        if (this.exchanges != null) {
            return this.exchanges.size();
        }
        return 0;
    }
}
