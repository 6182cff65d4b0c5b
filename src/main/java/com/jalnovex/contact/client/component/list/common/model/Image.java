package com.jalnovex.contact.client.component.list.common.model;

/**
 * One picture of a feed, review, banner or store gallery. type is "feed" for a plain picture and
 * "video" for a video thumbnail, whose link is videoUrl.
 */
public class Image extends ResMessage {

    private String image;
    private String type = "feed";
    private String videoUrl;

    public Image() {
    }

    public Image(String image) {
        this.image = image;
    }

    /**
     * A video found in a feed text: the thumbnail to show and the video link to open.
     */
    public Image(String image, String videoUrl) {
        this.image = image;
        this.type = "video";
        this.videoUrl = videoUrl;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
