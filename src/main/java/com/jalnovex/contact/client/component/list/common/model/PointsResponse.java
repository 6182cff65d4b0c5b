package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

/**
 * pointsレスポンスの構造体クラス
 *
 */
public class PointsResponse extends ResMessage {
    /** ポイント */
    private List<Point> points;
    /** マイポイント */
    private PointStore myPoint;
    /** 有効期限切れポイント */
    private double totalExpiryPoint;
    /** ポイント */
    private double totalPoint;
    /** スタンプ */
    private List<Stamp> stamps;
    /** 有効期限切れスタンプ */
    private double totalExpiryStamp;
    /** スタンプ */
    private double totalStamp;

    /**
     * ポイントをセット
     * @param points ポイント一セット
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }

    /**
     * ポイントを位置指定セット
     * @param position 位置
     * @param point ポイント
     */
    public void setPoints(int position, Point point) {
        if (this.points != null) {
            // This overload of setPoints replaces one entry. A position outside the list throws
            // IndexOutOfBoundsException.
            this.points.set(position, point);
        }
    }

    /**
     * ポイント削除
     * @param position 位置
     */
    public void removePoint(int position) {
        if (this.points != null) {
            // Removes by index because position is an int.
            this.points.remove(position);
        }
    }

    /**
     * 全ポイント削除
     */
    public void removeAll() {
        // Clears stamps too, not only points. The list objects are kept and only emptied.
        if (this.points != null) {
            this.points.clear();
        }
        if (this.stamps != null) {
            this.stamps.clear();
        }
    }

    /**
     * ポイント追加
     * @param points ポイントセット
     */
    public void addPoints(List<Point> points) {
        if (this.points != null) {
            // Appends only when setPoints has already given a list. Otherwise the new points are
            // dropped.
            this.points.addAll(points);
        }
    }

    /**
     * ポイントを位置指定で追加
     * @param position 位置
     * @param point ポイント
     */
    public void addPoint(int position, Point point) {
        if (this.points != null) {
            this.points.add(position, point);
        }
    }

    /**
     * ポイント一セット取得
     * @return ポイント一セット
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * ポイントを位置指定取得
     * @param position ポイント位置
     * @return ポイント
     */
    public Point getPoint(int position) {
        Point point = null;
        // Returns null only when the list is unset. An out-of-range position throws rather than
        // returning null.
        if (this.points != null) {
            point = points.get(position);
        }
        return point;
    }

    /**
     * マイポイント取得
     * @return マイポイント
     */
    public PointStore getMyPoint() {
        return myPoint;
    }

    /**
     * マイポイント設定
     * @param myPoint マイポイント
     */
    public void setMyPoint(PointStore myPoint) {
        // myPoint is a PointStore, not a Point, so it carries store-level fields such as level and
        // exchangeSetInfo.
        this.myPoint = myPoint;
    }

    /** 有効期限切れポイントの合計を取得 */
    public double getTotalExpiryPoint() {
        return this.totalExpiryPoint;
    }

    /** 有効期限切れポイントの合計を設定 */
    public void setTotalExpiryPoint(double expiryPoint) {
        this.totalExpiryPoint = expiryPoint;
    }

    /** 全ポイントの合計を取得 */
    public double getTotalPoint() {
        return this.totalPoint;
    }

    /** 全ポイントの合計を設定 */
    public void setTotalPoint(double point) {
        this.totalPoint = point;
    }

    /**
     * スタンプをセット
     * @param stamps スタンプ
     */
    public void setStamps(List<Stamp> stamps) {
        this.stamps = stamps;
    }

    /**
     * スタンプを位置指定セット
     * @param position スタンプ位置
     * @param stamp スタンプ
     */
    public void setStamps(int position, Stamp stamp) {
        if (this.stamps != null) {
            this.stamps.set(position, stamp);
        }
    }

    /**
     * スタンプを削除
     * @param position スタンプ位置
     */
    public void removeStamp(int position) {
        if (this.stamps != null) {
            this.stamps.remove(position);
        }
    }

    /**
     * スタンプを追加
     * @param stamps スタンプ配列
     */
    public void addStamps(List<Stamp> stamps) {
        if (this.stamps != null) {
            // Stamps follow the same rule as points: nothing is appended until setStamps has given
            // a list.
            this.stamps.addAll(stamps);
        }
    }

    /**
     * スタンプを指定位置に追加
     * @param position スタンプ位置
     * @param stamp スタンプ
     */
    public void addStamp(int position, Stamp stamp) {
        if (this.stamps != null) {
            this.stamps.add(position, stamp);
        }
    }

    /**
     * スタンプをセット取得
     * @return スタンプセット
     */
    public List<Stamp> getStamps() {
        return stamps;
    }

    /**
     * スタンプを位置指定取得
     * @param position スタンプ位置
     * @return スタンプ
     */
    public Stamp getStamp(int position) {
        Stamp stamp = null;
        // As in getPoint, an unset list gives null and a bad position throws.
        if (this.stamps != null) {
            stamp = this.stamps.get(position);
        }
        return stamp;
    }

    /**
     * スタンプ合計取得
     * @return スタンプ合計
     */
    public double getTotalStamp() {
        return totalStamp;
    }

    /**
     * スタンプ合計設定
     * @param totalStamp スタンプ合計
     */
    public void setTotalStamp(double totalStamp) {
        this.totalStamp = totalStamp;
    }

    /**
     * 有効期限切れスタンプ合計取得
     * @return 有効期限切れスタンプ合計
     */
    public double getTotalExpiryStamp() {
        return totalExpiryStamp;
    }

    /**
     * 有効期限切れスタンプ合計設定
     * @param expiryStamp 有効期限切れスタンプ合計
     */
    public void setTotalExpiryStamp(double expiryStamp) {
        totalExpiryStamp = expiryStamp;
    }

    /** ポイントの個数を取得 */
    public int size() {
        int size = 0;
        // Counts points first. stamps count only when points is null. Example: points empty and
        // stamps 3 gives 0.
        if (points != null) {
            size = points.size();

        } else if (stamps != null) {
            size = stamps.size();
        }
        return size;
    }
}
