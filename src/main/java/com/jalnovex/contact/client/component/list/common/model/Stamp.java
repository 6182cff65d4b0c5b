/*
 * Holds one stamp record as plain fields with paired getters and setters, and turns itself into
 * JSON through toJson. Setters store values as given, with no checks or conversions, and no field
 * is derived from another. Related pairs such as count and stampCount, or expiredDate and
 * isExpired, can therefore disagree unless the caller keeps them aligned. Times and expiry are
 * longs, and most counts are strings.
 */
package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

/**
 * stampの構造体クラス
 *
 */
public class Stamp extends ResMessage {
    /**  ストア ID*/
    private String storeId;
    /**  積算したスタンプ数*/
    private String sumCount;
    /** 作成時刻 */
    private long createdStamp;
    /** 最終更新時刻 */
    private long lastUpdatedStamp;
    /** スタンプの使用期限 */
    private long expiredDate;
    /** メモ */
    private String memo;
    /** スタンプ数 */
    private double count;
    /** ユーザーモデルのスタンプID */
    private String stampSeqId;
    /** ストア名 */
    private String storeName;
    /** ユーザーID */
    private String userLoginId;
    /** 有効期限切れ判定 */
    private String isExpired;
    /** スタンプ数 */
    private String stampCount;
    /** データの利用区分 */
    private String useType ;
    /** 使用済みスタンプ数 */
    private String usedStampCount;

    /**
     * 作成時間を設定
     * @param createdStamp 作成時間
     */
    public void setCreatedStamp(long createdStamp) {
        // Stored as passed in; the class applies no unit or time-zone handling, so the value
        // toJson writes is exactly what the caller set.
        this.createdStamp = createdStamp;
    }

    /**
     * 作成時間を取得する
     * @return 作成時間
     */
    public long getCreatedStamp() {
        // Returns 0 until setCreatedStamp is called, since the field starts at the long default.
        return this.createdStamp;
    }

    /**
     * 最終更新時間
     * @param lastUpdatedStamp 最終更新時間
     */
    public void setLastUpdatedStamp(long lastUpdatedStamp) {
        this.lastUpdatedStamp = lastUpdatedStamp;
    }

    /**
     * 最終更新時間を取得する
     * @return 最終更新時間
     */
    public long getLastUpdatedStamp() {
        return this.lastUpdatedStamp;
    }

    /**
     * スタンプ有効期限を設定
     * @param expiredDate スタンプ有効期限
     */
    public void setExpiredDate(long expiredDate) {
        // Setting this does not touch isExpired, which must be set on its own if the two should
        // match.
        this.expiredDate = expiredDate;
    }

    /**
     * スタンプ有効期限を取得
     * @return スタンプ有効期限
     */
    public long getExpiredDate() {
        return this.expiredDate;
    }

    /**
     * メモを設定
     * @param memo メモ
     */
    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * メモを取得
     * @return メモ
     */
    public String getMemo() {
        return this.memo;
    }

    /**
     * スタンプ数を設定
     * @param count スタンプ数
     */
    public void setCount(double count) {
        // The numeric count is kept as a double, separate from the string stampCount, and neither
        // setter updates the other.
        this.count = count;
    }

    /**
     * スタンプ数を取得
     * @return スタンプ数
     */
    public double getCount() {
        // Returns 0.0 until setCount is called, since the field starts at the double default.
        return this.count;
    }


    /**
     * modelのスタンプIDを保存
     */
    public void setStampSeqId(String stampSeqId) {
        this.stampSeqId  = stampSeqId;
    }

    /**
     * modelのスタンプIDを取得
     */
    public String getStampSeqId() {
        return this.stampSeqId;
    }

    /**
     * modelストア名を保存
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * modelストア名を取得
     */
    public String getStoreName() {
        return this.storeName;
    }

    /**
     * ユーザーログインIDを保存
     */
    public void setUserLoginId(String userLoginId) {
        this.userLoginId  = userLoginId;
    }

    /**
     * ユーザーログインIDを取得
     */
    public String getUserLoginId() {
        return this.userLoginId;
    }

    /**
     * expiredを保存
     */
    public void setIsExpired(String isExpired) {
        this.isExpired  = isExpired;
    }

    /**
     * expiredを取得
     */
    public String getIsExpired() {
        return this.isExpired;
    }

    /**
     * スタンプ数を保存
     */
    public void setStampCount(String stampCount) {
        // Kept as text and never parsed here, so a non-numeric value is accepted and serialized
        // unchanged.
        this.stampCount  = stampCount;
    }

    /**
     * スタンプ数を取得
     */
    public String getStampCount() {
        return this.stampCount;
    }

    /**
     * 積算したスタンプ数を保存
     */
    public void setSumCount(String sumCount) {
        // Also text; nothing here sums it or checks it against stampCount or usedStampCount.
        this.sumCount = sumCount;
    }

    /**
     * 積算したスタンプ数を取得
     */
    public String getSumCount() {
        return this.sumCount;
    }
    /**
     * ストア ID
     * @return ストア ID
     */
    public String getStoreId() {
        return storeId;
    }

    /**
     * ストア ID
     * @param storeId ストア ID
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * 使用済みスタンプ数を保存
     */
    public void setUsedStampCount(String usedStampCount) {
        // No arithmetic with stampCount happens in this class, so any remaining-count figure must
        // be worked out by the caller.
        this.usedStampCount  = usedStampCount;
    }

    /**
     * 使用済みスタンプ数を取得
     */
    public String getUsedStampCount() {
        return this.usedStampCount;
    }


    /**
     * データの利用区分を取得
     * @return データの利用区分
     */
    public String getUseType(){
        return useType ;
    }

    /**
     * データの利用区分を保存
     */
    public void setUseType(String useType){
        this.useType=useType ;
    }

    /**
     * Stamp自身をJsonに変換
     * @return JSon文字列
     */
    @Override
    public String toJson() {
        // A new Gson is built on each call and writes this object's fields, including those
        // inherited from ResMessage; by Gson's default settings null string fields are left out,
        // while unset long and double fields appear as 0.
        return new Gson().toJson(this);
    }
}
