/*
 * Holds the feed rows in a FeedsResponse and gives RecyclerView adapters the methods that change
 * them, each followed by the matching change notification. setData, addData, insertData, editData,
 * removeItemAt and removeAll are the ways rows enter or leave. setVideoThumbnailPattern must be
 * called before binding for video thumbnails to be built. On the first bind of each feed,
 * onBindViewHolder scans its comment for video links and adds thumbnail photos to the feed, built
 * directly for one kind of link and fetched over the network for the other. Binding the last row
 * asks the load-more listener for more rows; FeedAdapter overrides view creation and the item
 * count.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Feed;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.FeedsResponse;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.VimeoInfo;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int rowCount;

    public OnLoadMoreListener loadMoreListener;

    Context context;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;

    public FeedsResponse mFeedData;
    /**
     * Each pattern is split at "|" into a prefix and a suffix that are placed around the video id.
     * Both start empty, which splits into one part, so no thumbnail is built until
     * setVideoThumbnailPattern sets them.
     */
    private String youtubePattern = "";
    private String vimeoPattern = "";
    public int mTopMargin;

    public BaseFeedAdapter(Context ctx, MOMLUIObject obj, OnClickMethods methods){
        uiObj = obj;
        onClickMethods = methods;
        context = ctx;

        mFeedData = null;
     }

    public void setVideoThumbnailPattern(String ytb, String vimeo) {
        youtubePattern = ytb;
        vimeoPattern = vimeo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    /**
     * Replaces the whole list, creating the container on first use, and redraws every row.
     */
    public void setData(List<Feed> data) {
        if (mFeedData == null) {
            mFeedData = new FeedsResponse();
        }

        mFeedData.setFeeds( data );
        notifyDataSetChanged();
    }

    /**
     * Appends the rows and reports only the new ones, starting at the old size: 10 rows plus 5 new
     * ones notifies positions 10 to 14.
     */
    public void addData(List<Feed> data) {
        if (mFeedData == null) {
            mFeedData = new FeedsResponse();
        }
        int oldSize = mFeedData.size();
        mFeedData.addFeed(data);

        notifyItemRangeInserted(oldSize, data.size());
    }

    /**
     * Inserts the rows one by one at consecutive positions from idx, so their order is kept, and
     * then refreshes every row. Does nothing until setData or addData has created the container.
     */
    public void insertData (int idx, List<Feed> data) {
        if (mFeedData != null) {
            for (int i = 0; i < data.size(); i++, idx++) {
                mFeedData.addFeed(idx, data.get(i));
            }
            notifyItemRangeInserted(0, data.size());
            notifyDataSetChanged();
        }
    }

    public void editData(int position, Feed data) {
        if ( mFeedData != null ){
            mFeedData.setFeed(position, data);
            notifyItemChanged( position );
        }
    }

    /**
     * After the removal, rows from position to the end are rebound so that positions captured by
     * click handlers at bind time match again: removing row 3 of 10 rebinds positions 3 to 8.
     */
    public void removeItemAt( int position ) {
        if ( mFeedData != null ){
            mFeedData.removeFeed(position);
            notifyItemRemoved( position );
            notifyItemRangeChanged(position, mFeedData.size() - position);
        }
    }

    public void removeAll() {
        if ( mFeedData != null ){
            mFeedData.removeAll();
            notifyDataSetChanged();
        }
    }



    /**
     * Returns the creation stamp of the last row, or an empty string when no data has been set or
     * that row is null.
     */
    public String getLastFeedCreatedStamp() {
        if ( mFeedData != null ){
            Feed feed = mFeedData.getFeed( mFeedData.size() - 1);
            if ( feed != null)
                return feed.getCreatedStamp();
        }
        return "";
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Feed feed = mFeedData.getFeed(position);
        if ( feed != null ){
            // The flag is set before scanning, so each Feed object is scanned only once even
            // though rows are rebound often; a Feed object put in by editData or setData is
            // scanned again.
            if (feed.videoPhotoAdded == false) {
                feed.videoPhotoAdded = true;
                List<String> urls = Util.UrlHtml(feed.getComment());

                if (urls != null) {
                    for (final String url : urls) {
                        // A video id starts with a one-letter kind: "Y" uses the direct pattern
                        // and any other letter uses the lookup. The letter is dropped when the URL
                        // is built.
                        String vId = Util.getVideoId(url);
                        if (vId == null) continue;

                        if (vId.startsWith("Y")) {
                            String[] pat = youtubePattern.split("\\|");
                            // With pattern "pre|post" and id "Yabc" the URL is "preabcpost". Too
                            // few parts returns from the whole bind, which skips the remaining
                            // links and the load-more check for this call.
                            if (pat.length < 2) return;
                            String imgUrl = pat[0] + vId.substring(1) + pat[1];
                            feed.addPhoto(imgUrl, url);

                        } else {
                            // get video thumbnail for vimeo
                            String[] pat = vimeoPattern.split("\\|");
                            if (pat.length < 2) return;
                            String vimeoUrl = pat[0] + vId.substring(1) + pat[1];
                            StringRequest req;
                            // The response is parsed as a JSON array of VimeoInfo. The first
                            // entry's large thumbnail becomes a photo and the row at the bound
                            // position is refreshed; that binds it again, but the scan is skipped
                            // because the flag is set.
                            req = new StringRequest(Request.Method.GET, vimeoUrl,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            Log.i("MOML", response);
                                            Gson gson = new GsonBuilder().create();
                                            VimeoInfo[] info = gson.fromJson(response, VimeoInfo[].class);

                                            if (info.length > 0) {
                                                feed.addPhoto(info[0].getThumbnail_large(), url);
                                                notifyItemChanged(position);
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    error.printStackTrace();
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    // Sends the WebView cookies held for the request URL.
                                    String cookieString = CookieManager.getInstance().getCookie(getUrl());
                                    return Collections.singletonMap("Cookie", cookieString);
                                }
                            };

                            // The tag, the video id plus "vimeo", lets the queue's requests for
                            // one video be cancelled by tag.
                            req.setTag(vId + "vimeo");

                            JalnovexApplication.getRequestQueue().add(req);
                        }
                    }
                }
            }
            // Fires every time the last row is bound, so the listener can be called more than once
            // for the same end of the list.
            if ( position == (mFeedData.size() - 1) && loadMoreListener != null){
                loadMoreListener.onLoadMore();
            }

        }
    }



    @Override
    public int getItemCount() {
        return 0;
    }
}
