/*
 * Binds a list of Feed records to a RecyclerView, showing records whose type is "C" as coupon
 * cards and all others as feed posts with an author, a photo pager, a comment with links, and like
 * and comment buttons. getItemViewType maps each record to 0 or 1, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills that holder from the record at the same
 * position. The feed data, the UI object and the callback names come from the base adapter. Every
 * tap calls MOMLHelper.runFunction with "function." prefixed to one of those callback names.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.URLSpan;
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

public class FeedAdapter_V4 extends BaseFeedAdapter  {

    public FeedAdapter_V4(Context context, MOMLUIObject uiObject, OnClickMethods onClickMethods) {
        super(context, uiObject, onClickMethods);
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the record directly, so mFeedData must be set before types are requested;
        // getItemCount reports 0 while it is null. A record with a null type would throw here.
        final Feed feed = mFeedData.getFeeds().get(position);
        if (feed.getType().equals("C")) {
            return 0; // coupon
        }
        return 1; // feed
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the coupon layout and holder, and type 1 gets the feed layout and holder;
        // any other value yields null, and getItemViewType only ever returns 0 or 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_coupon_v3, parent, false);
            return new CouponViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_main_v4, parent, false);
            return new FeedViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        // The base binding runs before the type-specific fields below are filled.
        super.onBindViewHolder(_holder, position);
        final Feed feed = mFeedData.getFeeds().get(position);

        if (_holder instanceof CouponViewHolder) {
            final RecyclerView.ViewHolder holder = _holder;
            // Listeners are rebuilt on every bind and capture this position's record, so a
            // recycled holder never keeps firing for the item it showed before.
            View.OnClickListener downloadClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download callback gets the coupon id first and then the whole record as
                    // JSON.
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onCouponDownload, feed.getCouponId(), feed.toJson());
                }
            };
            View.OnClickListener couponClick =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onCouponClick, feed.toJson());
                }
            };


            // The coupon image is resized to 200x200 and drawn as a bordered circle; NO_CACHE
            // skips the memory cache, so each bind fetches again, and the placeholder hides the
            // previous item's image while loading.
            Picasso.get()
                    .load(feed.getCpnImage())
                    .resize(200, 200)
                    .transform(new CircleBorderTransformation())
                    .placeholder(R.drawable.clear_bg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(((CouponViewHolder) holder).mCouponImg);

            ((CouponViewHolder) holder).mCouponLayout.setOnClickListener(couponClick);

            // The shop name shows only when the franchise group id is non-empty. setHeight(0)
            // fixes both the minimum and maximum height at zero, so the other branch raises the
            // maximum again to let a recycled, collapsed title grow back to fit the text.
            if (feed.getFranchiseGroupId() != null && !feed.getFranchiseGroupId().isEmpty()) {
                ((CouponViewHolder) holder).mCouponTitle.setText(feed.getCouponShopName());
                ((CouponViewHolder) holder).mCouponTitle.setMaxHeight(Integer.MAX_VALUE);
            } else {
                ((CouponViewHolder) holder).mCouponTitle.setText("");
                ((CouponViewHolder) holder).mCouponTitle.setHeight(0);
            }
            ((CouponViewHolder) holder).mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));

            // When timeLimit is "Y" the range reads "from~ thru". The from value has "00:00"
            // removed but keeps the space before it, and the thru value has " 00:00" removed
            // together with its space. Any other value shows the unlimited-use string, and a null
            // value would throw.
            if (feed.getTimeLimit().equals("Y")) {
                ((CouponViewHolder) holder).mCouponUseDate.setText(feed.getFromDate().replace("00:00", "") + "~ " + feed.getThruDate().replace(" 00:00", ""));
            } else {
                ((CouponViewHolder) holder).mCouponUseDate.setText(R.string.coupon_unlimit);
            }

            ((CouponViewHolder) holder).mCouponDownloadImg.setOnClickListener(downloadClick);
            ((CouponViewHolder) holder).mCouponDownloadLayout.setOnClickListener(downloadClick);

            // Status "C" shows the disabled icon and disables both tap targets. Both branches set
            // all three properties so that state from a recycled coupon does not carry over.
            if (feed.getStatus().equals("C")) {
                ((CouponViewHolder) holder).mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_disable_icon);
                ((CouponViewHolder) holder).mCouponDownloadImg.setEnabled(false);
                ((CouponViewHolder) holder).mCouponDownloadLayout.setEnabled(false);
            } else {
                ((CouponViewHolder) holder).mCouponDownloadImg.setImageResource(R.drawable.v3_coupon_download_icon);
                ((CouponViewHolder) holder).mCouponDownloadImg.setEnabled(true);
                ((CouponViewHolder) holder).mCouponDownloadLayout.setEnabled(true);
            }

        } else if (_holder instanceof FeedViewHolder) {

            // The tap on the feed body passes the position and the record's JSON; the same
            // listener is reused for the "more" label under the comment.
            View.OnClickListener feedClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onFeedClick, position, feed.toJson());
                }
            };
            ((FeedViewHolder) _holder).mFeedLayout.setOnClickListener(feedClick);
            // With no icon, any pending Picasso load into this view is cancelled first, so an
            // image requested for a previous item cannot arrive later and replace the default
            // icon.
            if (feed.getIcon() == null) {
                Picasso.get().cancelRequest(((FeedViewHolder) _holder).mUserIcon);
                ((FeedViewHolder) _holder).mUserIcon.setImageResource(R.drawable.none_icon);
            } else {
                // The avatar is scaled to 77x77 and cropped to a circle, using Picasso's normal
                // caching.
                Picasso.get()
                        .load(feed.getIcon())
                        .resize(77, 77)
                        .transform(new CircleTransformation())
                        .placeholder(R.drawable.clear_bg)
                        .into(((FeedViewHolder) _holder).mUserIcon);
            }

            ((FeedViewHolder) _holder).mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));
            // Null comment or image URL values are replaced with empty strings before they are
            // passed, along with the position, record sequence id and owner id.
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
            ((FeedViewHolder) _holder).mMoreButton.setOnClickListener(moreClick);

            // loginId stays empty unless the CertInfo singleton exists and its login_status is
            // exactly "login".
            String loginId = "";
            if (CertInfo.getInstance() != null &&
                    CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")
            ) {
                loginId = CertInfo.getInstance().login_id;
            }

            // The more button is shown only when the logged-in id equals the record's owner id.
            if (!loginId.equals(feed.getOwnerId())) {
                ((FeedViewHolder) _holder).mMoreButton.setVisibility(View.GONE);
            } else {
                ((FeedViewHolder) _holder).mMoreButton.setVisibility(View.VISIBLE);
            }

            // Both the pager and the indicator are hidden when there are no photos, and both are
            // shown again otherwise, so a recycled holder always ends up in the correct state.
            if (feed.getPhotos() == null || feed.getPhotos().isEmpty()) {
                ((FeedViewHolder) _holder).mImageViewPager.setVisibility(View.GONE);
                ((FeedViewHolder) _holder).mImageIndicator.setVisibility(View.GONE);
            } else {
                ((FeedViewHolder) _holder).mImageViewPager.setVisibility(View.VISIBLE);
                ((FeedViewHolder) _holder).mImageIndicator.setVisibility(View.VISIBLE);

                // A new pager adapter is made on each bind and attached before it receives the
                // main image URL and the photo list; notifyDataSetChanged then makes the pager
                // draw the new data.
                ImageViewPagerAdapter adapter =  new ImageViewPagerAdapter(context, uiObj, onClickMethods);

                ((FeedViewHolder) _holder).mImageViewPager.setAdapter(adapter);
                adapter.setData(feed.getImageUrl(), feed.getPhotos());

                adapter.notifyDataSetChanged();

                // The indicator appears only with two or more photos: one photo hides it, and
                // three photos attach it to show three dots.
                if (feed.getPhotos().size() <= 1) {
                    ((FeedViewHolder) _holder).mImageIndicator.setVisibility(View.GONE);
                } else {
                    ((FeedViewHolder) _holder).mImageIndicator.setViewPager(((FeedViewHolder) _holder).mImageViewPager);
                }
            }


            ((FeedViewHolder) _holder).mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()), TextView.BufferType.SPANNABLE);
            // Because the text was set with BufferType.SPANNABLE, getText returns a Spannable that
            // can be edited in place.
            Spannable spannable = (Spannable) ((FeedViewHolder) _holder).mMainCommentUserMemo.getText();
            if (spannable != null) {
                URLSpan[] urls = ((FeedViewHolder) _holder).mMainCommentUserMemo.getUrls();
                // Each URLSpan on the text is replaced by a FeedURLSpan over the same start and
                // end, built from the link's URL, the onClickLink callback name and uiObj, so link
                // taps go through that callback.
                for (URLSpan urlSpan : urls) {
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    spannable.removeSpan(urlSpan);
                    spannable.setSpan(new FeedURLSpan(urlSpan.getURL(), "function."+ onClickMethods.onClickLink, uiObj), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            final TextView txtMemo = ((FeedViewHolder) _holder).mMainCommentUserMemo;

            ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setOnClickListener(feedClick);

            // The line count is valid only after layout. A view that is already laid out is
            // checked at once; otherwise the check is posted to run later. The "more" label shows
            // when the text needs more lines than the limit, for example 5 lines against a limit
            // of 3; otherwise it collapses to zero height.
            if (txtMemo.isLaidOut()) {
                if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                    ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                    ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                } else {
                    ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                    ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setHeight(0);
                }
            } else {
                // The posted runnable captures this holder and its TextView, and it performs the
                // same check as the branch above once layout has happened.
                txtMemo.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtMemo.getLineCount() > txtMemo.getMaxLines()) {
                            ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setVisibility(View.VISIBLE);
                            ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setMaxHeight(Integer.MAX_VALUE);
                        } else {
                            ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setVisibility(View.GONE);
                            ((FeedViewHolder) _holder).mMainCommentUserMemoMore.setHeight(0);
                        }
                    }
                });
            }


            ((FeedViewHolder) _holder).mLikeButton.setText(context.getResources().getString(R.string.feed_like) +
                    "(" + Integer.toString(feed.getLike().getCnt()) + ")");
            // The like callback gets the position and the record sequence id. The label above
            // shows the string resource followed by the count, for example a count of 12 shows
            // "(12)".
            View.OnClickListener likeClick =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onLikeClick, position, feed.getFeedRecordSeqId());
                }
            };
            ((FeedViewHolder) _holder).mLikeButton.setOnClickListener(likeClick);

            // Text turns red when getMylike is "Y" and grey (#a0a0a0) otherwise; a null value
            // would throw.
            if (feed.getLike().getMylike().equals("Y")) {
                ((FeedViewHolder) _holder).mLikeButton.setTextColor(0xFFFF0000);
            } else {
                ((FeedViewHolder) _holder).mLikeButton.setTextColor(Color.parseColor("#a0a0a0"));
            }

            ((FeedViewHolder) _holder).mCommentButton.setText(context.getResources().getString(R.string.feed_comment) +
                    "(" + Integer.toString(feed.getCommentCnt()) + ")");
            // The comment callback gets the same position and sequence id as the like callback,
            // and its label above is built the same way from the comment count.
            View.OnClickListener commentClick =  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onCommentClick, position, feed.getFeedRecordSeqId());
                }
            };
            ((FeedViewHolder) _holder).mCommentButton.setOnClickListener(commentClick);

            ((FeedViewHolder) _holder).mTimeLabel.setText(Util.getDateFromTimestamp(feed.getCreatedStamp(), "yyyy/MM/dd HH:mm"));
        }

    }

    /**
     * Returning 0 while mFeedData is null keeps the other methods from being asked for any
     * position.
     */
    @Override
    public int getItemCount() {
        if (mFeedData == null) {
            return 0;
        }
        return mFeedData.getFeeds().size();
    }

    /**
     * Holds the views of the feed layout, looked up once by id so that binding does not search the
     * view tree again.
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
        public Button mLikeButton;
        public Button mCommentButton;
        public TextView mTimeLabel;
        public TextView mDivider;
        public TextView mHeaderDivider;

        public FeedViewHolder(View itemView) {
            super(itemView);
            mFeedLayout = (LinearLayout) itemView.findViewById(R.id.feed_main);
            mUserIcon = (ImageView) itemView.findViewById(R.id.ivIconHead);
            mUserName = (TextView) itemView.findViewById(R.id.tvWriterNameHead);
            mMoreButton = (ImageView) itemView.findViewById(R.id.ivMore);
            mImageViewPager = (SquareViewPager) itemView.findViewById(R.id.vpImageViewPager);
            mImageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
            mMainCommentUserMemo = (TextView) itemView.findViewById(R.id.tvMainCommentUserMemo);
            mMainCommentUserMemoMore  = (TextView) itemView.findViewById(R.id.tvMainCommentUserMemoMore);
            mLikeButton = (Button) itemView.findViewById(R.id.btnLike);
            mCommentButton = (Button) itemView.findViewById(R.id.btnComment);
            mTimeLabel = (TextView) itemView.findViewById(R.id.tvTime);
            mDivider = (TextView) itemView.findViewById(R.id.tvDivider2);
            mHeaderDivider = (TextView) itemView.findViewById(R.id.tvDivider1);

            // The indicator gets a transparent background, a red dot for the current page and
            // white dots for the others.
            mImageIndicator.setBackgroundColor(0);
            mImageIndicator.setFillColor(0xFFFF0000);
            mImageIndicator.setPageColor(0xFFFFFFFF);
        }
    }
    /**
     * Holds the views of the coupon layout, looked up once by id; binding sets the tap listeners
     * on the download icon and its surrounding layout.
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
            couponFullLayout = (LinearLayout) itemView.findViewById(R.id.couponFullLayout);
            mCouponLayout = (RelativeLayout) itemView.findViewById(R.id.couponLayout);
            mCouponTitle = (TextView) itemView.findViewById(R.id.tvCouponTitle);
            mCouponDesc = (TextView) itemView.findViewById(R.id.tvCouponDesc);
            mCouponUseDate = (TextView) itemView.findViewById(R.id.tvCouponUseDate);
            mCouponDownloadLayout = (RelativeLayout) itemView.findViewById(R.id.layoutCouponDownload);
            mCouponDownloadImg = (ImageView) itemView.findViewById(R.id.ivCouponIcon);
            mCouponImg = (ImageView) itemView.findViewById(R.id.ivCoupon);

        }
    }
}
