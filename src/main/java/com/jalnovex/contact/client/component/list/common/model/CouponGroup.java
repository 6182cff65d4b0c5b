/*
 * Groups coupons under one group coupon, with remaining and total counts stored as plain ints. The
 * coupons list is created empty and owned by this object, so the list helpers work before any
 * setter call.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.ArrayList;
import java.util.List;

public class CouponGroup extends ResMessage {
    /**
     * group coupon
     */
    private Coupon group;
    /**
     * getCoupons returns this same list, so changes made through it affect the group.
     */
    private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
    private int remainCount;
    private int totalCount;

    public void setGroupCoupon(Coupon coupon) {
        group = coupon;
    }

    public Coupon getGroupCoupon() {
        return group;
    }

    /**
     * Appends to the existing list instead of replacing it: calling it twice with [a, b] gives [a,
     * b, a, b], so call removeAll first to replace.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons.addAll(coupons);
    }

    public void removeCoupon(int position) {
        this.coupons.remove(position);
    }

    public void removeAll() {
        this.coupons.clear();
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

    public int getRemainCount() {
        return remainCount;
    }

    /**
     * remainCount and totalCount are not derived from the list size or checked against each other.
     */
    public void setRemainCount(int count) {
        this.remainCount = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
