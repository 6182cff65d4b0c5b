/*
 * Holds transfer settings as a ResMessage: two string flags and a minimum and maximum reward per
 * one. Nothing here checks that minRewardPerOne is not above maxRewardPerOne, and both read 0
 * until set. isUse and onlyNotMember are strings, so their meaning depends on how callers compare
 * them.
 */
package com.jalnovex.contact.client.component.list.common.model;

public class ExchangeSetInfo extends ResMessage {

    private String isUse;
    private String onlyNotMember;
    private int maxRewardPerOne;
    private int minRewardPerOne;

    public String getIsUse() {
        return this.isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getOnlyNotMember() {
        return this.onlyNotMember;
    }

    public void setOnlyNotMember(String onlyNotMember) {
        this.onlyNotMember = onlyNotMember;
    }

    public int getMaxRewardPerOne() {
        return this.maxRewardPerOne;
    }

    public void setMaxRewardPerOne(int rewardPerOne) {
        this.maxRewardPerOne = rewardPerOne;
    }

    public int getMinRewardPerOne() {
        return this.minRewardPerOne;
    }

    public void setMinRewardPerOne(int rewardPerOne) {
        this.minRewardPerOne = rewardPerOne;
    }
}
