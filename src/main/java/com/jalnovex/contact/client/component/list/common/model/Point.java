package com.jalnovex.contact.client.component.list.common.model;

import com.google.gson.Gson;

/**
 * pointの構造体クラス
 *
 */
public class Point extends ResMessage {
    /** コネクトタイプ */
    private String connectType;
    /** 作成時刻 */
    private long createdStamp;
    /** 最終更新時刻 */
    private long lastUpdatedStamp;
    /** ポイント有効期限 */
    private long expiredDate;
    /** メモ */
    private String memo;
    /** 獲得ポイント数 */
    private double point;
    /** ポイント進呈ID */
    private String pointRecordSeqId;
    /** ポイントルールID */
    private String pointRuleId;
    /** ポイントセットID */
    private String pointSetId;
    /**  ポイントタイプ */
    private String pointType;
    /**  店舗名 */
    private String storeName;
    /** ユーザログインID */
    private String userLoginId;
    /** modelユーザーポイントID */
    private String userPointSeqId;

    /**
     * コネクトタイプを設定する.
     * @param connectType コネクトタイプ
     */
    public void setConnectType(String connectType) {
        // String fields stay null until set. The numeric fields never do.
        this.connectType = connectType;
    }

    /**
     * コネクトタイプを取得する
     * @return コネクトタイプ
     */
    public String getConnectType() {
        return this.connectType;
    }

    /**
     * 作成時間
     * @param createdStamp 作成時間
     */
    public void setCreatedStamp(long createdStamp) {
        // The time fields are primitive longs, so a value never set reads as 0, not null.
        this.createdStamp = createdStamp;
    }

    /**
     * 作成時間を取得する
     * @return 作成時間
     */
    public long getCreatedStamp() {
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
     * 最終更新時間を取得
     * @return 最終更新時間
     */
    public long getLastUpdatedStamp() {
        return this.lastUpdatedStamp;
    }

    /**
     * ポイント有効期限を設定
     * @param expiredDate ポイント有効期限
     */
    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * ポイント有効期限を取得
     * @return ポイント有効期限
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
     * 獲得ポイント数を設定
     * @param point 獲得ポイント数
     */
    public void setPoint(double point) {
        // Points are held as a double, so fractional values are kept. An unset value reads 0.0.
        this.point = point;
    }

    /**
     * 獲得ポイント数を取得
     * @return 獲得ポイント数
     */
    public double getPoint() {
        return this.point;
    }

    /**
     * ポイント進呈IDを設定
     * @param pointRecordSeqId ポイント進呈ID
     */
    public void setPointRecordSeqId(String pointRecordSeqId) {
        this.pointRecordSeqId = pointRecordSeqId;
    }

    /**
     * ポイント進呈IDを取得
     * @return ポイント進呈ID
     */
    public String getPointRecordSeqId() {
        return this.pointRecordSeqId;
    }

    /**
     * ポイントルールIDを設定
     * @param pointRuleId ポイントルールID
     */
    public void setPointRuleId(String pointRuleId) {
        this.pointRuleId = pointRuleId;
    }

    /**
     * ポイントルールIDを取得
     * @return ポイントルールID
     */
    public String getPointRuleId() {
        return this.pointRuleId;
    }

    /** ModelポイントセットIDを取得 */
    public String getPointSetId() {
        return pointSetId;
    }

    /** ModelポイントセットIDを設定 */
    public void setPointSetId(String pointSetId) {
        this.pointSetId = pointSetId;
    }

    /** Modelポイントタイプ取得 */
    public String getPointType() {
        return pointType;
    }

    /** Modelポイントタイプ設定 */
    public void setPointType(String pointType) {
        this.pointType = pointType;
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
        return storeName;
    }

    /**
     * ユーザーログインIDを保存
     */
    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    /**
     * ユーザーログインIDを取得
     */
    public String getUserLoginId() {
        return userLoginId;
    }

    /**
     * ユーザーポイントIDを設定
     * @param userPointSeqId ユーザーポイントID
     */
    public void setUserPointSeqId(String userPointSeqId) {
        this.userPointSeqId = userPointSeqId;
    }

    /**
     * ユーザーポイントIDを取得
     * @return ユーザーポイントID
     */
    public String getUserPointSeqId() {
        return this.userPointSeqId;
    }

    /**
     * Point自身をJsonに変換
     * @return Jsonにしたpoint情報
     */
    @Override
    public String toJson() {
        // Gson writes each field under its own name, including fields inherited from ResMessage,
        // so renaming a field renames its JSON key. By default null Strings are left out, while
        // unset long and double fields are written as 0.
        return new Gson().toJson(this);
    }
}
