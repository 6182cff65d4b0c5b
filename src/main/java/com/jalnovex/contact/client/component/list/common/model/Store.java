/*
 * Holds one store's details as a plain data object that Gson reads and writes, inheriting from
 * ResMessage and overriding its toJson. Most fields are strings, including the is-style flags,
 * while numbers that may be absent use boxed Float and Integer and point uses a primitive double.
 * The accessors are plain get/set pairs except setDefaultImage, which rewrites its input. toJson
 * serializes the whole object through Gson reflection.
 */
package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

public class Store extends ResMessage {

    /**
     * Gson reads and writes every field here by reflection, so each Java field name is also its
     * JSON key, and renaming a field changes the wire format unless a serialized-name annotation
     * is added.
     */
    private String address;
    private String appurl;
    private String autoMember;
    private String breakTime;
    /**
     * This field and the is-style flags below (isMember, isNew, isDelivery and so on) are kept as
     * raw strings. Nothing in this class parses or checks their values, so callers must compare
     * against the exact text in the payload.
     */
    private String canReadFeed;
    private String category;
    private String closedDate;
    private String companyName;
    private String contactNumber;
    /**
     * Holds the value after setDefaultImage has added its suffix, not the string that was passed
     * in.
     */
    private String defaultImage;
    private String description;
    /**
     * These are boxed, so a missing JSON value stays null rather than becoming 0. Unboxing a null
     * estimate or estimateCount into float or int throws NullPointerException.
     */
    private Float estimate;
    private Integer estimateCount;
    private String externalStoreId;
    private String funcReserve;
    private String groupId;
    private String isMember;
    private String isNew;
    private String isRecommended;
    private String isSearch;
    private String itemList;
    private String joinFormId;
    private String postalCode;
    private String psComment;
    private String psFeed;
    private String psLike;
    /**
     * A float keeps only about seven significant digits, so a coordinate such as 127.0276368 is
     * held as roughly 127.02764 once parsed.
     */
    private Float realLatitude;
    private Float realLongitude;
    private String resourceId;
    private String serviceEndDate;
    private String storeIconImage;
    private String storeId;
    private String storeImages;
    private String storeIntroImage;
    private String storeName;
    private String subtitle;
    private String templetSeqId;
    private String title;
    private String uom;
    private String workEndTime;
    private String workStartTime;
    private String workTime;
    /**
     * This is boxed like the coordinates, so it is null when the payload has no distance. No code
     * in this class computes it from realLatitude and realLongitude.
     */
    private Float distance;
    private String categoryName;
    private String franchiseGroup;
    private String isDelivery;
    private String isPayable;
    private String isPointStamp;
    private String isTakeout;
    private String isWaiting;
    private String isConcernFranchise;
    private String franchiseSeqId;
    private String concernSeqId;
    /**
     * Unlike the boxed numbers, this is a primitive double, so an absent value reads as 0.0 and
     * toJson always writes it. Null boxed fields are left out of Gson output by default.
     */
    private double point;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getAutoMember() {
        return autoMember;
    }

    public void setAutoMember(String autoMember) {
        this.autoMember = autoMember;
    }

    public String getBreakTime() {
        return breakTime;
    }

    public void setBreakTime(String breakTime) {
        this.breakTime = breakTime;
    }

    public String getCanReadFeed() {
        return canReadFeed;
    }

