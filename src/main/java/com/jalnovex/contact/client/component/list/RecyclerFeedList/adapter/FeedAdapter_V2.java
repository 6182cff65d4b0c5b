/*
 * Renders a RecyclerView list that mixes coupon rows and feed post rows, both read from the
 * mFeedData list held by BaseFeedAdapter. getItemViewType turns each item's type letter into 0 or
 * 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the views. Every
 * click listener calls a script function through MOMLHelper.runFunction, using the name
 * "function." plus a field of onClickMethods. Text height limits are saved by saveHeightLimits
 * when a holder is built and restored by restoreHeightLimits during binding. This undoes the
 * setHeight(0) collapse left by an earlier bind when RecyclerView reuses the holder.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.FeedURLSpan;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Feed;
import com.jalnovex.contact.client.component.list.common.CircleBorderTransformation;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.SquareViewPager;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 * Binds the mixed coupon and feed list through the two nested holder classes, with data and script
 * callbacks supplied through the BaseFeedAdapter constructor.
 */
public class FeedAdapter_V2 extends BaseFeedAdapter {

    public FeedAdapter_V2(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Type "C" gives 0 (coupon); "F" and any other letter give 1, so every non-coupon item is
     * drawn as a feed post.
     */
    @Override
    public int getItemViewType(int position) {

        Feed feed = mFeedData.getFeeds().get(position);

        if(feed.getType().equals("C")){
            return 0;
        }else if(feed.getType().equals("F")){
            return 1;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // The second argument is the view type from getItemViewType, despite its name: 0 inflates
        // the coupon layout and 1 the feed layout.
        if(position==0){
            // Coupon
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feed_item_coupon_v3, viewGroup, false);
            return new CouponViewHolder(itemView);
        }else if(position==1){
            // Feed
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.feed_item_main_v2, viewGroup, false);
            return new FeedViewHolder(itemView);
        }

        // getItemViewType only returns 0 or 1, so this branch is not reached through it.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final Feed feed = mFeedData.getFeeds().get(position);

        if(holder instanceof CouponViewHolder){

            final View.OnClickListener onCouponDownloadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download callback receives the coupon id and the whole feed as JSON, so
                    // the script can act on either.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponDownload, feed.getCouponId(),feed.toJson());
                }
            };

