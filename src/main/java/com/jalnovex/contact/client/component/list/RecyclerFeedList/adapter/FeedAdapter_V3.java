/*
 * Adapts a list of feed entries into four row layouts: a coupon card, a photo post whose layout
 * alternates between even and odd positions, and a text-only post. getItemViewType picks a type
 * number for each entry. onCreateViewHolder inflates the layout for that number and wraps it in a
 * CouponViewHolder or FeedViewHolder. onBindViewHolder fills the holder from the same entry and
 * wires taps that call script functions through MOMLHelper.runFunction, named "function." plus a
 * name from onClickMethods. The feed data, uiObj and onClickMethods are inherited from
 * BaseFeedAdapter, and getItemCount reports zero rows while the feed data is null.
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
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.FeedURLSpan;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Feed;
import com.jalnovex.contact.client.component.list.common.CircleBorderTransformation;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 * Holder fields are reused across rows, so every bind sets both branches of each visibility,
 * height and enabled state rather than only changing it in one case.
 */
public class FeedAdapter_V3 extends BaseFeedAdapter {

        public FeedAdapter_V3(Context context, MOMLUIObject uiObj, OnClickMethods onCM) {
            super(context, uiObj, onCM);
        }




        /**
         * A type "C" entry is always a coupon (0), even if it carries photos. Otherwise, an entry
         * with at least one photo gets 1 at an even position and 2 at an odd one, and an entry
         * without photos gets 3. For example, a photo post at position 3 gets 2, and the same post
         * at position 4 gets 1.
         */
        @Override
        public int getItemViewType(int position) {
            Feed feed = mFeedData.getFeeds().get(position);
            if (feed.getType().equals("C")) {
                    //  优惠券
                    return 0;
            }  else if (feed.getPhotos() != null && !feed.getPhotos().isEmpty()) {
                //  主体为偶数时
                if (position % 2 == 0) {
                    return 1;
                } else if(position % 2 != 0) {
                    //  主体为奇数时
                    return 2;
                }

                return 1;

            } else {
                //  没有图片的纯文本，使用文本布局
                return 3;
            }
        }