    public void setCanReadFeed(String canReadFeed) {
        this.canReadFeed = canReadFeed;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    /**
     * Every call appends the fixed suffix to the argument, so the getter returns a different
     * string from the input: img?id=7 becomes img?id=7&tnail=y. Passing the value from
     * getDefaultImage back in adds the suffix a second time.
     */
    public void setDefaultImage(String imageUrl) {
        // Gson's default reflective adapter sets fields directly without calling setters, so a
        // Store built by fromJson keeps the payload value here with no suffix. Only explicit calls
        // reach this line.
        defaultImage = imageUrl + "&tnail=y";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getEstimate() {
        return estimate;
    }

    public void setEstimate(Float estimate) {
        this.estimate = estimate;
    }

    public Integer getEstimateCount() {
        return estimateCount;
    }

    public void setEstimateCount(Integer estimateCount) {
        this.estimateCount = estimateCount;
    }

    public String getExternalStoreId() {
        return externalStoreId;
    }

    public void setExternalStoreId(String externalStoreId) {
        this.externalStoreId = externalStoreId;
    }

    public String getFuncReserve() {
        return funcReserve;
    }

    public void setFuncReserve(String funcReserve) {
        this.funcReserve = funcReserve;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(String isRecommended) {
        this.isRecommended = isRecommended;
    }

    public String getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(String isSearch) {
        this.isSearch = isSearch;
    }

    public String getItemList() {
        return itemList;
    }

    public void setItemList(String itemList) {
        this.itemList = itemList;
    }

    public String getJoinFormId() {
        return joinFormId;
    }

    public void setJoinFormId(String joinFormId) {
        this.joinFormId = joinFormId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPsComment() {
        return psComment;
    }

    public void setPsComment(String psComment) {
        this.psComment = psComment;
    }

    public String getPsFeed() {
        return psFeed;
    }

    public void setPsFeed(String psFeed) {
        this.psFeed = psFeed;
    }

    public String getPsLike() {
        return psLike;
    }

    public void setPsLike(String psLike) {
        this.psLike = psLike;
    }

    public Float getRealLatitude() {
        return realLatitude;
    }

    public void setRealLatitude(Float realLatitude) {
        this.realLatitude = realLatitude;
    }

    public Float getRealLongitude() {
        return realLongitude;
    }

    public void setRealLongitude(Float realLongitude) {
        this.realLongitude = realLongitude;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getServiceEndDate() {
        return serviceEndDate;
    }

    public void setServiceEndDate(String serviceEndDate) {
        this.serviceEndDate = serviceEndDate;
    }

    public String getStoreIconImage() {
        return storeIconImage;
    }

    public void setStoreIconImage(String storeIconImage) {
        this.storeIconImage = storeIconImage;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreImages() {
        return storeImages;
    }

    public void setStoreImages(String storeImages) {
        this.storeImages = storeImages;
    }

    public String getStoreIntroImage() {
        return storeIntroImage;
    }

    public void setStoreIntroImage(String storeIntroImage) {
        this.storeIntroImage = storeIntroImage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTempletSeqId() {
        return templetSeqId;
    }

    public void setTempletSeqId(String templetSeqId) {
        this.templetSeqId = templetSeqId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getFranchiseGroup() {
        return franchiseGroup;
    }

    public void setFranchiseGroup(String franchiseGroup) {
        this.franchiseGroup = franchiseGroup;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public String getIsPayable() {
        return isPayable;
    }

    public void setIsPayable(String isPayable) {
        this.isPayable = isPayable;
    }

    public String getIsPointStamp() {
        return isPointStamp;
    }

    public void setIsPointStamp(String isPointStamp) {
        this.isPointStamp = isPointStamp;
    }

    public String getIsTakeout() {
        return isTakeout;
    }

    public void setIsTakeout(String isTakeout) {
        this.isTakeout = isTakeout;
    }

    public String getIsWaiting() {
        return isWaiting;
    }

    public void setIsWaiting(String isWaiting) {
        this.isWaiting = isWaiting;
    }

    public String getIsConcernFranchise() {
        return isConcernFranchise;
    }

    public void setIsConcernFranchise(String isConcernFranchise) {
        this.isConcernFranchise = isConcernFranchise;
    }

    public String getFranchiseSeqId() {
        return franchiseSeqId;
    }

    public void setFranchiseSeqId(String franchiseSeqId) {
        this.franchiseSeqId = franchiseSeqId;
    }

    public String getConcernSeqId() {
        return concernSeqId;
    }

    public void setConcernSeqId(String concernSeqId) {
        this.concernSeqId = concernSeqId;
    }

    /**
     * Both accessors use the primitive type, so there is no null state to mark point as unknown.
     */
    public void setPoint(double point) {
        this.point = point;
    }
    public double getPoint(){
        return point;
    }

    /**
     * Gson's reflection also walks superclass fields, so the output carries the inherited
     * ResMessage fields alongside every Store field. No getters are called, so each field is
     * written exactly as stored.
     */
    @Override
    public String toJson() {
        // A fresh Gson with default settings is built on each call: no pretty printing, null
        // fields omitted and no custom adapters.
        Gson gson = new Gson();
        // defaultImage is written with its suffix, so passing this JSON value back through
        // setDefaultImage would double the suffix, while fromJson would keep it as written.
        return gson.toJson(this);
    }

}
