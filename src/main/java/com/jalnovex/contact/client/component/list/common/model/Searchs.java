package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

/**
 * storesの構造体クラス
 *
 */
public class Searchs extends ResMessage {
    /** 検索結果のストア */
    private List<Store> search;

    /**
     * ストアをセット.
     * @param stores ストア一セット
     */
    public void setStores(List<Store> stores) {
        // The list is held in the field named search. The "stores" naming exists only in the
        // methods.
        this.search = stores;
    }

    /**
     * ストアを削除
     * @param position ストア位置
     */
    public void removeStore(int position) {
        // There is no null check here or below. Every method except setStores and getStores throws
        // NullPointerException until a list is set.
        this.search.remove(position);
    }

    /**
     * 全ストア削除
     */
    public void removeAll() {
        this.search.clear();
    }

    /**
     * ストア追加
     * @param stores ストアセット
     */
    public void addStore(List<Store> stores) {
        this.search.addAll(stores);
    }

    /**
     * ストア取得
     * @return ストアセット
     */
    public List<Store> getStores() {
        return this.search;
    }

    /**
     * 位置指定ストア取得
     * @param position 位置
     * @return ストア
     */
    public Store getStore(int position) {
        return this.search.get(position);
    }

    /**
     * ストアの個数取得
     * @return ストアの個数
     */
    public int size() {
        return search.size();
    }
}
