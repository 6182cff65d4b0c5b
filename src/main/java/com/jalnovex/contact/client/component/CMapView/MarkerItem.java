/*
 * Holds one map point for the cluster manager: a mutable position, title, script data string and
 * an optional image URL with its lazily loaded drawable. The renderer reads getImageLoaded and
 * getImage and sets mImage and imageLoaded directly once a download finishes, while the container
 * shifts duplicate positions through setPosition.
 */
package com.jalnovex.contact.client.component.CMapView;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;

public class MarkerItem implements ClusterItem {
    private LatLng mPosition;
    private final String mTitle;
    public String mData;
    /**
     * Built from the construction coordinates as "lat|lng", e.g. "37.5|127.0"; setPosition does
     * not change it.
     */
    private String mId;
    /**
     * Null from the five-argument constructor until the renderer stores a downloaded image; the
     * two-argument constructor sets a placeholder drawable.
     */
    public Drawable mImage;

    private final String mImageUrl;

    public boolean imageLoaded = false;

    /**
     * Takes the placeholder from the main activity's resources when there is one, otherwise from
     * the current activity's; with an empty URL the renderer gives it the default look.
     */
    public MarkerItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
        mImageUrl = "";
        if (JalnovexApplication.getMainActivity() != null) {
            this.mImage = JalnovexApplication.getMainActivity().getResources().getDrawable(R.drawable.clear_bg);
        } else {
            this.mImage = JalnovexApplication.getCurrentActivity().getResources().getDrawable(R.drawable.clear_bg);
        }
        mTitle = "";
        mId = lat + "|" + lng;
        mData = "";
    }

    /**
     * imageUrl must be non-null.
     */
    public MarkerItem(double lat, double lng, String title,String imageUrl, String data) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        // Unescapes HTML ampersands: "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        mImageUrl = imageUrl.replace("&amp;","&");
        mId = lat + "|" + lng;
        mData = data;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng tLatLng){
        mPosition = tLatLng;
    }

    public String getImageUrl(){
        return mImageUrl;
    }

    public Drawable getImage(){
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Markers carry no snippet and keep the renderer's default z-index.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }
    public String getId(){return mId;}

    public boolean getImageLoaded(){
        return imageLoaded;
    }

}
