package com.jalnovex.contact.client.component.store.model;

import com.jalnovex.contact.client.component.list.common.model.Image;

/**
 * A slider picture of the store detail page; the same JSON as a gallery Image.
 */
public class URLImage extends Image {
}
