package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

/**
 * storeの構造体クラス
 *
 */
public class PointStore extends ResMessage {
    /** コンビネートポイントID */
    private String combinePointSeqId;
    /**  作成時刻 */
    private long createdStamp;
    /**  有効期限判定 */
    private String isExpired;
    /**  最終更新時刻 */
    private long lastUpdatedStamp;
    /** 有効期限 */
    private long expiredDate;
    /** ポイント */
    private double point;
    /** ポイントセットID */
    private String pointSetId;
    /** ストア名 */
    private String storeName;
    /** ユーザーポイントID */
    private String userPointSeqId;
    /** ストアID */
    private String storeId;

    /**
     * コンビネートポイントID
     * @param combinePointSeqId コンビネートポイントID
     */
    public void setCombinePointSeqId(String combinePointSeqId) {
        this.combinePointSeqId = combinePointSeqId;
    }

    /**
     * コンビネートポイントID
     * @return コンビネートポイントID
     */
    public String getCombinePointSeqId() {
        return this.combinePointSeqId;
    }

    /**
     * 作成時間
     * @param createdStamp 作成時間
     */
    public void setCreatedStamp(long createdStamp) {
        // Timestamps are primitive longs, so a value never set reads as 0.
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
     * 有効期限判定
     * @param isExpired 有効期限判定
     */
    public void setIsExpired(String isExpired) {
        // isExpired is kept as a String, not a boolean, so any check has to compare text.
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
     * ポイント
     * @param point ポイント
     */
    public void setPoint(double point) {
        // point is a double, and an unset value reads 0.0.
        this.point = point;
    }

    /**
     * ポイント
     * @return ポイント
     */
    public double getPoint() {
        return this.point;
    }

    /** 店舗のポイントセットIDを取得 */
    public String getPointSetId() {
        return pointSetId;
    }

    /** 店舗のポイントセットIDを設定 */
    public void setPointSetId(String pointSetId) {
        this.pointSetId = pointSetId;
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
     * ユーザーポイントID
     * @param userPointSeqId ユーザーポイントID
     */
    public void setUserPointSeqId(String userPointSeqId) {
        this.userPointSeqId = userPointSeqId;
    }

    /**
     * ユーザーポイントID
     * @return ユーザーポイントID
     */
    public String getUserPointSeqId() {
        return this.userPointSeqId;
    }

    /** ストアIDを保存 */
    public void setStoreId(String storeId) {
        // Point has no storeId. Stamp and StampStore carry one.
        this.storeId = storeId;
    }

    /** ストアIDを取得 */
    public String getStoreId() {
        return this.storeId;
    }

    /**
     * PointStore自身をJsonに変換
     * @return JSon文字列
     */
    @Override
    public String toJson() {
        // Gson writes every field, including level, levelVaildDate, isAutoLevel and
        // exchangeSetInfo declared below, plus fields inherited from ResMessage. By default a null
        // field is left out, while unset long and double fields appear as 0.
        return new Gson().toJson(this);
    }

    /** 現在の有効ポイントの交換情報 */
    private ExchangeSetInfo exchangeSetInfo;

    /** 現在の有効ポイントの交換情報を書き込み */
    public void setExchangeSetInfo(ExchangeSetInfo exchangeSet) {
        // When it is non-null, toJson writes exchangeSetInfo as a nested object.
        this.exchangeSetInfo = exchangeSet;
    }

    /** 現在の有効ポイントの交換情報を取得 */
    public ExchangeSetInfo getExchangeSetInfo() {
        return this.exchangeSetInfo;
    }

    private String level;
    /**
     * レベルを設定
     * @param level レベル
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * レベルを取得
     * @return レベル
     */
    public String getLevel() {
        return this.level;
    }

    private String levelVaildDate;
    /**
     * レベル有効期限を設定
     * @param levelVaildDate レベル有効期限
     */
    public void setLevelVaildDate(String levelVaildDate) {
        // The level expiry is a String while expiredDate is a long. The two cannot be compared
        // without conversion.
        this.levelVaildDate = levelVaildDate;
    }

    /**
     * レベル有効期限を取得
     * @return レベル有効期限
     */
    public String getLevelVaildDate() {
        return this.levelVaildDate;
    }

    private String isAutoLevel;
    /**
     * レベル自動昇格を設定
     * @param isAutoLevel レベル自動昇格
     */
    public void setIsAutoLevel(String isAutoLevel) {
        // isAutoLevel is also a String flag, not a boolean.
        this.isAutoLevel = isAutoLevel;
    }

    /**
     * レベル自動昇格を取得
     * @return レベル自動昇格
     */
    public String getIsAutoLevel() {
        return this.isAutoLevel;
    }
}
