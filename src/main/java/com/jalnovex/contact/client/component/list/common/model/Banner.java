/*
 * Holds banner data as a ResMessage: a list of Image entries next to two raw strings, one for
 * banner images and one for JSON, each set and read on its own with no link between them.
 */
package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class Banner extends ResMessage {
    private String bannerImagesString;
    private List<Image> images;

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setBannerImagesString(String string) {
        this.bannerImagesString = string;
    }

    public List<Image> getImages() {
        return this.images;
    }

    public String getBannerImagesString() {
        return this.bannerImagesString;
    }

    /**
     * jsonString is stored exactly as given; this class never parses it into images or
     * bannerImagesString.
     */
    private String jsonString;

    public void setJsonString(String string) {
        this.jsonString = string;
    }

    public String getJsonString() {
        return this.jsonString;
    }

}
