/*
 * Holds one feed entry as a mutable bean on top of ResMessage: post fields such as title, author,
 * comment count, comments, like state and photos, plus a block of coupon fields on the same
 * object. Each accessor reads or writes its field directly with no checks or copies; addPhoto is
 * the one method that also creates its list on first use. Unset object fields stay null and unset
 * numbers stay zero, so readers must handle both.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.ArrayList;
import java.util.List;

public class Feed extends ResMessage {
    /**
     * type is a free String; nothing in this class limits its values or ties a value to which of
     * the post or coupon fields are filled in.
     */
    private String type;
    private String feedRecordSeqId;
    private String externalId;
    private String ownerId;
    private String title;
    private String userName;
    /**
     * createdStamp is a String while the other stamps further down are longs, so each kind needs
     * its own parsing or formatting.
     */
    private String createdStamp;

    private String comment;
    private String imageUrl;
    /**
     * Stored apart from the comments list, and nothing here keeps the two in step, so commentCnt
     * can differ from comments.size().
     */
    private int commentCnt;
    private String fromDate;

    /**
     * Null until setComments is called; unlike photos, there is no add method that creates this
     * list on demand.
     */
    private List<Comment> comments;
    private String icon;



    /**
     * These longs read as 0 when never set, which a caller cannot tell apart from a real zero
     * value.
     */
    private long createdTxStamp;
    private long lastUpdatedStamp;
    private long lastUpdatedTxStamp;

    /**
     * Stays null until setLike is called, so code reading the count must check this reference
     * first.
     */
    private Like like;
    /**
     * Reached through getPhotos and setPhotos rather than accessors named after the field, and
     * grown by addPhoto.
     */
    private List<Image> images;

    //coupon
    private String amount;
    private String bgLink;
    private String conditionCode;
    private String couponId;
    private String couponName;
    private String couponStyle;
    private String couponText;
    private String createType;
    private String createdByUserLogin;
    /**
     * createdDate and lastModifiedDate are longs, while the from and thru dates below are Strings
     * stored as given.
     */
    private long createdDate;
    private String discountType;
    private String externalLink;
    private String fromUseDate;
    private String groupId;
    private String lastModifiedByUserLogin;
    private long lastModifiedDate;
    /**
     * Held as text, not a boolean, so checks must compare the string value.
     */
    private String showToCustomer;
    private String status;
    private String storeId;
    private String thruDate;
    private String thruUseDate;
    private String timeLimit;
    private String useGroup;
    /**
     * Plain ints with no range check; a limit that was never set reads as 0.
     */
    private int useLimitPerCustomer;
    private int useLimitPerTotal;
    /**
     * Held as text like showToCustomer, so callers compare string values rather than test a
     * boolean.
     */
    private String isNotice; //是否是公告
    private String cpnImage;
    private String franchiseSeqId;
    private String franchiseGroupId;
    private String couponShopName;
    private String discountRange; //优惠范围
    /**
     * Public and written directly, unlike the private fields around it; it starts false for every
     * new Feed.
     */
    public boolean videoPhotoAdded = false;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeedRecordSeqId() {
        return feedRecordSeqId;
    }

    public void setFeedRecordSeqId(String feedRecordSeqId) {
        this.feedRecordSeqId = feedRecordSeqId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this feed.
     */
    public List<Comment> getComments(){
        return this.comments;
    }
    /**
     * Keeps the caller's list by reference; later edits to that list show up through getComments.
     */
    public void setComments(List<Comment> comments){
        this.comments = comments;
    }

    /**
     * Returns null when no Like was set; the object is shared, so setting its count changes this
     * feed too.
     */
    public Like getLike() {
        return like;
    }

    public void setLike(Like like) {
        this.like = like;
    }

    /**
     * Returns the String form; compare with getCreatedTxStamp, which returns a long.
     */
    public String getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(String ts) {
        this.createdStamp = ts;
    }

    public long getCreatedTxStamp() {
        return createdTxStamp;
    }

    public void setCreatedTxStamp(long ts) {
        this.createdTxStamp = ts;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(long ts) {
        this.lastUpdatedStamp = ts;
    }

    public long getLastUpdatedTxStamp() {
        return lastUpdatedTxStamp;
    }

    public void setLastUpdatedTxStamp(long ts) {
        this.lastUpdatedTxStamp = ts;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String link) {
        this.imageUrl = link;
    }

    /**
     * Returns the same list held in images, or null if neither setPhotos nor addPhoto has run.
     */
    public List<Image> getPhotos() {
        return images;
    }

    /**
     * Stores the list by reference; a later addPhoto appends to it and throws
     * UnsupportedOperationException if that list is fixed-size or unmodifiable.
     */
    public void setPhotos(List<Image> photos) {
        images = photos;
    }

    /**
     * Creates an ArrayList on first use so a feed built without photos can still take one; each
     * call appends exactly one Image made from the single string.
     */
    public void addPhoto(String image){
        if(images == null)
            images = new ArrayList<>();
        images.add(new Image(image));
    }

    /**
     * Same lazy creation as the one-argument form; both strings go to the two-argument Image
     * constructor in this order, so swapping them changes the result.
     */
    public void addPhoto(String image, String thumb){
        if(images == null)
            images = new ArrayList<>();
        images.add(new Image(image, thumb));
    }

    /**
     * Returned as stored text; no numeric parsing or formatting happens here.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBgLink() {
        return bgLink;
    }

    public void setBgLink(String bgLink) {
        this.bgLink = bgLink;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(String conditionCode) {
        this.conditionCode = conditionCode;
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

    public String getCouponStyle() {
        return couponStyle;
    }

    public void setCouponStyle(String couponStyle) {
        this.couponStyle = couponStyle;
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

    public String getCreatedByUserLogin() {
        return createdByUserLogin;
    }

    public void setCreatedByUserLogin(String createdByUserLogin) {
        this.createdByUserLogin = createdByUserLogin;
    }

    /**
     * A long, unlike the String date fields, so it reads 0 when unset instead of null.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    /**
     * Returned exactly as stored; this class does no date parsing or checks.
     */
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLastModifiedByUserLogin() {
        return lastModifiedByUserLogin;
    }

    public void setLastModifiedByUserLogin(String lastModifiedByUserLogin) {
        this.lastModifiedByUserLogin = lastModifiedByUserLogin;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getShowToCustomer() {
        return showToCustomer;
    }

    public void setShowToCustomer(String showToCustomer) {
        this.showToCustomer = showToCustomer;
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

    public String getUseGroup() {
        return useGroup;
    }

    public void setUseGroup(String useGroup) {
        this.useGroup = useGroup;
    }

    /**
     * Returns 0 when never set, the same as an explicit zero limit.
     */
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(String isNotice) {
        this.isNotice = isNotice;
    }

    public String getCpnImage() {
        return cpnImage;
    }

    public void setCpnImage(String cpnImage) {
        this.cpnImage = cpnImage;
    }

    public String getFranchiseSeqId() {
        return franchiseSeqId;
    }

    public void setFranchiseSeqId(String franchiseSeqId) {
        this.franchiseSeqId = franchiseSeqId;
    }

    public String getFranchiseGroupId() {
        return franchiseGroupId;
    }

    public void setFranchiseGroupId(String franchiseGroupId) {
        this.franchiseGroupId = franchiseGroupId;
    }

    /**
     * Plain field access like the accessors above, with no null or empty check.
     */
    public String getCouponShopName() { return couponShopName; }

    public void setCouponShopName(String couponShopName) { this.couponShopName = couponShopName; }

    public String getDiscountRange() { return discountRange; }

    public void setDiscountRange(String discountRange) { this.discountRange = discountRange; }
}
