/*
 * Holds a coupon list as a ResMessage, with index-based helpers over the list given to setCoupons.
 * The field starts null, so every helper but getCoupons needs setCoupons called first with a
 * modifiable list, which is shared with the caller rather than copied.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponsResponse extends ResMessage {

    /**
     * Coupon
     */
    private List<Coupon> coupons;

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void removeCoupon(int position) {
        this.coupons.remove(position);
    }

    public void removeAll() {
        this.coupons.clear();
    }

    /**
     * Appends the new coupons in order after the existing ones.
     */
    public void addCoupons(List<Coupon> list) {
        this.coupons.addAll(list);
    }

    public List<Coupon> getCoupons() {
        return this.coupons;
    }

    public Coupon getCoupon(int position) {
        return this.coupons.get(position);
    }

    public int size() {
        return this.coupons.size();
    }

}
