/*
 * Carries one reward or coin transfer record as a ResMessage: sender and receiver ids and phone
 * numbers, bank accounts, values, status, store and timing fields, each with a plain getter and
 * setter. Time fields are longs, so an unset one reads as 0. toJson is overridden to serialize
 * this object with a new Gson instance, which writes the non-transient fields of this class and of
 * those it extends.
 */
package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

public class Exchange extends ResMessage {

    /**
     * No check ties the time fields together, so for example expiredTime may be set earlier than
     * createdStamp or sendTime after recvTime.
     */
    private long blockEndTime;
    private String description;
    /**
     * Stored as given and written into toJson output like any other field.
     */
    private String ekey;
    private long expiredTime;
    private long createdStamp;
    /**
     * inCoinBankAccount and outCoinBankAccount are separate strings with no check that they
     * differ.
     */
    private String inCoinBankAccount;
    private long lastUpdatedStamp;
    private String outCoinBankAccount;
    private String receiverId;
    /**
     * recvPhoneNumber and sendPhoneNumber pair with receiverId and senderId but are set on their
     * own, so they can disagree.
     */
    private String recvPhoneNumber;
    private String recvRewardSeqId;
    /**
     * revCoinValue and transRewardValue read 0 when unset, and no relation between them is
     * enforced here.
     */
    private int revCoinValue;
    private String rewardHistorySeqId;
    private String rewardType;
    private String senderId;
    private String sendPhoneNumber;
    /**
     * status and subStatus are free strings; this class defines no allowed values or transitions.
     */
    private String status;
    private String subStatus;
    private String targetStoreId;
    private int transRewardValue;

    /**
     * storeName, recvTime and sendTime are handled like the fields above, and toJson includes them
     * too.
     */
    private String storeName;
    private long recvTime;
    private long sendTime;

    public void setBlockEndTime(long blockEndTime) {
        this.blockEndTime = blockEndTime;
    }

    public long getBlockEndTime() {
        return this.blockEndTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setEkey(String ekey) {
        this.ekey = ekey;
    }

    public String getEkey() {
        return this.ekey;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getExpiredTime() {
        return this.expiredTime;
    }


    public void setInCoinBankAccount(String inCoinBankAccount) {
        this.inCoinBankAccount = inCoinBankAccount;
    }

    public String getInCoinBankAccount() {
        return this.inCoinBankAccount;
    }

    public void setOutCoinBankAccount(String outCoinBankAccount) {
        this.outCoinBankAccount = outCoinBankAccount;
    }

    public String getOutCoinBankAccount() {
        return this.outCoinBankAccount;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverId() {
        return this.receiverId;
    }

    public void setRecvPhoneNumber(String recvPhoneNumber) {
        this.recvPhoneNumber = recvPhoneNumber;
    }

    public String getRecvPhoneNumber() {
        return this.recvPhoneNumber;
    }

    public void setRecvRewardSeqId(String recvRewardSeqId) {
        this.recvRewardSeqId = recvRewardSeqId;
    }

    public String getRecvRewardSeqId() {
        return this.recvRewardSeqId;
    }

    public void setRevCoinValue(int revCoinValue) {
        this.revCoinValue = revCoinValue;
    }

    public int getRevCoinValue() {
        return this.revCoinValue;
    }

    public void setRewardHistorySeqId(String rewardHistorySeqId) {
        this.rewardHistorySeqId = rewardHistorySeqId;
    }

    public String getRewardHistorySeqId() {
        return this.rewardHistorySeqId;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardType() {
        return this.rewardType;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public void setSendPhoneNumber(String sendPhoneNumber) {
        this.sendPhoneNumber = sendPhoneNumber;
    }

    public String getSendPhoneNumber() {
        return this.sendPhoneNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getSubStatus() {
        return this.subStatus;
    }

    public void setTargetStoreId(String targetStoreId) {
        this.targetStoreId = targetStoreId;
    }

    public String getTargetStoreId() {
        return this.targetStoreId;
    }

    public void setTransRewardValue(int transRewardValue) {
        this.transRewardValue = transRewardValue;
    }

    public int getTransRewardValue() {
        return this.transRewardValue;
    }

    public void setCreatedStamp(long createdStamp) {
        this.createdStamp = createdStamp;
    }

    public long getCreatedStamp() {
        return this.createdStamp;
    }

    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    public long getLastUpdatedStamp() {
        return this.lastUpdatedStamp;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public long getRecvTime() {
        return this.recvTime;
    }


    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getSendTime() {
        return  this.sendTime;
    }

    /**
     * A fresh Gson is built on each call with default settings, so null string fields are left out
     * of the output while unset longs and ints are written as 0.
     */
    @Override
    public String toJson()
    {
        return new Gson().toJson(this);
    }
}
