package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

/**
 * お知らせ一覧のモデルクラス
 *
 */
public class Notes extends ResMessage {
    /**
     * お知らせのリスト
     */
    private List<Note> notices;

    /**
     * お知らせ情報を設定
     *
     * @param notices お知らせのリスト
     */
    public void setNotices(List<Note> notices) {
        this.notices = notices;
    }

    /**
     * お知らせ情報を更新
     *
     * @param position 更新する箇所（0番目スタートです）
     * @param notice 更新する値
     */
    public void setNotice(int position, Note notice) {
        // A position at or past the end, or an unset list, is ignored, so the update is dropped
        // without error.
        if ((this.notices != null) && (position < this.notices.size())) {
            this.notices.set(position, notice);
        }
    }

    /**
     * お知らせを削除
     *
     * @param position 削除する箇所
     */
    public void removeNotice(int position) {
        // Removal is by index because position is an int. An unset list or a position past the end
        // leaves everything unchanged.
        if ((this.notices != null) && (position < this.notices.size())) {
            this.notices.remove(position);
        }
    }

    /**
     * 全お知らせを削除
     */
    public void removeAll() {
        if (this.notices != null) {
            this.notices.clear();
        }
    }

    /**
     * お知らせをまとめて末尾に追加
     *
     * @param notices 追加するお知らせのリスト
     */
    public void addNotices(List<Note> notices) {
        // Entries are appended only after setNotices has given a list. Before that they are
        // dropped.
        if (this.notices != null) {
            this.notices.addAll(notices);
        }
    }

    /**
     * お知らせを追加要素位置と共に指定して追加<br>
     *
     * @param position 追加する箇所
     * @param notice 追加するお知らせ
     */
    public void addNotice(int position, Note notice) {
        if (this.notices != null) {
            // There is no bound check here. A position equal to size() appends, and one past it
            // throws IndexOutOfBoundsException.
            this.notices.add(position, notice);
        }
    }

    /**
     * お知らせ情報を取得
     *
     * @return お知らせのリスト
     */
    public List<Note> getNotices() {
        return this.notices;
    }

    /**
     * インデックス指定でお知らせ情報を取得
     *
     * @param index リストの位置
     * @return 受け取ったNotice
     */
    public Note getNotice(int index) {
        Note note = null;
        if ((this.notices != null) && (index < this.notices.size())) {
            note = this.notices.get(index);
        }
        return note;
    }

    /**
     * お知らせの要素数を取得
     *
     * @return お知らせのリスト内の要素数
     */
    public int size() {
        int size = 0;
        if (notices != null) {
            size = notices.size();
        }
        return size;
    }
}
