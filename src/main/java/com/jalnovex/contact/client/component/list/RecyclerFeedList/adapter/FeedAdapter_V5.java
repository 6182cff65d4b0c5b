/*
 * Binds Feed records to one thumbnail layout that shows only the first photo, with a play marker
 * when that photo is a video. Both view types from getItemViewType inflate feed_item_main_v5 into
 * the same holder, so coupon and feed records look alike and differ only in what a tap on them
 * calls. getItemCount returns zero until feed data is set.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Feed;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class FeedAdapter_V5 extends BaseFeedAdapter {

    public FeedAdapter_V5(Context context, MOMLUIObject uiObject, OnClickMethods onClickMethods) {
        super(context, uiObject, onClickMethods);
    }

    @Override
    public int getItemViewType(int position) {
        // Records with type "C" return 0 and all others return 1; mFeedData must be set before
        // this is called, and a null type would throw.
        final Feed feed = mFeedData.getFeeds().get(position);
        if (feed.getType().equals("C")) {
            return 0; // coupon
        }
        return 1; // feed
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout into a FeedViewHolder, so every holder this
        // method returns passes the instanceof check in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v5, parent, false);
            return new FeedViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v5, parent, false);
            return new FeedViewHolder(view);
        } else {
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        // The base binding runs before the tap listener and the thumbnail below are set.
        super.onBindViewHolder(_holder, position);
        final Feed feed = mFeedData.getFeeds().get(position);
        if (_holder instanceof FeedViewHolder) {
            // Non-"feed" media on a feed item opens its link instead of the feed detail
            View.OnClickListener feedClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only type "F", matched case-insensitively, reaches the photo check. All
                    // other types, including coupon records, call onCouponClick with the position
                    // and the coupon text.
                    if (feed.getType().equalsIgnoreCase("F")) {
                        if (feed.getPhotos() != null && !feed.getPhotos().isEmpty()
                                && !feed.getPhotos().get(0).getType().equalsIgnoreCase("feed")) {
                            // For example, an "F" record whose first photo has type "video" opens
                            // that photo's video URL through onClickLink, while a first photo of
                            // type "feed", or no photos at all, calls onFeedClick with the
                            // position and the record's JSON.
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onClickLink, feed.getPhotos().get(0).getVideoUrl());
                        } else {
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onFeedClick, position, feed.toJson());
                        }
                    } else {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponClick, position, feed.getCouponText());
                    }
                }
            };

            ((FeedViewHolder) _holder).mFeedLayout.setOnClickListener(feedClick);
            View.OnClickListener moreClick  = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String comment = Util.decodeUrlQuery(feed.getComment());
                    String comment_1 = "";
                    if (comment != null) {
                        comment_1 = comment;
                    }

                    String imageUrl = feed.getImageUrl();
                    String imageUrl_1 = "";
                    if (imageUrl != null) {
                        imageUrl_1 = imageUrl;
                    }
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onListItemClick, position, feed.getFeedRecordSeqId(), feed.getOwnerId(), comment_1, imageUrl_1);
                }
            };

            // With no photos, any pending load into the image view is cancelled so a late image
            // cannot replace the no-image drawable. The play marker is made INVISIBLE, so it keeps
            // its space in the layout.
            if (feed.getPhotos() == null || feed.getPhotos().isEmpty()) {
                Picasso.get().cancelRequest(((FeedViewHolder) _holder).mImageViewPager);
                ((FeedViewHolder) _holder).mImageViewPager.setImageDrawable(context.getResources().getDrawable(R.drawable.no_feed_image));
                ((FeedViewHolder) _holder).mImageVideoPlay.setVisibility(View.INVISIBLE);
            } else {
                ((FeedViewHolder) _holder).mImageViewPager.setVisibility(View.VISIBLE);

                // Only the first photo is loaded, center-cropped to 512x512, with NO_CACHE
                // skipping the memory cache; the placeholder clears a recycled view's old image
                // while the new one loads.
                Picasso.get()
                        .load(feed.getPhotos().get(0).getImage())
                        .resize(512, 512)
                        .centerCrop()
                        .placeholder(R.drawable.clear_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(((FeedViewHolder) _holder).mImageViewPager);
                // The play marker shows only when the first photo's type is "video", matched
                // case-insensitively.
                if (feed.getPhotos().get(0).getType().equalsIgnoreCase("video")) {
                    ((FeedViewHolder) _holder).mImageVideoPlay.setVisibility(View.VISIBLE);
                } else {
                    ((FeedViewHolder) _holder).mImageVideoPlay.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 while mFeedData is null means no position is bound before the data is set.
        if (mFeedData == null) {
            return 0;
        }
        return mFeedData.getFeeds().size();
    }

    /**
     * Holds the four views of the v5 layout, looked up once by id when the holder is created.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mFeedLayout;
        public ImageView mImageViewPager;
        public ImageView mImageVideoPlay;
        public TextView mMainCommentUserMemo;

        public FeedViewHolder(View itemView) {
            super(itemView);
            mFeedLayout = (RelativeLayout) itemView.findViewById(R.id.feed_main);
            mImageViewPager = (ImageView) itemView.findViewById(R.id.ivImageViewpager);
            mImageVideoPlay = (ImageView) itemView.findViewById(R.id.ivVideoPlay);
            mMainCommentUserMemo = (TextView) itemView.findViewById(R.id.tvMainCommentUserMemo);
        }
    }
}
