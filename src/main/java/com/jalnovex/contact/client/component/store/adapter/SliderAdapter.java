/*
 * Feeds an image slider from a URLImages array and loads each page with Glide as a bitmap at its
 * original size. Once a page's bitmap arrives, a tap on it calls the MOML gallery function with
 * the whole list and that page's index. renewItems supplies the items and reads the gallery
 * function name from uiObj's onGalleryClick attribute. Until it has been called, the slider has no
 * pages to show.
 */
package com.jalnovex.contact.client.component.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.model.URLImage;
import com.jalnovex.contact.client.component.store.model.URLImages;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class SliderAdapter extends SliderViewAdapter<ItemSliderAdapterVH> {

    private Context context;

    /**
     * Starts as an empty holder. getCount treats a null holder or a null image array as zero
     * pages.
     */
    private URLImages mSliderItems = new URLImages();

    private MOMLUIObject uiObj;

    private OnClickMethods onClickMethods = new OnClickMethods();

    public SliderAdapter(Context context, MOMLUIObject uiObj) {
        this.context = context;
        this.uiObj = uiObj;
    }

    /**
     * Re-reads the gallery function name on every call, replaces the items and redraws all pages.
     */
    public void renewItems(URLImages sliderItemList) {
        this.onClickMethods.setMethod("onGalleryClick", uiObj.getAttribute("onGalleryClick"));
        this.mSliderItems = sliderItemList;
        notifyDataSetChanged();
    }

    @Override
    public ItemSliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout parameters declared on the layout's root element
        // are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, null);
        return new ItemSliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(ItemSliderAdapterVH viewHolder, final int position) {
        final ItemSliderAdapterVH _vh = viewHolder;

        URLImage sliderItem = mSliderItems.getImages()[position];

         Glide.with(viewHolder.itemView)
                .asBitmap()
                .load(sliderItem.getImage() + "&size=ori")
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The tap listener is attached only after the bitmap is set, so a page
                        // cannot open the gallery before its image has loaded.
                        _vh.imageView.setImageBitmap(resource);
                        _vh.imageView.setOnClickListener((v ->  {
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, mSliderItems.toJson(), position);
                        }));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                });

        viewHolder.itemView.setOnClickListener((v ->  {
        }));
    }

    @Override
    public int getCount() {
        // The page count is the length of the image array, or 0 when either the holder or its
        // array is null.
        if (mSliderItems != null && mSliderItems.getImages() != null) {
            return mSliderItems.getImages().length;
        } else {
            return 0;
        }
    }
}
