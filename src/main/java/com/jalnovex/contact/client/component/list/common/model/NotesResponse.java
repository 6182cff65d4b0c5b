package com.jalnovex.contact.client.component.list.common.model;

/**
 * お知らせ取得時のレスポンスクラス
 *
 */
public class NotesResponse extends ResMessage {
    /**
     * お知らせモデル
     */
    private Notes notices;

    /**
     * お知らせ情報を設定
     *
     * @param notices お知らせモデル
     */
    public void setNotices(Notes notices) {
        this.notices = notices;
    }

    /**
     * お知らせ情報を取得
     *
     * @return お知らせモデル
     */
    public Notes getNotices() {
        // Returns the Notes wrapper, not the list. Entries are reached through its own
        // getNotices().
        return this.notices;
    }
}
