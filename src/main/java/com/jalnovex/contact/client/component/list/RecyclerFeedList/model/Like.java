/*
 * Holds a like count and a String flag, set through the two-argument constructor or the setters;
 * the no-argument constructor leaves the count at 0 and the flag null.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class Like extends ResMessage {
    private int cnt;
    private String mylike;

    public Like() {}
    public Like(int totalLikeCount, String isCustomerLike) {
        cnt = totalLikeCount;
        mylike = isCustomerLike;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getMylike() {
        return mylike;
    }

    public void setMylike(String mylike) {
        this.mylike = mylike;
    }
}
