/*
 * Feeds a ViewPager one inflated page per Image item. Each page loads its picture through the
 * application's Volley request queue and routes taps to MOML script functions named in
 * OnClickMethods. Callers construct the adapter and then call setData. The ViewPager builds pages
 * lazily in instantiateItem and drops them in destroyItem. The item list, the gallery imageUrl and
 * the function names are shared by every page's listeners, which read them at click time.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ImageViewPagerAdapter extends PagerAdapter {

    private ArrayList<Image> pagerItems = new ArrayList<>();
    private LayoutInflater inflater;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    String imageUrl;


    public void setData(String imgUrl, List<Image> list){
        if(imgUrl != null)
            this.imageUrl = imgUrl;

        // setData only appends, so calling it twice keeps both batches. A null imgUrl keeps the
        // earlier url, and a null list adds nothing.
        if(list != null)
            pagerItems.addAll(list);
    }


    public ImageViewPagerAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        inflater = LayoutInflater.from(context);
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent, and container.addView below attaches it before it
        // is returned to the ViewPager.
        RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.feed_item_imageviewpager, null);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.ivImageViewpager);
        final ImageView ivPlay = (ImageView) imageLayout.findViewById(R.id.ivPlay);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Volley scales the image to fit within 512 by 512 pixels. On an error, only the stack
        // trace is printed and the ImageView is left unchanged.
        ImageRequest imageRequest = new ImageRequest(pagerItems.get(position).getImage(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, 512, 512, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        // The tag joins the position and "image", so page 3's request carries "3image" in the
        // queue.
        JalnovexApplication.getRequestQueue().add(imageRequest).setTag(position+"image");

        // The play overlay shows when the type is "video" in any letter case. For other types,
        // INVISIBLE hides it but keeps its layout space.
        if(pagerItems.get(position).getType().equalsIgnoreCase("video")){
            ivPlay.setVisibility(View.VISIBLE);
        }else{
            ivPlay.setVisibility(View.INVISIBLE);
        }

        container.addView(imageLayout);

        // The image gets its own listener only when an item function name is set. A tap then runs
        // that function with the item's image url and position, followed by the gallery function
        // with the shared imageUrl.
        if (onClickMethods.onGalleryItemClick != null && !onClickMethods.onGalleryItemClick.equals(""))
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryItemClick,
                            pagerItems.get(position).getImage(), position);
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, imageUrl, position);
                }
            });

        // Other taps on the page run the link function with the item's video url for video items
        // and the gallery function otherwise.
        imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(pagerItems.get(position).getType().equalsIgnoreCase("video")){
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onClickLink, pagerItems.get(position).getVideoUrl());
                }else{
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, imageUrl, position);
                }
            }
        });

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        if(pagerItems == null)
            return 0;
        else
            return pagerItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
