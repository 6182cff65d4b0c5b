/*
 * Clickable URL span that, when tapped, runs a script function with its URL instead of opening a
 * browser. It can be written to and read from a Parcel.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.URLSpan;
import android.view.View;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class FeedURLSpan extends URLSpan implements Parcelable {
    private MOMLUIObject mUiObj;
    private String mUrl;
    private String onClickLink;

    public FeedURLSpan(String url, String onClickLink, MOMLUIObject uiObj) {
        super(url);
        mUrl = url;
        this.onClickLink = onClickLink;
        mUiObj = uiObj;
    }

    /**
     * super(in) reads the URL string first, so the order here must match writeToParcel: URL, then
     * onClickLink.
     */
    private FeedURLSpan(Parcel in) {
        super(in);
        mUrl = getURL();
        this.onClickLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(onClickLink);
    }

    public static final Creator<FeedURLSpan> CREATOR = new Creator<FeedURLSpan>() {
        @Override
        public FeedURLSpan createFromParcel(Parcel in) {
            return new FeedURLSpan(in);
        }

        @Override
        public FeedURLSpan[] newArray(int size) {
            return new FeedURLSpan[size];
        }
    };

    @Override
    public void onClick(View widget) {
        // onClickLink is passed as it is, so it must already be a full script function name.
        MOMLHelper.runFunction(mUiObj, onClickLink, mUrl);
    }
}
