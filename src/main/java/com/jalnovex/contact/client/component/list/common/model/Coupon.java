/*
 * Carries one coupon's fields as a ResMessage with a getter and setter per field and no other
 * logic. Dates are kept as strings and the created and last-updated stamps as longs, so callers
 * must parse the date strings themselves while the stamps compare numerically. Limits are ints, so
 * an unset limit reads as 0 rather than null, while unset strings read as null.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class Coupon extends ResMessage {

    /**
     * Kept as a string, so any arithmetic on the amount needs parsing by the caller; a null amount
     * stays null.
     */
    private String amount;
    /**
     * couponCodeId and couponId are separate fields; nothing in this class ties one to the other.
     */
    private String couponCodeId;
    private String couponId;
    private String couponName;
    private String couponText;
    /**
     * Stored only as given; this class does not fill it in when a coupon is used.
     */
    private String couponUsedSeqId;
    private String createType;
    private String createdByUserLogin;
    /**
     * Defaults to 0 when never set, which a caller cannot tell apart from a real zero stamp.
     */
    private long createdStamp;
    private String discountType;
    /**
     * fromDate/thruDate and fromUseDate/thruUseDate form two separate string ranges; no check here
     * keeps a from date before its thru date.
     */
    private String fromDate;
    private String fromUseDate;
    private long lastUpdatedStamp;
    /**
     * A free string rather than a boolean, so any yes/no reading depends on how the caller
     * compares it.
     */
    private String showToCustomer;
    private String status;
    private String storeId;
    private String thruDate;
    private String thruUseDate;
    /**
     * Kept as a string even though the two use limits below are ints.
     */
    private String timeLimit;
    /**
     * useLimitPerCustomer and useLimitPerTotal are not checked against each other, so a
     * per-customer limit above the total is stored as is.
     */
    private int useLimitPerCustomer;
    private int useLimitPerTotal;
    private String userId;

    public long getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getShowToCustomer() {
        return showToCustomer;
    }

    public void setShowToCustomer(String showToCustomer) {
        this.showToCustomer = showToCustomer;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCouponCodeId() {
        return couponCodeId;
    }

    public void setCouponCodeId(String couponCodeId) {
        this.couponCodeId = couponCodeId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getCouponUsedSeqId() {
        return couponUsedSeqId;
    }

    public void setCouponUsedSeqId(String couponUsedSeqId) {
        this.couponUsedSeqId = couponUsedSeqId;
    }

    public String getCreatedByUserLogin() {
        return createdByUserLogin;
    }

    public void setCreatedByUserLogin(String createdByUserLogin) {
        this.createdByUserLogin = createdByUserLogin;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromUseDate() {
        return fromUseDate;
    }

    public void setFromUseDate(String fromUseDate) {
        this.fromUseDate = fromUseDate;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getThruDate() {
        return thruDate;
    }

    public void setThruDate(String thruDate) {
        this.thruDate = thruDate;
    }

    public String getThruUseDate() {
        return thruUseDate;
    }

    public void setThruUseDate(String thruUseDate) {
        this.thruUseDate = thruUseDate;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getUseLimitPerCustomer() {
        return useLimitPerCustomer;
    }

    public void setUseLimitPerCustomer(int useLimitPerCustomer) {
        this.useLimitPerCustomer = useLimitPerCustomer;
    }

    public int getUseLimitPerTotal() {
        return useLimitPerTotal;
    }

    public void setUseLimitPerTotal(int useLimitPerTotal) {
        this.useLimitPerTotal = useLimitPerTotal;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
