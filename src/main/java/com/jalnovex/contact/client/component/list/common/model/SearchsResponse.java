package com.jalnovex.contact.client.component.list.common.model;

/**
 * stores取得時のレスポンスの構造体クラス
 *
 */
public class SearchsResponse extends ResMessage {
    /** ストア */
    private Searchs searchs;

    /**
     * ストア
     * @return ストア
     */
    public Searchs getSearchs() {
        return this.searchs;
    }

    /**
     * ストアの個数取得
     * @return サイズ
     */
    public int size() {
        // Dereferences searchs directly, so while it is null this throws NullPointerException
        // rather than returning 0.
        return searchs.size();
    }
}
