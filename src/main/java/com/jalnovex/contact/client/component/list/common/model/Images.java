package com.jalnovex.contact.client.component.list.common.model;

import java.util.List;

public class Images extends ResMessage {
    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }
}
