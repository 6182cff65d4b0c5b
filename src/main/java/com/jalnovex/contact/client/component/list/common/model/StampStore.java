package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

/**
 * storeの構造体クラス
 *
 */
public class StampStore extends ResMessage {
    /**  作成時刻 */
    private long createdStamp;
    /**  有効期限判定 */
    private String isExpired;
    /**  最終更新時刻 */
    private long lastUpdatedStamp;
    /** 有効期限 */
    private long expiredDate;
    /** ストア名 */
    private String storeName;
    /** ストア ID*/
    private String storeId;
    /**  積算したスタンプ数*/
    private String sumCount;
    /**  スタンプ ID*/
    private String stampSeqId;
    /**  スタンプ数*/
    private double stampCount;
    /**  ユーザー ID*/
    private String userLoginId ;
    /** 現在の有効ポイントの交換情報 */
    private ExchangeSetInfo exchangeSetInfo;

    /**
     * 作成時間
     * @param createdStamp 作成時間
     */
    public void setCreatedStamp(long createdStamp) {
        // Time fields are primitive longs, so a value never set reads 0.
        this.createdStamp = createdStamp;
    }

    /**
     * 作成時間
     * @return 作成時間
     */
    public long getCreatedStamp() {
        return this.createdStamp;
    }
    /**
     * ユーザー ID
     * @return ユーザー ID
     */
    public String getUserLoginId() {
        return userLoginId;
    }

    /**
     * ユーザー ID
     * @param userLoginId ユーザー ID
     */
    public void setUserLoginId(String userLoginId) {
        // No count of used stamps is held here, unlike usedStampCount in Stamp.
        this.userLoginId = userLoginId;
    }
    /**
     * スタンプ数
     * @return スタンプ数
     */
    public double getStampCount() {
        return stampCount;
    }

    /**
     * スタンプ数
     * @param stampCount スタンプ数
     */
    public void setStampCount(double stampCount) {
        // stampCount is a double here but a String in Stamp, so copying between the two needs
        // conversion.
        this.stampCount = stampCount;
    }
    /**
     * スタンプ ID
     * @return スタンプ ID
     */
    public String getStampSeqId() {
        return stampSeqId;
    }

    /**
     * スタンプ ID
     * @param stampSeqId スタンプ ID
     */
    public void setStampSeqId(String stampSeqId) {
        this.stampSeqId = stampSeqId;
    }
    /**
     * 積算したスタンプ数
     * @return 積算したスタンプ数
     */
    public String getSumCount() {
        return sumCount;
    }

    /**
     * 積算したスタンプ数
     * @param sumCount 積算したスタンプ数
     */
    public void setSumCount(String sumCount) {
        // sumCount stays a String, as in Stamp.
        this.sumCount = sumCount;
    }
    /**
     * 最終更新時刻
     * @param lastUpdatedStamp 最終更新時刻
     */
    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    /**
     * 最終更新時刻
     * @return 最終更新時刻
     */
    public long getLastUpdatedStamp() {
        return this.lastUpdatedStamp;
    }

    /**
     * 有効期限
     * @param expiredDate 有効期限
     */
    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * 有効期限
     * @return 有効期限
     */
    public long getExpiredDate() {
        return this.expiredDate;
    }

    /**
     * ストア名
     * @param storeName ストア名
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * ストア名
     * @return ストア名
     */
    public String getStoreName() {
        return this.storeName;
    }
    /**
     * ストアID
     * @return ストアID
     */
    public String getStoreId() {
        return storeId;
    }

    /**
     * ストアID
     * @param storeId ストアID
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    /**
     * 有効期限判定
     * @param isExpired 有効期限判定
     */
    public void setIsExpired(String isExpired) {
        // isExpired is kept as text, not a boolean.
        this.isExpired = isExpired;
    }

    /**
     * 有効期限判定
     * @return 有効期限判定
     */
    public String getIsExpired() {
        return this.isExpired;
    }

    /**
     * StampStore自身をJsonに変換
     * @return JSon文字列
     */
    @Override
    public String toJson() {
        // Gson writes every field, with exchangeSetInfo as a nested object. By default null fields
        // are left out and unset numbers appear as 0.
        return new Gson().toJson(this);
    }

    /** 現在の有効ポイントの交換情報を取得 */
    public ExchangeSetInfo getExchangeSetInfo() {
        return exchangeSetInfo;
    }

    /** 現在の有効ポイントの交換情報を書き込み */
    public void setExchangeSetInfo(ExchangeSetInfo exchangeSetInfo) {
        // This is the same ExchangeSetInfo type as in PointStore, so both store kinds expose
        // exchange information.
        this.exchangeSetInfo = exchangeSetInfo;
    }

}