        /**
         * The numbers handled here must match those returned by getItemViewType. Types 1, 2 and 3
         * share FeedViewHolder, so the view a holder gets depends on which of the three layouts
         * was inflated.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //  普通优惠券
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_coupon_v3, parent, false);
                return new CouponViewHolder(view);
            } else if (viewType == 1) {
                //  双数主体
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v3_even, parent, false);
                return new FeedViewHolder(view);
            } else if (viewType == 2) {
                //  单数主体
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v3_odd, parent, false);
                return new FeedViewHolder(view);

            } else if(viewType == 3){
                //  文本主体
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v3_text, parent, false);
                return new FeedViewHolder(view);
            }

            return null;
        }

        /**
         * The base class binds first, then the holder's class chooses the branch. Listeners are
         * rebuilt on every bind and capture the final feed and position, so taps always report the
         * entry most recently bound to that holder.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            final Feed feed = mFeedData.getFeeds().get(position);

            //      优惠券
            if (holder instanceof CouponViewHolder) {
                // 下载优惠券的事件
                final View.OnClickListener downloadClick = new View.OnClickListener() {
                    // This listener goes on both the download icon and its surrounding layout. It
                    // passes the coupon id and the whole entry as JSON. A status of "C" disables
                    // both views, which stops the taps, and any other status enables them again.
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponDownload, feed.getCouponId(), feed.toJson());
                    }
                };

                // 点击优惠券看详情的事件
                final View.OnClickListener couponClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCouponClick, feed.toJson());
                    }
                };
                // The coupon image is resized to 200x200, drawn as a bordered circle, and skips
                // Picasso's memory cache, so it is fetched again on each bind. When no franchise
                // group id is present, the title is emptied and given zero height. Otherwise its
                // min and max height are reset to undo a zero height left by an earlier bind of
                // the same holder.
                Picasso.get()
                        .load(feed.getCpnImage())
                        .resize(200, 200)
                        .transform(new CircleBorderTransformation())
                        .placeholder(R.drawable.clear_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE ).into(((CouponViewHolder) holder).mCouponImg);

                ((CouponViewHolder) holder).mCouponLayout.setOnClickListener(couponClick);

                //  没有加盟店时，不显示任何文字
                if (feed.getFranchiseGroupId() == null || feed.getFranchiseGroupId().isEmpty()) {
                    ((CouponViewHolder) holder).mCouponTitle.setText("");
                    ((CouponViewHolder) holder).mCouponTitle.setHeight(0);
                } else{
                    ((CouponViewHolder) holder).mCouponTitle.setMinHeight(0);
                    ((CouponViewHolder) holder).mCouponTitle.setMaxHeight(Integer.MAX_VALUE);
                    ((CouponViewHolder) holder).mCouponTitle.setText(feed.getCouponShopName());
                }

                ((CouponViewHolder) holder).mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));
                // With a time limit, each date has "00:00" removed before the range is joined. For
                // example, "A 00:00" and "B 00:00" become "A ~ B": the space left after A comes
                // before the "~ ". Without a time limit, the unlimited-coupon string is shown
                // instead.
                if (feed.getTimeLimit().equals("Y")) {
                    ((CouponViewHolder) holder).mCouponUseDate.setText(feed.getFromDate().replace("00:00", "") + "~ " + feed.getThruDate().replace(" 00:00",""));
                } else {
                    ((CouponViewHolder) holder).mCouponUseDate.setText(R.string.coupon_unlimit);
                }

                ((CouponViewHolder) holder).mCouponDownloadImg.setOnClickListener(downloadClick);
                ((CouponViewHolder) holder).mCouponDownloadLayout.setOnClickListener(downloadClick);

                //  状态为"C"时禁用下载
                if (feed.getStatus().equals("C")) {
                    ((CouponViewHolder) holder).mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_disable_icon);
                    ((CouponViewHolder) holder).mCouponDownloadImg.setEnabled(false);
                    ((CouponViewHolder) holder).mCouponDownloadLayout.setEnabled(false);
                } else {
                    //  其他状态
                    ((CouponViewHolder) holder).mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_download_icon);
                    ((CouponViewHolder) holder).mCouponDownloadImg.setEnabled(true);
                    ((CouponViewHolder) holder).mCouponDownloadLayout.setEnabled(true);
                }

            } else if (holder instanceof FeedViewHolder) {
                //      投稿
                final View.OnClickListener feedClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onFeedClick, position, feed.toJson());
                    }
                };

                ((FeedViewHolder)holder).mFeedLayout.setOnClickListener(feedClick);

                if (feed.getIcon() == null) {
                    // Cancelling clears any load still pending from a previous bind of this
                    // recycled view, so that it cannot later replace the default icon.
                    Picasso.get().cancelRequest(((FeedViewHolder) holder).mUserIcon);
                    ((FeedViewHolder) holder).mUserIcon.setImageResource(R.drawable.none_icon);
                } else {
                    // The avatar is cut into a 77x77 circle and, unlike the other images here,
                    // uses Picasso's default memory caching.
                    Picasso.get()
                            .load(feed.getIcon())
                            .resize(77, 77)
                            .transform(new CircleTransformation())
                            .placeholder(R.drawable.clear_bg)
                            .into(((FeedViewHolder) holder).mUserIcon);
                }

                ((FeedViewHolder) holder).mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));



                //  编辑/删除动态按钮的事件
                final View.OnClickListener moreClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The edit or delete script receives the position, record id and owner id,
                        // plus the decoded comment and the image URL, with an empty string in
                        // place of either one when it is null.
                        String  comment = Util.decodeUrlQuery(feed.getComment());
                        if(comment == null){
                            comment = "";
                        }

                        String objectId = feed.getImageUrl();
                        if(objectId == null){
                            objectId = "";
                        }

                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position,
                                feed.getFeedRecordSeqId(), feed.getOwnerId(), comment, objectId);
                    }
                };

                ((FeedViewHolder) holder).mMoreButton.setOnClickListener(moreClick);

                //  非本人动态隐藏编辑按钮
                String loginId = "";
                // loginId takes the certificate's login id only when an instance exists and its
                // status is exactly "login". The more button is then shown only when this id
                // equals the entry's owner id.
                if (CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")) {
                    loginId = CertInfo.getInstance().login_id;
                }
                if (!loginId.equals(feed.getOwnerId())) {
                    ((FeedViewHolder) holder).mMoreButton.setVisibility(View.GONE);
                } else {
                    ((FeedViewHolder) holder).mMoreButton.setVisibility(View.VISIBLE);
                }


                // The image step runs only for entries with photos and only when the inflated
                // layout contains the image view. If either is missing, the image and play button
                // are left untouched.
                if(feed.getPhotos() != null && !feed.getPhotos().isEmpty() && ((FeedViewHolder)holder).mImageView != null)
                {
                        // Only the first photo is shown, center-cropped at 512x512 and without the
                        // memory cache. A first item whose type is "video" in any letter case
                        // shows the play button, and tapping it sends that item's video URL to the
                        // link script.
                        Picasso.get()
                                .load(feed.getPhotos().get(0).getImage()).resize(512, 512)
                                .centerCrop()
                                .placeholder(R.drawable.clear_bg)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(((FeedViewHolder)holder).mImageView);
                    //  第一张是视频时显示播放按钮
                    if(feed.getPhotos().get(0).getType().equalsIgnoreCase("video"))
                    {
                        ((FeedViewHolder)holder).mVideoPlay.setVisibility(View.VISIBLE);
                        ((FeedViewHolder)holder).mVideoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onClickLink, feed.getPhotos().get(0).getVideoUrl());
                            }
                        });
                    }
                    else
                    {
                        ((FeedViewHolder)holder).mVideoPlay.setVisibility(View.INVISIBLE);
                    }
                }

                //       事件文本·备注
                ((FeedViewHolder) holder).mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()), TextView.BufferType.SPANNABLE);
                // Setting the text with BufferType.SPANNABLE makes getText return a Spannable that
                // can be edited in place. Without it, the cast and the span replacement below
                // would not apply to the displayed text.
                Spannable span = (Spannable)((FeedViewHolder) holder).mMainCommentUserMemo.getText();
                if (span != null) {
                    // Each URLSpan found in the text is removed and replaced by a FeedURLSpan over
                    // the same start and end. Link taps then go to the onClickLink script with
                    // uiObj instead of the default URL handling.
                    URLSpan[] urls = ((FeedViewHolder) holder).mMainCommentUserMemo.getUrls();
                    for (URLSpan url: urls) {
                        int start = span.getSpanStart(url);
                        int end = span.getSpanEnd(url);
                        span.removeSpan(url);
                        span.setSpan(new FeedURLSpan(url.getURL(), "function." + onClickMethods.onClickLink, uiObj), start, end, 0);
                    }
                }
                // The memo view is held in a final local so the posted Runnable below can read its
                // line count.
                final TextView txtMemo = ((FeedViewHolder) holder).mMainCommentUserMemo;
                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setOnClickListener(feedClick);

                //  根据行数，动态展示查看更多按钮（并动态调整按钮所占高度）
                if(txtMemo.isLaidOut()) {
                    // The line count is only valid after the TextView has been laid out. If the
                    // view is already laid out, the check runs now; otherwise it is posted to the
                    // view's queue to run later. For example, with a maximum of 3 lines and a
                    // comment that wraps to 5, the "more" label is shown. The min and max height
                    // reset undoes a zero height set by an earlier bind of this holder.
                    if(txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                        ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMinHeight(0);
                        ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                        ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                    } else {
                        ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                        //  评论文本无需展示更多时，整体移动一行
                        ((FeedViewHolder) holder).mMainCommentUserMemoMore.setHeight(0);
                    }
                } else {
                    // The same check as above, deferred until the view has been laid out. Both
                    // branches must stay identical so that rows behave the same whichever path
                    // runs.
                    txtMemo.post(new Runnable() {
                        @Override
                        public void run() {
                            if(txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMinHeight(0);
                                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                            } else {
                                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                                //  评论文本无需展示更多时，整体移动一行
                                ((FeedViewHolder) holder).mMainCommentUserMemoMore.setHeight(0);
                            }
                        }
                    });
                }

                //  likes cnt & click listeners
                ((FeedViewHolder) holder).mLikeLabel.setText(Integer.toString(feed.getLike().getCnt()));
                // Like taps send the position and record id. The displayed count and icon come
                // only from the bound entry, so they update only after the data changes and the
                // row is bound again.
                final View.OnClickListener likeClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onLikeClick, position, feed.getFeedRecordSeqId());
                    }
                };
                ((FeedViewHolder) holder).mLikeButton.setOnClickListener(likeClick);
                // Only an exact "Y" in mylike shows the selected heart; any other value shows the
                // plain icon.
                if (feed.getLike().getMylike().equals("Y")) {
                    //已点赞
                    ((FeedViewHolder) holder).mLikeButton.setImageResource(R.drawable.v3_feed_like_icon_sel);
                } else {
                    //未点赞
                    ((FeedViewHolder) holder).mLikeButton.setImageResource(R.drawable.v3_feed_like_icon);
                }

                //  comments cnt & click listeners
                ((FeedViewHolder) holder).mCommentLabel.setText(Integer.toString(feed.getCommentCnt()));

                // Comment taps send the same position and record id pair as the like tap, but to
                // the comment script.
                final View.OnClickListener commentClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onCommentClick, position, feed.getFeedRecordSeqId());
                    }
                };
                ((FeedViewHolder) holder).mCommentButton.setOnClickListener(commentClick);
            }
        }




        /**
         * A null feed list yields zero rows; otherwise the count is the feed list's size.
         */
        @Override
        public int getItemCount() {
            if (mFeedData == null) {
                return 0;
            }
            return mFeedData.getFeeds().size();
        }



