/*
 * Groups GroupBanner entries under a title and description as a ResMessage. The banner list is the
 * one given to setBanners, shared rather than copied, and it starts null, so every list helper
 * needs setBanners first with a modifiable list.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class GroupBanners extends ResMessage {
    private String title;
    private String description;
    private List<GroupBanner> banners;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBanners(List<GroupBanner> banners) {
        this.banners = banners;
    }

    public void removeBanner(int position) {
        this.banners.remove(position);
    }

    public void removeAll() {
        this.banners.clear();
    }

    /**
     * Appends in order: with 2 banners present, adding a list of 3 gives size() 5 and the new
     * items at positions 2 to 4.
     */
    public void addBanners(List<GroupBanner> list) {
        this.banners.addAll(list);
    }

    public List<GroupBanner> getBanners() {
        return this.banners;
    }

    public GroupBanner getBanner(int position) {
        return this.banners.get(position);
    }

    public int size() {
        return this.banners.size();
    }

}
