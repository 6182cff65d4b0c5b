/*
 * Carries a list of VimeoInfo entries on a ResMessage, stored and returned by reference, and null
 * until setInfos is called.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class VimeoInfos extends ResMessage {
    private List<VimeoInfo> infos;

    public List<VimeoInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<VimeoInfo> infos) {
        this.infos = infos;
    }
}