            final View.OnClickListener onCouponClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponClick, feed.toJson());
                }
            };

            // Loads a 200x200 circular, bordered coupon image. With NO_CACHE, Picasso neither
            // reads from nor writes to its memory cache for this request.
            RequestCreator requestCreator = Picasso.get()
                    .load(feed.getCpnImage())
                    .resize(200, 200)
                    .transform(new CircleBorderTransformation())
                    .placeholder(R.drawable.clear_bg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);

            CouponViewHolder couponHolder = (CouponViewHolder) holder;

            // Set image
            requestCreator.into(couponHolder.mCouponImg);

            // layout click
            couponHolder.mCouponLayout.setOnClickListener(onCouponClickListener);
            // shop name
            if (feed.getFranchiseGroupId() != null && !feed.getFranchiseGroupId().isEmpty()) {
                // The shop name is shown only for franchise coupons, meaning those with a
                // non-empty franchise group id.
                couponHolder.mCouponTitle.setText(feed.getCouponShopName());
                // A reused holder may still carry the setHeight(0) from an earlier non-franchise
                // bind, so the height limits saved at construction are put back.
                restoreHeightLimits(couponHolder.mCouponTitle, couponHolder.mCouponTitleHeightLimits);
            } else {
                couponHolder.mCouponTitle.setText("");
                // setHeight fixes both minimum and maximum to 0 pixels, which collapses the title
                // row until restoreHeightLimits undoes it.
                couponHolder.mCouponTitle.setHeight(0);
            }
            // description
            couponHolder.mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));
            // date
            if (feed.getTimeLimit().equals("Y")) {
                // The start date loses "00:00" and the end date loses " 00:00". For example, "D1
                // 00:00" and "D2 00:00" become "D1 " and "D2", which join into "D1 ~ D2".
                couponHolder.mCouponUseDate.setText(feed.getFromDate().replace("00:00", "")
                        + "~ " + feed.getThruDate().replace(" 00:00", ""));
            } else {
                couponHolder.mCouponUseDate.setText(R.string.coupon_unlimit);
            }
            // Download
            couponHolder.mCouponDownloadLayout.setOnClickListener(onCouponDownloadClickListener);
            // The icon and the layout around it both trigger the download, so a tap on either
            // counts.
            couponHolder.mCouponDownloadImg.setOnClickListener(onCouponDownloadClickListener);
            // status
            if (feed.getStatus().equals("C")) {
                // Status "C" shows the disabled icon and turns off both download targets. The else
                // branch turns them back on, because a reused holder may still be disabled.
                couponHolder.mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_disable_icon);
                couponHolder.mCouponDownloadImg.setEnabled(false);
                couponHolder.mCouponDownloadLayout.setEnabled(false);
            } else {
                couponHolder.mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_download_icon);
                couponHolder.mCouponDownloadImg.setEnabled(true);
                couponHolder.mCouponDownloadLayout.setEnabled(true);
            }


        }else if( holder instanceof FeedViewHolder){



            final View.OnClickListener onFeedClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. It stays in the listener until
                    // the row is bound again.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onFeedClick, position,feed.toJson());
                }
            };

            FeedViewHolder vh = (FeedViewHolder) holder;
            vh.mFeedLayout.setOnClickListener(onFeedClickListener);

            // ---------------- user icon ----------------
            if (feed.getIcon() == null) {
                // Cancels any pending load from a previous feed on this reused view so it cannot
                // replace the default icon later.
                Picasso.get().cancelRequest(vh.mUserIcon);
                vh.mUserIcon.setImageResource(R.drawable.none_icon);
            } else {
                Picasso.get().load(feed.getIcon())
                        .resize(77, 77)
                        .transform(new CircleTransformation())
                        .placeholder(R.drawable.clear_bg)
                        .into(vh.mUserIcon);
            }

            // ---------------- user name ----------------


            vh.mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));

            // ---------------- more btn ----------------
            final View.OnClickListener onMoreBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null comment or image URL is sent to the script as "" rather than null.
                    String memo = Util.decodeUrlQuery(feed.getComment());
                    if (memo == null) {
                        memo = "";
                    }
                    String imageUrl = feed.getImageUrl();
                    if (imageUrl == null) {
                        imageUrl = "";
                    }
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position,
                            feed.getFeedRecordSeqId(), feed.getOwnerId(), memo, imageUrl);
                }
            };
            vh.mMoreButton.setOnClickListener(onMoreBtnClickListener);
            // The login id is taken only when CertInfo exists and its status is exactly "login".
            String strLoginId = "";
            if (CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null) {
                if(CertInfo.getInstance().login_status.equals("login")) {
                    strLoginId = CertInfo.getInstance().login_id;
                }
            }
            // The more button is visible only when that login id equals the feed owner's id, so
            // only the owner sees it.
            if (!strLoginId.equals(feed.getOwnerId())) {
                vh.mMoreButton.setVisibility(View.GONE);
            } else {
                vh.mMoreButton.setVisibility(View.VISIBLE);
            }

            // ---------------- image ----------------
            if (feed.getPhotos() == null || feed.getPhotos().isEmpty()) {
                // No image
                vh.mImageViewPager.setVisibility(View.GONE);
                vh.mImageIndicator.setVisibility(View.GONE);
                vh.mHeaderDivider.setVisibility(View.VISIBLE);
            } else {
                vh.mImageViewPager.setVisibility(View.VISIBLE);
                vh.mImageIndicator.setVisibility(View.VISIBLE);
                vh.mHeaderDivider.setVisibility(View.GONE);
                // Each bind attaches a fresh pager adapter, so pages from a previous feed on a
                // reused holder are not kept.
                ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(
                        context, uiObj, onClickMethods);
                vh.mImageViewPager.setAdapter(imageViewPagerAdapter);

                // set page data (mainImage, subImage)
                imageViewPagerAdapter.setData(feed.getImageUrl(), feed.getPhotos());
                imageViewPagerAdapter.notifyDataSetChanged();

                // A single photo needs no page dots. With two or more, the indicator is attached
                // to the pager so it follows page changes.
                if (feed.getPhotos().size() <= 1) {
                    vh.mImageIndicator.setVisibility(View.GONE);
                } else {
                    vh.mImageIndicator.setViewPager(vh.mImageViewPager);
                }
            }

            // ---------------- text body ----------------
            vh.mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()),
                    TextView.BufferType.SPANNABLE);
            // The text was set with BufferType.SPANNABLE, which is why getText can be cast to
            // Spannable here.
            Spannable spanUserMemo = (Spannable) vh.mMainCommentUserMemo.getText();
            // Replace URLSpans by jalnovex URLSpans
            if (spanUserMemo != null) {
                // Each URLSpan is removed and replaced over the same start and end range with a
                // FeedURLSpan, so a link tap goes to the onClickLink script function instead of
                // the default handler.
                for (URLSpan span : vh.mMainCommentUserMemo.getUrls()) {
                    int start = spanUserMemo.getSpanStart(span);
                    int end = spanUserMemo.getSpanEnd(span);
                    spanUserMemo.removeSpan(span);
                    String url = span.getURL();
                    FeedURLSpan jalnovexSpan = new FeedURLSpan(url,
                            "function." + onClickMethods.onClickLink, uiObj);
                    spanUserMemo.setSpan(jalnovexSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The holder's memo view is kept in a final local so the posted Runnable below can
            // reach it.
            final TextView txtMemo = vh.mMainCommentUserMemo;
            // The "more" label opens the feed the same way as a tap on the whole row.
            vh.mMainCommentUserMemoMore.setOnClickListener(onFeedClickListener);
            // getLineCount is only meaningful after layout. If the view is already laid out, the
            // check runs now; otherwise it is posted to run after the next layout pass.
            if (txtMemo.isLaidOut()) {
                // メッセージの描画の設定が終わっている
                if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                    // 増えてるよ
                    vh.mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                    // The label is shown when the text needs more lines than maxLines allows, and
                    // its saved height limits are restored after any earlier collapse.
                    restoreHeightLimits(vh.mMainCommentUserMemoMore, vh.mMainCommentUserMemoMoreHeightLimits);
                } else {
                    // 増えてないよ
                    vh.mMainCommentUserMemoMore.setVisibility(View.GONE);
                    // When the text fits, the label is hidden and collapsed to 0 height.
                    vh.mMainCommentUserMemoMore.setHeight(0);
                }
            } else {
                // メッセージの描画の設定がまだだ
                txtMemo.post(new Runnable() {
                    @Override
                    public void run() {
                        // 発言エリアの描画が終了した。
                        if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                            // 増えてるよ
                            ((FeedViewHolder)holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                            restoreHeightLimits(((FeedViewHolder)holder).mMainCommentUserMemoMore,
                                    ((FeedViewHolder)holder).mMainCommentUserMemoMoreHeightLimits);
                        } else {
                            // 増えてないよ
                            ((FeedViewHolder)holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                            ((FeedViewHolder)holder).mMainCommentUserMemoMore.setHeight(0);
                        }
                    }
                });
            }

            // ---------------- like layout ----------------
            // Like Label
            vh.mLikeLabel.setText(Integer.toString(feed.getLike().getCnt()));
            // Like Button
            final View.OnClickListener onLikeButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLikeClick, position,
                            feed.getFeedRecordSeqId());
                }
            };
            // The like callback receives the bound position and the feed record id.
            vh.mLikeButton.setOnClickListener(onLikeButtonClickListener);
            // Mylike "Y" shows the selected heart; any other value shows the plain one, which also
            // resets a reused holder.
            if (feed.getLike().getMylike().equals("Y")) {
                vh.mLikeButton.setImageResource(R.drawable.v2_feed_like_icon_sel);
            } else {
                vh.mLikeButton.setImageResource(R.drawable.v2_feed_like_icon);
            }

            // ---------------- comment layout ----------------
            // Comment Label
            vh.mCommentLabel.setText(Integer.toString(feed.getCommentCnt()));
            // Comment Button
            final View.OnClickListener onCommentButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCommentClick, position,
                            feed.getFeedRecordSeqId());
                }
            };
            // The comment callback receives the same arguments as the like callback, the position
            // and feed record id.
            vh.mCommentButton.setOnClickListener(onCommentButtonClickListener);

            // time label
            vh.mTimeLabel.setText(Util.getDateFromTimestamp(feed.getCreatedStamp(), "yyyy/MM/dd HH:mm"));

        }
    }


    /**
     * Records {minLines, minHeight, maxLines, maxHeight}. TextView reports -1 for a line limit
     * that is set in pixels, and restoreHeightLimits uses that to choose lines or pixels. The
     * snapshot is taken when the holder is built, before any bind has called setHeight(0). After
     * that call both line getters would give -1, and the layout's values would be lost.
     */
    private static int[] saveHeightLimits(TextView tv) {
        return new int[] {tv.getMinLines(), tv.getMinHeight(), tv.getMaxLines(), tv.getMaxHeight()};
    }

    /**
     * Applies the line limit when it was recorded as 0 or more, otherwise the pixel height. For
     * example, {-1, 0, 2, x} sets minHeight 0 and maxLines 2.
     */
    private static void restoreHeightLimits(TextView tv, int[] limits) {
        if (limits[0] >= 0) tv.setMinLines(limits[0]); else tv.setMinHeight(limits[1]);
        if (limits[2] >= 0) tv.setMaxLines(limits[2]); else tv.setMaxHeight(limits[3]);
    }

    @Override
    public int getItemCount() {
        // Reports an empty list until feed data has been provided.
        if (mFeedData == null) {
            return 0;
        }
        return mFeedData.getFeeds().size();
    }

    /**
     * Looks up the coupon row's views once per inflated layout and saves the title's height limits
     * before any bind changes them.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        // Coupon
        public RelativeLayout mCouponLayout;
        public TextView mCouponTitle;
        public TextView mCouponDesc;
        public TextView mCouponUseDate;
        public RelativeLayout mCouponDownloadLayout;
        public ImageView mCouponDownloadImg;
        public ImageView mCouponImg;
        /**
         * The title's {minLines, minHeight, maxLines, maxHeight} as inflated, used to undo the
         * collapse for non-franchise coupons.
         */
        public int[] mCouponTitleHeightLimits;

        public CouponViewHolder(View itemView) {
            super(itemView);
            mCouponLayout = (RelativeLayout) itemView.findViewById(R.id.couponLayout);
            mCouponTitle = (TextView) itemView.findViewById(R.id.tvCouponTitle);
            mCouponDesc = (TextView) itemView.findViewById(R.id.tvCouponDesc);
            mCouponUseDate = (TextView) itemView.findViewById(R.id.tvCouponUseDate);
            mCouponDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.layoutCouponDownload);
            mCouponDownloadImg = (ImageView) itemView.findViewById(R.id.ivCouponIcon);
            mCouponImg = (ImageView) itemView.findViewById(R.id.ivCoupon);
            mCouponTitleHeightLimits = saveHeightLimits(mCouponTitle);
        }
    }

    /**
     * Looks up the feed row's views once per inflated layout, saves the "more" label's height
     * limits and sets the page indicator's colors.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mFeedLayout;
        public ImageView mUserIcon;
        public TextView mUserName;
        public ImageView mMoreButton;
        public SquareViewPager mImageViewPager;
        public CirclePageIndicator mImageIndicator;
        public TextView mMainCommentUserMemo;
        public TextView mMainCommentUserMemoMore;
        public TextView mLikeLabel;
        public ImageView mLikeButton;
        public TextView mCommentLabel;
        public ImageView mCommentButton;
        public TextView mTimeLabel;
        public TextView mDivider;

        public TextView mHeaderDivider;
        /**
         * The "more" label's limits as inflated, restored whenever long text makes the label
         * visible again.
         */
        public int[] mMainCommentUserMemoMoreHeightLimits;

        public FeedViewHolder(View itemView) {
            super(itemView);
            mFeedLayout = (LinearLayout) itemView.findViewById(R.id.feed_main);
            mUserIcon = (ImageView) itemView.findViewById(R.id.ivIconHead);
            // user name
            mUserName = (TextView) itemView.findViewById(R.id.tvWriterNameHead);
            // more button
            mMoreButton = (ImageView) itemView.findViewById(R.id.ivMore);
            // image
            mImageViewPager = (SquareViewPager) itemView.findViewById(R.id.vpImageViewPager);
            mImageIndicator = itemView.findViewById(R.id.indicator);
            // text
            mMainCommentUserMemo = itemView.findViewById(R.id.tvMainCommentUserMemo);
            mMainCommentUserMemoMore = itemView.findViewById(R.id.tvMainCommentUserMemoMore);
            // like
            mLikeLabel = (TextView) itemView.findViewById(R.id.tvLikeLabel);
            mLikeButton = (ImageView) itemView.findViewById(R.id.ivLikeText);
            // comment
            mCommentLabel = (TextView) itemView.findViewById(R.id.tvCommentLabel);
            mCommentButton = (ImageView) itemView.findViewById(R.id.ivComment);
            // time
            mTimeLabel = (TextView) itemView.findViewById(R.id.tvTime);
            // divider
            mDivider = (TextView) itemView.findViewById(R.id.tvDivider2);

            mHeaderDivider = (TextView) itemView.findViewById(R.id.tvHeaderDivider);
            mMainCommentUserMemoMoreHeightLimits = saveHeightLimits(mMainCommentUserMemoMore);

            // Gives the indicator a transparent background, an opaque red dot for the current page
            // and opaque white dots for the others.
            mImageIndicator.setBackgroundColor(0);
            mImageIndicator.setFillColor(0xFFFF0000);
            mImageIndicator.setPageColor(0xFFFFFFFF);
        }
    }

}
