package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class URLImages extends ResMessage {
    private URLImage[] images;

    public URLImage[] getImages() {
        return images;
    }

    /**
     * The setter is named setImage while the getter is getImages.
     */
    public void setImage(URLImage[] images) {
        this.images = images;
    }
}
