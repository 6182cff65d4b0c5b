/*
 * Data holder for one option record, with a getter and setter per field and a toJson that
 * serializes it with Gson. Item keeps a list of these in its option field. The four stamp fields
 * are longs and the rest are Strings, including those that read as flags or a price amount, which
 * stay unparsed text.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class Option extends ResMessage {

    /**
     * Each stamp is read back as a long, but its setter takes an int. A value beyond the int range
     * can only arrive through Gson, which writes the field directly.
     */
    private long createdStamp;
    private long createdTxStamp;
    private long lastUpdatedStamp;
    private long lastUpdatedTxStamp;
    private String itemId;
    private String optionId;
    private String optionSetTypeId;
    private String optionTitle;
    /**
     * Like Item.price, this is a String, so arithmetic with it needs parsing first.
     */
    private String priceGap;
    /**
     * hasSubOption and isEnable are Strings rather than booleans, so tests on them are text
     * comparisons, and they are null when absent.
     */
    private String hasSubOption;
    private String isEnable;

    public long getCreatedStamp() {
        return createdStamp;
    }

    public void setCreatedStamp(int createdStamp) {
        this.createdStamp = createdStamp;
    }

    public long getCreatedTxStamp() {
        return createdTxStamp;
    }

    public void setCreatedTxStamp(int createdTxStamp) {
        this.createdTxStamp = createdTxStamp;
    }

    public long getLastUpdatedStamp() {
        return lastUpdatedStamp;
    }

    public void setLastUpdatedStamp(int lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public long getLastUpdatedTxStamp() {
        return lastUpdatedTxStamp;
    }

    public void setLastUpdatedTxStamp(int lastUpdatedTxStamp) {
        this.lastUpdatedTxStamp = lastUpdatedTxStamp;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionSetTypeId() {
        return optionSetTypeId;
    }

    public void setOptionSetTypeId(String optionSetTypeId) {
        this.optionSetTypeId = optionSetTypeId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public String getPriceGap() {
        return priceGap;
    }

    public void setPriceGap(String priceGap) {
        this.priceGap = priceGap;
    }

    public String getHasSubOption() {
        return hasSubOption;
    }

    public void setHasSubOption(String hasSubOption) {
        this.hasSubOption = hasSubOption;
    }

    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public String toJson() {
        // A new Gson is built on each call, and Gson's default settings leave null fields out of
        // the output.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
