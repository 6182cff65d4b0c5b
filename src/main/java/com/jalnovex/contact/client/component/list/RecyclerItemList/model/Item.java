/*
 * Plain data holder for one item record: one private field per value, a getter and setter for
 * each, and a toJson that turns the whole object into JSON with Gson. Apart from createdStamp and
 * the option list, every value is kept as a String, including those that read as flags, counts,
 * prices or ordering. Callers therefore have to parse or compare them as text themselves. No
 * method checks or converts a value; the setters only store what they are given.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class Item extends ResMessage {

	private String category;
	private String concernItemSeqId;
	/**
	 * Read back as a long by getCreatedStamp, although its setter takes only an int.
	 */
	private long createdStamp;
	private String defaultImage;
	private String description;
	private String extLink;
	/**
	 * ItemsResponse.getPosition compares this value with equals, so a null itemId on an item it
	 * reaches before a match throws a NullPointerException there.
	 */
	private String itemId;
	/**
	 * A single String; this class does not split it into separate image values.
	 */
	private String itemImages;
	/**
	 * price and priceDiscount are text, so comparing or subtracting them needs parsing first.
	 */
	private String price;
	private String priceDiscount;
	private String sticker;
	private String deliveryType;
	private String restCount;
	private String storeId;
	private String subtitle;
	private String title;
    /**
     * These values are named like limits, flags and ranks but are Strings with no defaults. A key
     * missing from the JSON leaves its field null.
     */
    private String limitCountOneDay;
    private String isCouponable;
    private String isLinkDirect;
    private String itemType;
    private String subItemMaxCount;
    private String relatedItems;
    private String categorySec;
    private String priority;
    private String mustHaveOption;
    private String isPartner;
    private String isActive;
    private String isRewardable;
    private String ordering;
    /**
     * Null until it is set or filled from JSON.
     */
    private List<Option> option;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getConcernItemSeqId() {
        return concernItemSeqId;
    }

    public void setConcernItemSeqId(String concernItemSeqId) {
        this.concernItemSeqId = concernItemSeqId;
    }

    public long getCreatedStamp() {
        return createdStamp;
    }

    /**
     * Widens the int argument to long, so this setter can store only values in the int range. Gson
     * writes the field directly and is not bound by that limit.
     */
    public void setCreatedStamp(int createdStamp) {
        this.createdStamp = createdStamp;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtLink() {
        return extLink;
    }

    public void setExtLink(String extLink) {
        this.extLink = extLink;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemImages() {
        return itemImages;
    }

    public void setItemImages(String itemImages) {
        this.itemImages = itemImages;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getRestCount() {
        return restCount;
    }

    public void setRestCount(String restCount) {
        this.restCount = restCount;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLimitCountOneDay() {
        return limitCountOneDay;
    }

    public void setLimitCountOneDay(String limitCountOneDay) {
        this.limitCountOneDay = limitCountOneDay;
    }

    public String getIsCouponable() {
        return isCouponable;
    }

    public void setIsCouponable(String isCouponable) {
        this.isCouponable = isCouponable;
    }

    public String getIsLinkDirect() {
        return isLinkDirect;
    }

    public void setIsLinkDirect(String isLinkDirect) {
        this.isLinkDirect = isLinkDirect;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getSubItemMaxCount() {
        return subItemMaxCount;
    }

    public void setSubItemMaxCount(String subItemMaxCount) {
        this.subItemMaxCount = subItemMaxCount;
    }

    public String getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(String relatedItems) {
        this.relatedItems = relatedItems;
    }

    public String getCategorySec() {
        return categorySec;
    }

    public void setCategorySec(String categorySec) {
        this.categorySec = categorySec;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getMustHaveOption() {
        return mustHaveOption;
    }

    public void setMustHaveOption(String mustHaveOption) {
        this.mustHaveOption = mustHaveOption;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(String isPartner) {
        this.isPartner = isPartner;
    }

    public String getIsRewardable() {
        return isRewardable;
    }

    public void setIsRewardable(String isRewardable) {
        this.isRewardable = isRewardable;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the item.
     */
    public List<Option> getOption() {
        return option;
    }

    /**
     * Keeps the given list itself, so the caller and the item then share one list.
     */
    public void setOption(List<Option> option) {
        this.option = option;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
