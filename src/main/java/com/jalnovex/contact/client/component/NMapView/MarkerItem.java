/*
 * Holds one map marker's position, title, snippet, image address and a data string that is handed
 * back to script when the marker is clicked. The id is built from the constructor's coordinates
 * and is not changed by setPosition. Only the two-argument constructor gives mImage a placeholder
 * drawable; a finished image download replaces it and sets imageLoaded.
 */
package com.jalnovex.contact.client.component.NMapView;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;

public class MarkerItem {

	private LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final String mImageUrl;
	/**
	 * Set to true by the container's image download callback once mImage holds the downloaded
	 * bitmap.
	 */
	public boolean imageLoaded = false;

	public Drawable mImage;

	private String mId;

	public String mData;

	public MarkerItem(double lat, double lng) {
		mPosition = new LatLng(lat, lng);
		mImageUrl = "";
		// Uses the main activity's resources when one exists, otherwise the current activity's, to
		// load the placeholder drawable.
		if (JalnovexApplication.getMainActivity() != null) {
			mImage = JalnovexApplication.getMainActivity().getResources().getDrawable(R.drawable.clear_bg);
		} else {
			mImage = JalnovexApplication.getCurrentActivity().getResources().getDrawable(R.drawable.clear_bg);
		}
		mTitle = "";
		mSnippet = "";
		// Id joins the coordinates with a bar, e.g. lat 1.5 and lng 2.0 give "1.5|2.0".
		mId = lat + "|" + lng;
		mData = "";
	}

	public MarkerItem(double lat, double lng, String title, String snippet, String imageUrl, String data) {
		mPosition = new LatLng(lat, lng);
		mTitle = title;
		mSnippet = snippet;
		// imageUrl must not be null. HTML-escaped ampersands are unescaped, e.g. "a?x=1&amp;y=2"
		// becomes "a?x=1&y=2".
		mImageUrl = imageUrl.replace("&amp;", "&");
		// Built from the requested coordinates, so an item that addMarker later shifts north keeps
		// the id of its original spot.
		mId = lat + "|" + lng;
		mData = data;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng pos) {
		mPosition = pos;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public Drawable getImage() {
		return mImage;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public String getId() {
		return mId;
	}

	public boolean getImageLoaded() {
		return imageLoaded;
	}
}
