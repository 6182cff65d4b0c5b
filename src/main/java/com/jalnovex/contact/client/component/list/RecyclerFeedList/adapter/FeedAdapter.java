/*
 * Turns each Feed row into either a coupon card or a post card for a RecyclerView, on top of the
 * data and video thumbnail handling it inherits. getItemViewType maps the feed type to a layout,
 * onCreateViewHolder inflates that layout into the matching holder, and onBindViewHolder first
 * runs the inherited bind and then fills the holder. Every click, from coupon download to like,
 * comment and link taps, calls a MOML function named "function." plus a name from OnClickMethods
 * on the shared uiObj. It passes the row position, ids or the feed as JSON. Post cards nest an
 * image pager and a comment list whose height is set after layout.
 */
package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class FeedAdapter extends BaseFeedAdapter {


    public FeedAdapter(Context ctx, MOMLUIObject obj, OnClickMethods methods){
        super(ctx, obj, methods);
    }

    /**
     * Type "C" is a coupon (0); "F" and any other type are a post (1). getType must not be null,
     * because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        Feed feed = mFeedData.getFeeds().get(position);

        if (feed.getType().equals("C")) {
            return 0;
        }
        else if (feed.getType().equals("F")) {
            return 1;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.feed_item_coupon_v3, parent, false);
            holder = new CouponViewHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.feed_item_main, parent, false);

            holder = new FeedViewHolder(view);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs first so that thumbnails found in the comment are already in getPhotos when the
        // pager is filled below, and so that the load-more check happens on every bind.
        super.onBindViewHolder(holder, position);
        final Feed feed = mFeedData.getFeeds().get(position);

        if (holder instanceof CouponViewHolder) {
            // Download passes the coupon id and the whole feed as JSON. The same listener is set
            // on both the download area and its icon.
            View.OnClickListener couponDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onCouponDownload,
                            feed.getCouponId(),
                            feed.toJson());
                }
            };

            View.OnClickListener couponClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onCouponClick,
                            feed.toJson() );
                }
            };


            // Fetched at 200 by 200 with a circular border; NO_CACHE skips the memory cache lookup
            // for this image.
            RequestCreator request =  Picasso.get().load(feed.getCpnImage())
                    .resize(200, 200)
                    .transform(new CircleBorderTransformation())
                    .placeholder(R.drawable.clear_bg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE);

            CouponViewHolder couponHolder = (CouponViewHolder)holder;
            request.into(couponHolder.mCouponImg);

            couponHolder.mCouponLayout.setOnClickListener(couponClickListener);
            // setHeight fixes both the minimum and the maximum height, so the other branch must
            // reset them. Otherwise a recycled card that once hid its title would keep it at
            // height 0.
            if (feed.getFranchiseGroupId() == null || feed.getFranchiseGroupId().isEmpty()){
                couponHolder.mCouponTitle.setText("");
                couponHolder.mCouponTitle.setHeight( 0 );
            }
            else{
                couponHolder.mCouponTitle.setMinHeight(0);
                couponHolder.mCouponTitle.setMaxHeight(Integer.MAX_VALUE);
                couponHolder.mCouponTitle.setText(feed.getCouponShopName());
            }

            couponHolder.mCouponDesc.setText(Util.decodeUrlQuery(feed.getCouponName()));

            // A date range is shown only when the coupon is limited. A from value "D1 00:00" loses
            // "00:00" and keeps its trailing space, and a thru value "D2 00:00" loses " 00:00",
            // giving "D1 ~ D2". getTimeLimit and getStatus must not be null.
            if (feed.getTimeLimit().equals("Y")) {
                couponHolder.mCouponUseDate.setText( feed.getFromDate().replace("00:00", "") + "~ " + feed.getThruDate().replace(" 00:00", ""));
            }
            else {
                // No time limit
                couponHolder.mCouponUseDate.setText(R.string.coupon_unlimit );
            }
            couponHolder.mCouponDownload.setOnClickListener(couponDownloadListener);
            couponHolder.mCouponDownloadImg.setOnClickListener(couponDownloadListener);
            // Status "C" shows the disabled icon and blocks both download targets. The else branch
            // re-enables them because holders are reused across rows.
            if ( feed.getStatus().equals("C") ){
                couponHolder.mCouponDownloadImg.setImageResource(R.drawable.coupon_disable_icon);
                couponHolder.mCouponDownload.setEnabled(false);
                couponHolder.mCouponDownloadImg.setEnabled(false);
            }else{
                couponHolder.mCouponDownloadImg.setImageResource(R.drawable.coupon_download_icon);
                couponHolder.mCouponDownload.setEnabled(true);
                couponHolder.mCouponDownloadImg.setEnabled(true);
            }

        }
        else if (holder instanceof FeedViewHolder) {
            // position is captured at bind time; removeItemAt rebinds the later rows so the
            // captured value keeps up with removals.
            View.OnClickListener clickFeedMain = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onFeedClick,
                            position,
                            feed.toJson());
                }
            };

            /* Load icon */
            if (feed.getIcon() == null) {
                // No icon set !!
                Picasso.get().cancelRequest(((FeedViewHolder)holder).mUserIcon);
                ((FeedViewHolder)holder).mUserIcon.setImageResource(R.drawable.none_icon);
            }
            else {
                // When getIcon is null, any load still pending for this view is cancelled first,
                // so a load started while the view showed another row cannot replace the default
                // icon. Here the icon is loaded at 77 by 77 and cut to a circle.
                Picasso.get().load(feed.getIcon())
                        .resize(77, 77)
                        .transform(new CircleTransformation())
                        .placeholder(R.drawable.clear_bg)
                        .into(((FeedViewHolder)holder).mUserIcon);
            }

            FeedViewHolder feedHolder = (FeedViewHolder)holder;
            feedHolder.mFeedLayout.setOnClickListener(clickFeedMain);

            feedHolder.mUserName.setText(Util.decodeUrlQuery(feed.getUserName()));

            View.OnClickListener clickfeedMenu = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value named userName holds the decoded comment text. It and the image
                    // URL are turned from null into empty strings before they are passed along
                    // with the position, record id and owner id.
                    String userName = Util.decodeUrlQuery(feed.getComment());

                    if ( userName == null) {
                        userName = "";
                    }

                    String imageUrl = feed.getImageUrl();
                    if ( imageUrl == null )
                        imageUrl = "";

                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onListItemClick,
                            position,
                            feed.getFeedRecordSeqId(),
                            feed.getOwnerId(),
                            userName,
                            imageUrl);
                }
            };

            feedHolder.mMoreButton.setOnClickListener(clickfeedMenu);

            // obj holds the signed-in id only when CertInfo reports status "login". The more
            // button is shown only when obj equals the feed owner id.
            String obj = "";
            if (CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")) {
                obj = CertInfo.getInstance().login_id;
            }

            if ( !obj.equals(feed.getOwnerId())){
                feedHolder.mMoreButton.setVisibility(View.GONE);
            }
            else{
                feedHolder.mMoreButton.setVisibility(View.VISIBLE);
            }

            if ( feed.getPhotos() != null && !feed.getPhotos().isEmpty()) {
                feedHolder.mImageViewPager.setVisibility(View.VISIBLE);
                feedHolder.mImageIndicator.setVisibility(View.VISIBLE);

                // A new pager adapter is made on each bind and fed the feed image URL and its
                // photo list.
                ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
                // The adapter is set on the pager before the indicator is bound to it, because
                // CirclePageIndicator needs the pager to have an adapter at that point.
                feedHolder.mImageViewPager.setAdapter(adapter);

                adapter.setData(feed.getImageUrl(), feed.getPhotos());
                adapter.notifyDataSetChanged();

                // Binds the Indicator to the ViewPager
                feedHolder.mImageIndicator.setViewPager(feedHolder.mImageViewPager);
            }
            else{

                // Pager and indicator are hidden together when the photo list is null or empty.
                feedHolder.mImageViewPager.setVisibility(View.GONE);
                feedHolder.mImageIndicator.setVisibility(View.GONE);
            }

            // BufferType.SPANNABLE makes getText return a Spannable, so the cast below holds.
            feedHolder.mMainCommentUserMemo.setText(Util.decodeUrlQuery(feed.getComment()), TextView.BufferType.SPANNABLE);
            Spannable spans = (Spannable) feedHolder.mMainCommentUserMemo.getText();
            if (spans != null) {
                // Each URLSpan in the text is swapped for a FeedURLSpan over the same start and
                // end. A link tap then goes to the onClickLink function with the URL instead of
                // the default link handling.
                for (URLSpan span : feedHolder.mMainCommentUserMemo.getUrls()) {
                    int start = spans.getSpanStart(span);
                    int end = spans.getSpanEnd(span);
                    spans.removeSpan(span);
                    spans.setSpan(new FeedURLSpan(span.getURL(),"function." + onClickMethods.onClickLink, uiObj), start, end, 0);
                }
            }

            // The label is the localized like word, a space and the count, so a count of 3 ends in
            // " 3". getLike must not be null.
            feedHolder.mLikeLabel.setText( context.getString(R.string.feed_like) + " " + Integer.toString(feed.getLike().getCnt()));
            View.OnClickListener clickLike = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onLikeClick,
                            position,
                            feed.getFeedRecordSeqId());
                }
            };
            feedHolder.mLikeButton.setOnClickListener(clickLike);
            // "Y" in mylike shows the checked icon and any other value shows the plain one. Both
            // cases set the image because holders are reused.
            if ( feed.getLike().getMylike().equals("Y")){
                feedHolder.mLikeButton.setImageResource(R.drawable.like_icon_checked);
            }
            else{
                feedHolder.mLikeButton.setImageResource(R.drawable.like_icon);
            }

            View.OnClickListener clickComment = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onCommentClick,
                            position,
                            feed.getFeedRecordSeqId());

                }
            };
            feedHolder.mCommentButton.setOnClickListener(clickComment);

            // The creation stamp is shown in yyyy/MM/dd HH:mm form.
            feedHolder.mTimeLabel.setText(  Util.getDateFromTimestamp(feed.getCreatedStamp(), "yyyy/MM/dd HH:mm"));

            // The divider and the list are hidden when the comment list is null or empty.
            if (feed.getComments() == null || feed.getComments().size() == 0) {
                feedHolder.mDivider.setVisibility(View.GONE);
                feedHolder.mCommentList.setVisibility(View.GONE);

            }
            else{
                feedHolder.mDivider.setVisibility(View.VISIBLE);
                feedHolder.mCommentList.setVisibility(View.VISIBLE);

                // A new CommentAdapter is made on each bind. A tap on any comment row calls the
                // same comment function with the feed position and record id, whichever comment
                // was tapped.
                CommentAdapter adapter = new CommentAdapter(uiObj, onClickMethods);
                adapter.setList( feed.getComments() );
                feedHolder.mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int itemPosition, long id) {
                        MOMLHelper.runFunction( uiObj, "function." + onClickMethods.onCommentClick,
                                position,
                                feed.getFeedRecordSeqId());
                    }
                });

                feedHolder.mCommentList.setAdapter(adapter);

                // Posted so the height is computed after layout. Before layout the list's width
                // reads as 0.
                feedHolder.mCommentList.post(new Runnable() {
                    @Override
                    public void run() {
                        // holder is the final parameter captured by the Runnable, and sizing uses
                        // the list's width once it has been laid out.
                        setListViewHeightBasedOnChildren( ((FeedViewHolder) holder).mCommentList );
                    }
                });

            }
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 until setData or addData creates the container.
        if ( mFeedData == null)
            return 0;

        return mFeedData.getFeeds().size();
    }

    /**
     * Sizes a ListView nested in a row to fit its rows. Each row is measured with the list's inner
     * width and an unspecified height, plus 10 px spacing. Content is capped at 200 px,
     * then padding and dividers are added. Three 50 px rows give 180, while five give 300, which
     * is capped to 200.
     */
    void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there is nothing to measure, and the height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh and cast to LinearLayout, so the comment row layout's root
            // must be a LinearLayout.
            LinearLayout listItem = (LinearLayout) listAdapter.getView(i, null, listView);
            // Width is exact at the list's inner width, held at 0 or more when padding exceeds the
            // width. Height is unspecified so each row reports its natural height.
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight()),
                            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight() + 10;
        }

        // The cap applies to row content only; padding and dividers are added after it.
        if ( totalHeight > 200) totalHeight = 200;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted between rows: 3 rows with a 2 px divider add 4 px.
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom() + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }





    /**
     * Finds the coupon card's child views once per holder. The casts must match the view types in
     * feed_item_coupon_v3.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView mCouponTitle;
        public TextView mCouponDesc;
        public TextView mCouponUseDate;
        public ImageView mCouponImg;
        public RelativeLayout mCouponDownload;
        public ImageView mCouponDownloadImg;

        public RelativeLayout mCouponLayout;

        public CouponViewHolder(View view) {
            super(view);

            mCouponImg = (ImageView)view.findViewById(R.id.ivCoupon);
            mCouponTitle = (TextView)view.findViewById(R.id.tvCouponTitle);
            mCouponDesc = (TextView)view.findViewById(R.id.tvCouponDesc);
            mCouponUseDate = (TextView)view.findViewById(R.id.tvCouponUseDate);
            mCouponDownloadImg = (ImageView)view.findViewById(R.id.ivCouponIcon);
            mCouponDownload = (RelativeLayout)view.findViewById(R.id.layoutCouponDownload);

            mCouponLayout = (RelativeLayout)view.findViewById(R.id.couponLayout);
        }
    }


    /**
     * Finds the post card's child views once per holder and applies fixed styling at creation: no
     * scrollbars on the comment list, and an indicator with a transparent background and red fill.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mFeedLayout; // main layout

        public ImageView mUserIcon;
        public TextView mUserName;

        public ImageView mMoreButton;

        public SquareViewPager mImageViewPager;
        public CirclePageIndicator mImageIndicator;

        public TextView mMainCommentUserMemo;

        public TextView mLikeLabel;
        public ImageView mLikeButton; // current like status

        public ImageView mCommentButton;

        public TextView mTimeLabel;

        public TextView mDivider;

        public ListView mCommentList;


        public FeedViewHolder(View view) {
            super(view);

            mFeedLayout = (LinearLayout) view.findViewById(R.id.feed_main);

            mUserIcon = (ImageView)view.findViewById(R.id.ivIconHead);
            mUserName = (TextView)view.findViewById(R.id.tvWriterNameHead);

            mMoreButton = (ImageView)view.findViewById(R.id.ivMore);
            mImageViewPager = (SquareViewPager)view.findViewById(R.id.vpImageViewPager);
            mImageIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);

            mMainCommentUserMemo = (TextView)view.findViewById(R.id.tvMainCommentUserMemo);

            mLikeLabel = (TextView)view.findViewById(R.id.tvLikeLabel);
            mLikeButton = (ImageView)view.findViewById(R.id.ivLike);
            mCommentButton = (ImageView)view.findViewById(R.id.ivComment);

            mTimeLabel = (TextView)view.findViewById(R.id.tvTime);

            mDivider = (TextView)view.findViewById(R.id.tvDivider2);

            mCommentList = (ListView)view.findViewById(R.id.lvComment);

            mCommentList.setHorizontalScrollBarEnabled(false);
            mCommentList.setVerticalScrollBarEnabled(false);

            mImageIndicator.setBackgroundColor(Color.TRANSPARENT);
            mImageIndicator.setFillColor(Color.RED);

        }
    }

}
