/*
 * Shows a scrolling list that mixes coupon entries and user feed posts from the inherited
 * mFeedData, with one layout per kind chosen by getItemViewType and onCreateViewHolder.
 * onBindViewHolder fills each holder, wiring every tap to a script function named "function." plus
 * a handler name from onClickMethods, called through MOMLHelper with uiObj. Posts can show several
 * photos in a square pager with a dot indicator. Links in the comment text are rerouted to a
 * script handler, and a "more" label appears when the comment runs past its line limit, checked
 * after layout if needed.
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

public class FeedAdapter_V7 extends BaseFeedAdapter {

    /**
     * Holder for coupon rows from feed_item_coupon_v3; each child view is looked up once here and
     * reused on every later bind.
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
        }
    }

    /**
     * Holder for post rows from feed_item_main_v7: poster header, photo pager with indicator,
     * comment text with its "more" label, and time label.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mFeedLayout; // フィード部分（アイコン、名前、イメージ、コメント、いいね、コメントなど）
        public ImageView mUserIcon;
        public TextView mUserName;
        public ImageView mMoreButton;

        public SquareViewPager mImageViewPager; // ユーザ(被)イメージ部分
        public CirclePageIndicator mImageIndicator;
        public TextView mMainCommentUserMemo; // ユーザ(被)コメント部分
        public TextView mMainCommentUserMemoMore;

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

            mImageViewPager = (SquareViewPager)itemView.findViewById( R.id.vpImageViewPager);
            mImageIndicator = (CirclePageIndicator)itemView.findViewById( R.id.indicator);

            mMainCommentUserMemo = (TextView)itemView.findViewById( R.id.tvMainCommentUserMemo);
            mMainCommentUserMemoMore = (TextView)itemView.findViewById( R.id.tvMainCommentUserMemoMore);

            mTimeLabel = (TextView)itemView.findViewById( R.id.tvTime);

            mDivider = (TextView)itemView.findViewById(R.id.tvDivider2);
            mHeaderDivider = (TextView)itemView.findViewById(R.id.tvDivider1);

            // Indicator colours are ARGB: 0 is fully transparent, 0xFFFF0000 opaque red for the
            // current page, 0xFFFFFFFF opaque white for the others.
            mImageIndicator.setBackgroundColor(0);
            mImageIndicator.setFillColor(0xFFFF0000);
            mImageIndicator.setPageColor(0xFFFFFFFF);
        }
    }

    public FeedAdapter_V7(final Context context, final MOMLUIObject uiObj, final OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * "C" yields 0 (coupon). "F" and any unrecognised type both yield 1, so unknown entries render
     * as posts.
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
        // The view types handled here must match getItemViewType; since it only gives 0 or 1, the
        // null return is not reached for those types.
        if (viewType == 0) { //coupon
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_coupon_v3, parent, false);
            return new CouponViewHolder(view);
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v7, parent, false);
            return new FeedViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Indexes the same list that getItemCount measures.
        final Feed feed = mFeedData.getFeeds().get(position);
        if (holder instanceof CouponViewHolder) {

            // Listeners are created on every bind and capture this call's feed and position, so a
            // reused holder never fires for its previous item.
            final View.OnClickListener couponDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponDownload, feed.getCouponId(), feed.toJson());
                }
            };
            final View.OnClickListener couponClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponClick,feed.toJson());
                }
            };
            // Coupon art: 200x200 with a circular border, a clear placeholder that hides the
            // previous item's image, and NO_CACHE to bypass the memory cache.
            final RequestCreator requestCreator = Picasso.get().load(feed.getCpnImage()).resize(200, 200).transform(new CircleBorderTransformation()).placeholder(R.drawable.clear_bg).memoryPolicy(MemoryPolicy.NO_CACHE);
            final CouponViewHolder viewHolder = (CouponViewHolder) holder;
            requestCreator.into(viewHolder.mCouponImg);
            viewHolder.mCouponLayout.setOnClickListener(couponClickListener);

            // setHeight(0) in the else branch fixes both min and max height, so a recycled title
            // needs both limits reset to take its natural height again.
            if ( feed.getFranchiseGroupId() != null && !feed.getFranchiseGroupId().isEmpty()) {
                viewHolder.mCouponTitle.setText(feed.getCouponShopName());
                viewHolder.mCouponTitle.setMinHeight(0);
                viewHolder.mCouponTitle.setMaxHeight(Integer.MAX_VALUE);
            } else {
                viewHolder.mCouponTitle.setText("");
                viewHolder.mCouponTitle.setHeight(0);
            }
            viewHolder.mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));
            // Start loses "00:00" and end loses " 00:00", so "D1 00:00" and "D2 00:00" join as "D1
            // ~ D2"; without a time limit the unlimited string resource is used.
            if ( feed.getTimeLimit().equals("Y") ) {
                viewHolder.mCouponUseDate.setText(feed.getFromDate().replace("00:00","") + "~ " + feed.getThruDate().replace(" 00:00",""));
            } else {
                viewHolder.mCouponUseDate.setText(R.string.coupon_unlimit);
            }

            viewHolder.mCouponDownloadImg.setOnClickListener(couponDownloadListener);
            viewHolder.mCouponDownloadLayout.setOnClickListener(couponDownloadListener);

            // Status "C" disables both download targets. The else branch re-enables them because a
            // reused holder may still be disabled from an earlier coupon.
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
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onFeedClick, position, feed.toJson());
                }
            };

            final FeedViewHolder viewHolder = (FeedViewHolder) holder;
            viewHolder.mFeedLayout.setOnClickListener(feedClickListener);

            // Cancelling the pending request keeps an earlier load for this reused view from
            // overwriting the default icon later.
            if (feed.getIcon() == null) {
                Picasso.get().cancelRequest(viewHolder.mUserIcon);
                viewHolder.mUserIcon.setImageResource(R.drawable.none_icon);
            } else {
                final RequestCreator requestCreator = Picasso.get().load(feed.getIcon()).resize(77, 77).transform(new CircleTransformation()).placeholder(R.drawable.clear_bg);
                requestCreator.into(viewHolder.mUserIcon);
            }
            viewHolder.mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));

            final View.OnClickListener moreClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Null comment and image URL become empty strings before the call.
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
            // Empty unless CertInfo records a "login" status, in which case it holds login_id. The
            // more button is shown when this id equals the owner id.
            String myuserid = "";
            if (CertInfo.getInstance() != null) {
                if (CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals( "login" ))
                    myuserid = CertInfo.getInstance().login_id;
            }
            if (!myuserid.equals(feed.getOwnerId())) {
                // -- Disable more button
                viewHolder.mMoreButton.setVisibility(View.GONE);
            } else {
                // -- Enable more button
                viewHolder.mMoreButton.setVisibility(View.VISIBLE);
            }

            if (feed.getPhotos() != null && !feed.getPhotos().isEmpty()) {
                viewHolder.mImageViewPager.setVisibility(View.VISIBLE);
                viewHolder.mImageIndicator.setVisibility(View.VISIBLE);
                // A new pager adapter is made on every bind. It is attached before the indicator
                // is linked, because CirclePageIndicator.setViewPager requires the pager to
                // already have an adapter.
                final ImageViewPagerAdapter imagePagerAdapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
                viewHolder.mImageViewPager.setAdapter(imagePagerAdapter);
                // Receives both the single image URL and the photo list; notifyDataSetChanged then
                // makes the pager redraw its pages from the new data.
                imagePagerAdapter.setData(feed.getImageUrl(), feed.getPhotos());
                imagePagerAdapter.notifyDataSetChanged();
                // With one photo there is nothing to page between, so the indicator is hidden;
                // with two or more it is tied to the pager to track the current page.
                if (feed.getPhotos().size() <= 1) {
                    viewHolder.mImageIndicator.setVisibility(View.GONE);
                }
                else
                    viewHolder.mImageIndicator.setViewPager(viewHolder.mImageViewPager);
            } else {
                viewHolder.mImageViewPager.setVisibility(View.GONE);
                viewHolder.mImageIndicator.setVisibility(View.GONE);
            }
            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below depends
            // on.
            viewHolder.mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()), android.widget.TextView.BufferType.SPANNABLE);

            // リンクを FeedURLSpan に置き換えてクリック時に MOML 関数を呼ぶ
            final Spannable spannable = (Spannable) viewHolder.mMainCommentUserMemo.getText();
            if (spannable != null) {
                for (final URLSpan span : viewHolder.mMainCommentUserMemo.getUrls()) {
                    // Start and end must be read before removeSpan, since a removed span no longer
                    // has a position; the replacement then covers exactly the same characters.
                    final int start = spannable.getSpanStart(span);
                    final int end = spannable.getSpanEnd(span);
                    spannable.removeSpan(span);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the
                    // link.
                    spannable.setSpan(new FeedURLSpan(span.getURL(), "function." + onClickMethods.onClickLink, uiObj), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            final TextView txtMemo = viewHolder.mMainCommentUserMemo;
            // Tapping "more" opens the feed like tapping the whole item.
            viewHolder.mMainCommentUserMemoMore.setOnClickListener(feedClickListener);
            // getLineCount is only meaningful after layout, so a view that is not yet laid out has
            // the check posted to the UI thread to run later.
            if (txtMemo.isLaidOut()) {
                // Text longer than maxLines shows the label. As with the coupon title,
                // setHeight(0) fixed both limits, so min and max are reset when it is shown again.
                if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                    viewHolder.mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                    viewHolder.mMainCommentUserMemoMore.setMinHeight(0);
                    viewHolder.mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                }
                else {
                    viewHolder.mMainCommentUserMemoMore.setVisibility(View.GONE);
                    viewHolder.mMainCommentUserMemoMore.setHeight(0);
                }
            } else {
                txtMemo.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same rule as the laid-out branch, run after layout. Example: maxLines 3
                        // and a five-line comment show the label.
                        if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                            ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                            ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMinHeight(0);
                            ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                        }
                        else {
                            ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                            ((FeedViewHolder) holder).mMainCommentUserMemoMore.setHeight(0);
                        }
                    }
                });
            }

            // The created timestamp is rendered as "yyyy/MM/dd HH:mm" by Util.
            final String timeformat = Util.getDateFromTimestamp(feed.getCreatedStamp(), "yyyy/MM/dd HH:mm");
            viewHolder.mTimeLabel.setText(timeformat);
        }
    }

    @Override
    public int getItemCount() {
        // Before data is assigned the list reports no items rather than reading a null mFeedData.
        if (mFeedData == null) {
            return 0;
        } else {
            return mFeedData.getFeeds().size();
        }
    }
}
