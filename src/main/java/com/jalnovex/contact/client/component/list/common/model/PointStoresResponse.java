package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

/**
 * pointsレスポンスの構造体クラス
 *
 */
public class PointStoresResponse extends ResMessage {
    /** ポイント */
    private List<PointStore> points = null;
    /** スタンプ */
    private List<StampStore> stamps = null;
    /** 有効期限切れポイント */
    private double totalExpiryPoint;
    /** ポイント */
    private double totalPoint;
    /** 有効期限切れスタンプ */
    private double totalExpiryStamp;
    /** スタンプ */
    private double totalStamp;

    /**
     * ストアをセット
     * @param points ポイント
     * @param stamps スタンプ
     */
    public void setStores(List<PointStore> points, List<StampStore> stamps) {
        // Both lists are stored by reference as given. The methods below apply one position to
        // both lists, so entry i of points pairs with entry i of stamps.
        this.points = points;
        this.stamps = stamps;
    }

    /**
     * ストア更新
     * @param position 位置
     * @param point ポイント
     * @param stamp スタンプ
     */
    public void setStore(int position, PointStore point, StampStore stamp) {
        if (this.points != null) {
            // There is no bound check. A position outside stamps throws IndexOutOfBoundsException
            // after points may already have been changed.
            this.points.set(position, point);
        }
        if (this.stamps != null) {
            this.stamps.set(position, stamp);
        }
    }

    /**
     * ストア削除
     * @param position 位置
     */
    public void removeStore(int position) {
        if (this.points != null) {
            // Removes by index (the int overload). A null list is skipped, so with only one list
            // set, the other is not touched.
            this.points.remove(position);
        }
        if (this.stamps != null) {
            this.stamps.remove(position);
        }
    }

    /**
     * 全ストア削除
     */
    public void removeAll() {
        if (this.points != null) {
            this.points.clear();
        }
        if (this.stamps != null) {
            this.stamps.clear();
        }
    }

    /**
     * ストア追加
     * @param points ポイント
     * @param stamps スタンプ
     */
    public void addStore(List<PointStore> points, List<StampStore> stamps) {
        if (this.points != null) {
            // Each list is appended on its own. If the two inputs differ in length, positions no
            // longer line up.
            this.points.addAll(points);
        }
        if (this.stamps != null) {
            this.stamps.addAll(stamps);
        }
    }

    /**
     * ストア位置指定追加
     * @param position 位置
     * @param point ポイント
     * @param stamp スタンプ
     */
    public void addStore(int position, PointStore point, StampStore stamp) {
        if (this.points != null) {
            this.points.add(position, point);
        }
        if (this.stamps != null) {
            this.stamps.add(position, stamp);
        }
    }

    /**
     * ポイントセット取得
     * @return ポイントセット
     */
    public List<PointStore> getStores() {
        return points;
    }

    /**
     * スタンプセット取得
     * @return スタンプセット
     */
    public List<StampStore> getStampStores() {
        return stamps;
    }

    /**
     * 位置指定ポイントセット取得
     * @param position 位置
     * @return ポイントセット
     */
    public PointStore getStore(int position) {
        if (this.points != null) {
            // Returns null only when points is unset. An out-of-range position throws.
            return this.points.get(position);
        } else {
            return null;
        }
    }

    /**
     * 位置指定スタンプセット取得
     * @param position 位置
     * @return スタンプセット
     */
    public StampStore getStampStore(int position) {
        if (this.stamps != null) {
            return this.stamps.get(position);
        } else {
            return null;
        }
    }

    /** 有効期限切れポイントの合計取得 */
    public double getTotalExpiryPoint() {
        return this.totalExpiryPoint;
    }

    /** 有効期限切れポイントの合計設定 */
    public void setTotalExpiryPoint(double totalExpiryPoint) {
        this.totalExpiryPoint = totalExpiryPoint;
    }

    /** 全ポイントの合計取得 */
    public double getTotalPoint() {
        return this.totalPoint;
    }

    /** 全ポイントの合計設定 */
    public void setTotalPoint(double totalPoint) {
        this.totalPoint = totalPoint;
    }

    /**
     * 有効期限切れスタンプの合計
     * @return 有効期限切れスタンプの合計
     */
    public double getTotalExpiryStamp() {
        return totalExpiryStamp;
    }

    /**
     * 有効期限切れスタンプの合計
     * @param totalExpiryStamp 有効期限切れスタンプの合計
     */
    public void setTotalExpiryStamp(double totalExpiryStamp) {
        this.totalExpiryStamp = totalExpiryStamp;
    }

    /**
     * スタンプの合計
     * @return スタンプの合計
     */
    public double getTotalStamp() {
        return totalStamp;
    }

    /**
     * スタンプの合計
     * @param totalStamp スタンプの合計
     */
    public void setTotalStamp(double totalStamp) {
        this.totalStamp = totalStamp;
    }

    /**
     * ポイントの数
     * @return ポイントの数
     */
    public int size() {
        int size = 0;
        // Counts points first. stamps count only when points is null, so an empty points list
        // gives 0 even with stamps present.
        if (points != null) {
            size = points.size();

        } else if (stamps != null) {
            size = stamps.size();
        }
        return size;
    }
}
