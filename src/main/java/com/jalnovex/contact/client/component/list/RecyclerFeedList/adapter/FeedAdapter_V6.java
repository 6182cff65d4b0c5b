/*
 * Shows a scrolling list that mixes coupon entries and user feed posts, taking its items from the
 * base class's mFeedData and the context, uiObj and onClickMethods it also inherits.
 * getItemViewType sorts each Feed into coupon or post, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills that holder's views from the Feed. Images load asynchronously
 * through Picasso. Each click listener calls MOMLHelper.runFunction with "function." plus a
 * handler name taken from onClickMethods, so the script side decides what a tap does.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Feed;
import com.jalnovex.contact.client.component.list.common.CircleBorderTransformation;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class FeedAdapter_V6 extends BaseFeedAdapter {

    /**
     * Holder for coupon rows; it looks up every child view of feed_item_coupon_v3 once, so later
     * binds can reuse the references instead of searching the view tree again.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout couponFullLayout;
        public RelativeLayout mCouponLayout;
        public TextView mCouponTitle;
        public TextView mCouponDesc;
        public TextView mCouponUseDate;
        public RelativeLayout mCouponDownloadLayout;
        public ImageView mCouponDownloadImg;
        public ImageView mCouponImg;

        /**
         * インスタンス初期化時の処理
         *
         */
        public CouponViewHolder(final View itemView) {
            super(itemView);

            this.couponFullLayout = (LinearLayout)itemView.findViewById(R.id.couponFullLayout);
            this.mCouponLayout = (RelativeLayout)itemView.findViewById(R.id.couponLayout);
            this.mCouponTitle = (TextView)itemView.findViewById(R.id.tvCouponTitle);
            this.mCouponDesc = (TextView)itemView.findViewById(R.id.tvCouponDesc);
            this.mCouponUseDate = (TextView)itemView.findViewById(R.id.tvCouponUseDate);
            this.mCouponDownloadLayout = (RelativeLayout)itemView.findViewById(R.id.layoutCouponDownload);
            this.mCouponDownloadImg = (ImageView)itemView.findViewById(R.id.ivCouponIcon);
            this.mCouponImg = (ImageView)itemView.findViewById(R.id.ivCoupon);

            // Zeroes the outer container's padding in code, whatever padding the layout file gives
            // it.
            this.couponFullLayout.setPadding(0,0,0,0);
        }
    }

    /**
     * Holder for post rows from feed_item_main_v6, holding the poster header, single photo,
     * comment text, like and comment buttons and time label.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mFeedLayout; // フィード部分（アイコン、名前、イメージ、コメント、いいね、コメントなど）

        public ImageView mUserIcon;
        public TextView mUserName;

        public ImageView mMoreButton;


        public ImageView mImageView; // ユーザ(被)イメージ部分
        public TextView mMainCommentUserMemo; // ユーザ(被)コメント部分

        public Button mLikeButton;
        public Button mCommentButton;

        public TextView mTimeLabel;


        public TextView mDivider;
        public TextView mHeaderDivider;

        /**
         * インスタンス初期化時の処理
         *
         */
        public FeedViewHolder(final View itemView) {
            super(itemView);
            mFeedLayout = (LinearLayout)itemView.findViewById(R.id.feed_main);

            mUserIcon = (ImageView)itemView.findViewById(R.id.ivIconHead);
            mUserName = (TextView)itemView.findViewById( R.id.tvWriterNameHead);

            mMoreButton = (ImageView)itemView.findViewById( R.id.ivMore);

            mImageView = (ImageView)itemView.findViewById( R.id.ivImageView);

            mMainCommentUserMemo = (TextView)itemView.findViewById( R.id.tvMainCommentUserMemo);

            mLikeButton = (Button)itemView.findViewById( R.id.btnLike);
            mCommentButton = (Button)itemView.findViewById( R.id.btnComment);

            mTimeLabel = (TextView)itemView.findViewById( R.id.tvTime);

            mDivider = (TextView)itemView.findViewById(R.id.tvDivider2);
            mHeaderDivider = (TextView)itemView.findViewById(R.id.tvHeaderDivider);
        }
    }

    public FeedAdapter_V6(final Context context, final MOMLUIObject uiObj, final OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Type "C" maps to 0 (coupon). "F" and any other value fall through to 1, so an unknown type
     * is drawn as a normal post.
     */
    @Override
    public int getItemViewType(int position) {
        Feed feed = mFeedData.getFeeds().get(position);
        if (feed.getType().equals("C")) {
            return 0;
        } else if (feed.getType().equals("F")) {
            return 1;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // These two values must match getItemViewType, which only returns 0 or 1, so the trailing
        // null return is not reached for this adapter's own types.
        if (viewType == 0) { //coupon
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_coupon_v3, parent, false);
            return new CouponViewHolder(view);
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v6, parent, false);
            return new FeedViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Uses the same list whose size getItemCount reports, so position is within range here.
        final Feed feed = mFeedData.getFeeds().get(position);
        if (holder instanceof CouponViewHolder) {

            // Listeners are rebuilt on every bind and capture this call's feed, so a recycled
            // holder always reports the item it currently shows rather than an earlier one.
            final View.OnClickListener couponDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                        // Sends the coupon id plus the whole feed serialised as JSON to the
                        // script's download handler.
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponDownload, feed.getCouponId(), feed.toJson());
                }
            };
            final View.OnClickListener couponClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponClick,feed.toJson());
                }
            };
            // Coupon art is scaled to 200x200 and drawn inside a circular border. The clear
            // placeholder blanks out any image left from a previous item while loading. NO_CACHE
            // skips the memory cache for both reading and storing.
            final RequestCreator requestCreator = Picasso.get().load(feed.getCpnImage()).resize(200, 200).transform(new CircleBorderTransformation()).placeholder(R.drawable.clear_bg).memoryPolicy(MemoryPolicy.NO_CACHE);
            final CouponViewHolder viewHolder = (CouponViewHolder) holder;
            requestCreator.into(viewHolder.mCouponImg);
            viewHolder.mCouponLayout.setOnClickListener(couponClickListener);

            // A recycled holder may have had its title forced to zero height by the else branch,
            // and TextView.setHeight fixes both minimum and maximum, so both are reset here before
            // the shop name is shown.
            if ( feed.getFranchiseGroupId() != null && !feed.getFranchiseGroupId().isEmpty()) {
                viewHolder.mCouponTitle.setMinHeight(0);
                viewHolder.mCouponTitle.setMaxHeight(Integer.MAX_VALUE);
                viewHolder.mCouponTitle.setText(feed.getCouponShopName());
            } else {
                // With no franchise group, the title is emptied and collapsed to zero height
                // instead of hidden.
                viewHolder.mCouponTitle.setText("");
                viewHolder.mCouponTitle.setHeight(0);
            }
            viewHolder.mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));
            // The start has "00:00" stripped and the end " 00:00", so a start of "D1 00:00" and an
            // end of "D2 00:00" give "D1 ~ D2". Otherwise the string resource marking the coupon
            // as unlimited is shown.
            if ( feed.getTimeLimit().equals("Y") ) {
                viewHolder.mCouponUseDate.setText(feed.getFromDate().replace("00:00","") + "~ " + feed.getThruDate().replace(" 00:00",""));
            } else {
                viewHolder.mCouponUseDate.setText(R.string.coupon_unlimit);
            }

            // Both the icon and the layout around it start a download, which makes the tap area
            // larger than the icon alone.
            viewHolder.mCouponDownloadImg.setOnClickListener(couponDownloadListener);
            viewHolder.mCouponDownloadLayout.setOnClickListener(couponDownloadListener);

            // Status "C" shows the disabled icon and turns off both tap targets. The other branch
            // must set everything back explicitly, because the holder may come from a disabled
            // coupon.
            if (feed.getStatus().equals("C")) {
                viewHolder.mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_disable_icon);
                viewHolder.mCouponDownloadImg.setEnabled(false);
                viewHolder.mCouponDownloadLayout.setEnabled(false);
            } else {
                viewHolder.mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_download_icon);
                viewHolder.mCouponDownloadImg.setEnabled(true);
                viewHolder.mCouponDownloadLayout.setEnabled(true);
            }

        } else if (holder instanceof FeedViewHolder) {
            final View.OnClickListener feedClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Passes the bind-time position and the feed as JSON to the feed-click
                    // handler.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onFeedClick, position, feed.toJson());
                }
            };

            final FeedViewHolder viewHolder = (FeedViewHolder) holder;
            viewHolder.mFeedLayout.setOnClickListener(feedClickListener);

            // Cancelling first stops a still-running load started for this recycled view from
            // replacing the default icon when it finishes.
            if (feed.getIcon() == null) {
                Picasso.get().cancelRequest(viewHolder.mUserIcon);
                viewHolder.mUserIcon.setImageResource(R.drawable.none_icon);
            } else {
                // The icon is loaded at 77x77 and cropped to a circle, with the clear placeholder
                // shown until it arrives.
                final RequestCreator requestCreator = Picasso.get().load(feed.getIcon()).resize(77, 77).transform(new CircleTransformation()).placeholder(R.drawable.clear_bg);
                requestCreator.into(viewHolder.mUserIcon);
            }
            viewHolder.mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));

            final View.OnClickListener moreClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Null comment or image URL are sent as empty strings, so the handler always
                    // receives five defined arguments.
                    String comment = Util.decodeUrlQuery(feed.getComment());
                    if (comment == null)
                        comment = "";

                    String photoPath = feed.getImageUrl();
                    if (photoPath == null)
                        photoPath = "";

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, feed.getFeedRecordSeqId(), feed.getOwnerId(), comment, photoPath);
                }
            };
            viewHolder.mMoreButton.setOnClickListener(moreClickListener);
            // The viewer's id is taken from CertInfo only when a login is recorded there;
            // otherwise it stays empty.
            String myuserid = "";
            if (CertInfo.getInstance() != null) {
                if (CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals( "login" ))
                    myuserid = CertInfo.getInstance().login_id;
            }
            // The more menu is shown when the viewer's id equals the feed owner's id and hidden in
            // every other case, so it appears on the viewer's own posts.
            if (!myuserid.equals(feed.getOwnerId())) {
                // -- Disable more button
                viewHolder.mMoreButton.setVisibility(View.GONE);
            } else {
                // -- Enable more button
                viewHolder.mMoreButton.setVisibility(View.VISIBLE);
            }

            // Only the first photo is shown, center-cropped to 512x512 and kept out of the memory
            // cache; with no photos the view is removed from layout with GONE.
            if (feed.getPhotos() != null && !feed.getPhotos().isEmpty()) {
                viewHolder.mImageView.setVisibility(View.VISIBLE);
                final RequestCreator requestCreator = Picasso.get().load(feed.getPhotos().get(0).getImage())
                        .resize(512, 512).centerCrop()
                        .placeholder(R.drawable.clear_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE);
                requestCreator.into(viewHolder.mImageView);
            } else {
                viewHolder.mImageView.setVisibility(View.GONE);
            }
            viewHolder.mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()));

            // The label is the like string, a newline, then the count in brackets, so a count of 3
            // gives "<like text>\n(3)".
            viewHolder.mLikeButton.setText(context.getResources().getString(R.string.feed_like) + "\n(" + Integer.toString(feed.getLike().getCnt()) + ")");
            final View.OnClickListener likeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLikeClick, position, feed.getFeedRecordSeqId());
                }
            };
            viewHolder.mLikeButton.setOnClickListener(likeClickListener);
            // Red marks a post the viewer has liked ("Y"); every other value gets gray. Both
            // branches set a colour because recycled buttons keep their last one.
            if (feed.getLike().getMylike().equals("Y")) {
                viewHolder.mLikeButton.setTextColor(Color.RED);
            } else {
                viewHolder.mLikeButton.setTextColor(Color.parseColor("#a0a0a0"));
            }
            // Same two-line label as the like button, built from the comment count.
            viewHolder.mCommentButton.setText(context.getResources().getString(R.string.feed_comment) + "\n(" + Integer.toString(feed.getCommentCnt()) + ")");
            final View.OnClickListener commentClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Passes the position and the feed's record sequence id to the comment
                    // handler.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCommentClick, position, feed.getFeedRecordSeqId());
                }
            };
            viewHolder.mCommentButton.setOnClickListener(commentClickListener);

            // Turns the created timestamp into "yyyy/MM/dd HH:mm" text through Util.
            final String timeformat = Util.getDateFromTimestamp(feed.getCreatedStamp(), "yyyy/MM/dd HH:mm");
            viewHolder.mTimeLabel.setText(timeformat);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any data is set, which lets the list be shown while empty.
        if (mFeedData == null) {
            return 0;
        } else {
            return mFeedData.getFeeds().size();
        }
    }
}
