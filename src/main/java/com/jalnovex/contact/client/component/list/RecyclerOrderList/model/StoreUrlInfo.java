/*
 * Response model holding two strings, mobileUrl and urlId, through plain getters and setters on
 * top of what ResMessage provides.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class StoreUrlInfo extends ResMessage {
    private String mobileUrl;
    private String urlId;

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }
}