    /**
     * Looks up the views of whichever of the three post layouts was inflated. findViewById returns
     * null for an id that layout lacks, which is why the image view is checked for null before
     * use.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mFeedLayout;
        public ImageView mUserIcon;
        public TextView mUserName;
        public ImageView mMoreButton;

        public ImageView mImageView;
        public ImageView mVideoPlay;
        public TextView mMainCommentUserMemo;
        public TextView mMainCommentUserMemoMore;

        public TextView mLikeLabel;
        public ImageView mLikeButton;

        public TextView mCommentLabel;
        public ImageView mCommentButton;

        public FeedViewHolder(View itemView) {
            super(itemView);
            mFeedLayout = (LinearLayout)itemView.findViewById(R.id.feed_main);
            mUserIcon = (ImageView)itemView.findViewById(R.id.ivIconHead);
            mUserName = (TextView)itemView.findViewById(R.id.tvWriterNameHead);
            mMoreButton =(ImageView) itemView.findViewById(R.id.ivMore);
            // The image view and the play button sit in the photo layouts. A layout without these
            // ids leaves the fields null.
            mImageView = (ImageView)itemView.findViewById(R.id.ivImageViewpager);
            mVideoPlay = (ImageView)itemView.findViewById(R.id.ivVideoPlay);
            mMainCommentUserMemo = (TextView)itemView.findViewById(R.id.tvMainCommentUserMemo);
            mMainCommentUserMemoMore = (TextView)itemView.findViewById(R.id.tvMainCommentUserMemoMore);

            mLikeLabel = (TextView)itemView.findViewById(R.id.tvLikeLabel);
            mLikeButton = (ImageView)itemView.findViewById(R.id.ivLikeText);
            mCommentLabel = (TextView)itemView.findViewById(R.id.tvCommentLabel);
            mCommentButton = (ImageView)itemView.findViewById(R.id.ivComment);
        }
    }

    /**
     * Looks up the views of the coupon layout once per inflation, so binds reuse the same
     * references.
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

        public CouponViewHolder(View itemView) {
            super(itemView);
            couponFullLayout = (LinearLayout)itemView.findViewById(R.id.couponFullLayout);
            mCouponLayout = (RelativeLayout)itemView.findViewById(R.id.couponLayout);
            mCouponTitle = (TextView)itemView.findViewById(R.id.tvCouponTitle);
            mCouponDesc = (TextView)itemView.findViewById(R.id.tvCouponDesc);
            mCouponUseDate = (TextView)itemView.findViewById(R.id.tvCouponUseDate);
            mCouponDownloadLayout = (RelativeLayout)itemView.findViewById(R.id.layoutCouponDownload);
            mCouponDownloadImg = (ImageView)itemView.findViewById(R.id.ivCouponIcon);
            mCouponImg = (ImageView)itemView.findViewById(R.id.ivCoupon);
            // Padding on the outer coupon layout is zeroed in code every time a holder is created,
            // overriding any padding the layout file gives that view.
            couponFullLayout.setPadding(0, 0, 0, 0);
        }

    }

}
