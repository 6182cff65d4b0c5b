/*
 * Holds the slider page's image view. imageViewZoom is filled when the slider_image view's class
 * is exactly ZoomageView, and imageView otherwise, so only one of the two fields is set.
 */
package com.jalnovex.contact.client.component.store.adapter;

import android.view.View;
import android.widget.ImageView;

import com.jsibbold.zoomage.ZoomageView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.jalnovex.contact.client.R;

public class ItemSliderAdapterVH extends SliderViewAdapter.ViewHolder {

    public View itemView;

    public ImageView imageView;
    public ZoomageView imageViewZoom;

    public ItemSliderAdapterVH(View itemView) {
        super(itemView);
        // slider_image may be a ZoomageView or a plain ImageView
        if (itemView.findViewById(R.id.slider_image).getClass().getName().equals(ZoomageView.class.getName())) {
            imageViewZoom = itemView.findViewById(R.id.slider_image);
        } else {
            imageView = itemView.findViewById(R.id.slider_image);
        }
        this.itemView = itemView;
    }

}
