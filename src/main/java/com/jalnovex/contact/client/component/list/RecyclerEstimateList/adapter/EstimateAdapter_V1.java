/*
 * Turns each estimate in the base adapter's list into one row of the estimate_main_v1 layout,
 * drawing the writer icon, name, stars, date, review text, image preview and first owner comment.
 * Rows whose status is "h", in any case, are drawn hidden: the name is cut to one character, and
 * stars, date, images and buttons are hidden. Edit and remove appear only on the signed-in user's
 * own visible rows. Every click calls MOMLHelper.runFunction on uiObj with "function." plus a
 * handler name from onClickMethods, the row position and the estimate as JSON.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList.adapter;

import android.content.Context;
import android.graphics.Color;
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

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Comment;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.FeedURLSpan;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class EstimateAdapter_V1 extends BaseEstimateAdapter {

    /**
     * Shared by every instance and read only when a view holder is created, so a change affects
     * only holders created after it.
     */
    public static int bgColor = Color.WHITE;

    public EstimateAdapter_V1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.estimate_main_v1, viewGroup, false);
        return new EstimateAdapter_V1.EstimateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base call only reads the item, so it needs mEstimateData set just as the lines below
        // do.
        super.onBindViewHolder(holder, position);

        final Estimate estimate = mEstimateData.getEstimate().get(position);
        final EstimateAdapter_V1.EstimateViewHolder estimateViewHolder = (EstimateAdapter_V1.EstimateViewHolder) holder;

        // Cancelling first stops a still-pending load for the row this holder showed before from
        // overwriting the default icon.
        if(estimate.getEstimaterIcon() == null) {
            Picasso.get().cancelRequest(estimateViewHolder.mWriterIcon);
            estimateViewHolder.mWriterIcon.setImageResource(R.drawable.none_icon);
        } else {
            // clear_bg shows while the icon loads.
            Picasso.get().load(estimate.getEstimaterIcon()).transform(new CircleTransformation())
                    .placeholder(R.drawable.clear_bg)
                    .into(estimateViewHolder.mWriterIcon);
        }

        // On hidden rows the decoded name must be non-empty, since substring(0, 1) throws
        // otherwise; a name starting with "J" shows as "J ***".
        if( estimate.getStatus().equalsIgnoreCase("h") ) {
            String estimaterName = Util.decodeUrlQuery(estimate.getEstimaterName()).substring(0, 1);

            estimateViewHolder.mWriterNameHead.setText(estimaterName + " ***");
            estimateViewHolder.mWriterTime.setText("");
            estimateViewHolder.mEstimateStar.setVisibility(View.INVISIBLE);
        } else {
            estimateViewHolder.mEstimateStar.setVisibility(View.VISIBLE);

            estimateViewHolder.mWriterNameHead.setText(Util.decodeUrlQuery(estimate.getEstimaterName()));
            // The last-updated stamp is passed as a string and shown in the form "yyyy/MM/dd
            // HH:mm".
            estimateViewHolder.mWriterTime.setText(Util.getDateFromTimestamp("" + estimate.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));

            // Below 0.5 gives star_0, exactly 0.5 gives star_1, and each further half point moves
            // one image up, to star_10 for values above 4.5 up to 5; for example, 3.2 falls
            // between 3 and 3.5 and shows star_7. No branch matches above 5, so no image is set
            // here.
            if (estimate.getEstimate() == 0) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_0);
            } else if (estimate.getEstimate() < 0.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_0);
            } else if (estimate.getEstimate() <= 0.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_1);
            } else if (estimate.getEstimate() <= 1) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_2);
            } else if (estimate.getEstimate() <= 1.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_3);
            } else if (estimate.getEstimate() <= 2) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable. star_4);
            } else if (estimate.getEstimate() <= 2.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable. star_5);
            } else if (estimate.getEstimate() <= 3) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable. star_6);
            } else if (estimate.getEstimate() <= 3.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_7);
            } else if (estimate.getEstimate() <= 4) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_8);
            } else if (estimate.getEstimate() <= 4.5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_9);
            } else if (estimate.getEstimate() <= 5) {
                estimateViewHolder.mEstimateStar.setImageResource(R.drawable.star_10);
            }
        }

        // The listeners capture the position and estimate of this bind; a later bind of the holder
        // installs new ones.
        View.OnClickListener onEditClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onEdit, position, estimate.toJson());
            }
        };

        View.OnClickListener onRemoveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRemove, position, estimate.toJson());
            }
        };

        // Stays empty unless a CertInfo instance exists and its login_status is "login".
        String loginId = "";
        if (CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")) {
            loginId = CertInfo.getInstance().login_id;
        }

        // Edit, remove and the divider show only on the current user's own rows that are not
        // hidden; every other case hides all three.
        if (loginId.equals(estimate.getEstimaterId())) {
            if( estimate.getStatus().equalsIgnoreCase("h") )
            {
                // Listeners are set only in the visible branch, because hidden buttons cannot be
                // clicked.
                estimateViewHolder.mEdit.setVisibility(View.GONE);
                estimateViewHolder.mRemove.setVisibility(View.GONE);
                estimateViewHolder.mDiv.setVisibility(View.GONE);
            } else {
                estimateViewHolder.mEdit.setVisibility(View.VISIBLE);
                estimateViewHolder.mEdit.setOnClickListener(onEditClick);
                estimateViewHolder.mRemove.setVisibility(View.VISIBLE);
                estimateViewHolder.mRemove.setOnClickListener(onRemoveClick);
                estimateViewHolder.mDiv.setVisibility(View.VISIBLE);
            }
        } else {
            estimateViewHolder.mEdit.setVisibility(View.GONE);
            estimateViewHolder.mRemove.setVisibility(View.GONE);
            estimateViewHolder.mDiv.setVisibility(View.GONE);
        }


        // Shows the first image as the preview and the total beside it, so three images give "3 "
        // followed by the count string; hidden rows never show images.
        if (estimate.getImages() != null && estimate.getImages().getImages() != null && !estimate.getImages().getImages().isEmpty() && !estimate.getStatus().equalsIgnoreCase("h")) {
            estimateViewHolder.mLayoutImage.setVisibility(View.VISIBLE);
            Picasso.get().load(estimate.getImages().getImages().get(0).getImage()).placeholder(R.drawable.clear_bg).into(estimateViewHolder.mWriterImages);
            estimateViewHolder.mImageCount.setText(estimate.getImages().getImages().size() + " " + context.getString(R.string.count));
        } else {
            estimateViewHolder.mLayoutImage.setVisibility(View.GONE);
        }

        View.OnClickListener onGalleryClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, position, estimate.toJson());
            }
        };

        // Set on every bind, even when the preview layout is gone.
        estimateViewHolder.mLayoutImage.setOnClickListener(onGalleryClick);

        if( estimate.getStatus().equalsIgnoreCase("h") ) {
            estimateViewHolder.mMainCommentUserMemo.setText(R.string.removed_review);
        } else {
            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below needs.
            estimateViewHolder.mMainCommentUserMemo.setText(Util.decodeUrlQuery(estimate.getDescription()), TextView.BufferType.SPANNABLE);

            // Replace plain URL spans with spans that call the configured link handler
            Spannable spans = (Spannable) estimateViewHolder.mMainCommentUserMemo.getText();
            if (spans != null) {
                // Each URLSpan is swapped for a FeedURLSpan over the same start and end, carrying
                // the URL, the onClickLink function name and uiObj, so a tap runs that function
                // instead of the default link action.
                for (URLSpan span : estimateViewHolder.mMainCommentUserMemo.getUrls()) {
                    int start = spans.getSpanStart(span);
                    int end = spans.getSpanEnd(span);
                    spans.removeSpan(span);
                    FeedURLSpan feedURLSpan = new FeedURLSpan(span.getURL(), "function." + onClickMethods.onClickLink, uiObj);
                    spans.setSpan(feedURLSpan, start, end, 0);
                }
            }
        }

        // Only the first comment is shown, under the owner title; with a null or empty list, the
        // owner block and its top image are hidden.
        if (estimate.getComments() == null || estimate.getComments().isEmpty()) {
            estimateViewHolder.mLayoutOwner.setVisibility(View.GONE);
            estimateViewHolder.mOwnerCommentTop.setVisibility(View.GONE);
        } else {
            estimateViewHolder.mLayoutOwner.setVisibility(View.VISIBLE);
            estimateViewHolder.mOwnerCommentTop.setVisibility(View.VISIBLE);

            // The comment's date uses the same "yyyy/MM/dd HH:mm" form as the review date.
            Comment comment = estimate.getComments().get(0);

            estimateViewHolder.mOwnerTitle.setText(R.string.owner);
            estimateViewHolder.mOwnerDate.setText(Util.getDateFromTimestamp("" + comment.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));
            estimateViewHolder.mOwnerDescription.setText(Util.decodeUrlQuery(comment.getDescription()));
        }
    }

    @Override
    public int getItemCount() {
        // No rows until data has been set.
        if (mEstimateData == null)
            return 0;

        int size = mEstimateData.getEstimate().size();

        return size;
    }

    /**
     * Every row uses the same layout, so all holders are EstimateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Looks up each view of one row once, so that binding can reuse them when the RecyclerView
     * recycles the row.
     */
    public static class EstimateViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mEstimate_main;
        public ImageView mWriterIcon;
        public TextView mWriterNameHead;
        public ImageView mEstimateStar;
        public TextView mWriterTime;
        public TextView mMainCommentUserMemo;
        public RelativeLayout mLayoutImage;
        public ImageView mWriterImages;
        public TextView mImageCount;
        public TextView mOwnerTitle;
        public ImageView mOwnerCommentTop;
        public TextView mOwnerDate;
        public TextView mOwnerDescription;
        public TextView mEdit;
        public TextView mRemove;
        public TextView mDiv;
        public RelativeLayout mLayoutOwner;

        public EstimateViewHolder(View itemView) {
            super(itemView);

            mEstimate_main = (LinearLayout) itemView.findViewById(R.id.estimate_main);
            mWriterIcon = (ImageView) itemView.findViewById(R.id.ivWriterIcon);
            mWriterNameHead = (TextView) itemView.findViewById(R.id.tvWriterNameHead);
            mEstimateStar = (ImageView) itemView.findViewById(R.id.ivEstimateStar);
            mWriterTime = (TextView) itemView.findViewById(R.id.tvWriterTime);
            mMainCommentUserMemo = (TextView) itemView.findViewById(R.id.tvMainCommentUserMemo);
            mLayoutImage = (RelativeLayout) itemView.findViewById(R.id.layoutImage);
            mWriterImages = (ImageView) itemView.findViewById(R.id.ivImages);
            mImageCount = (TextView) itemView.findViewById(R.id.tvImageCount);
            mOwnerTitle = (TextView) itemView.findViewById(R.id.tvOwnerTitle);
            mOwnerCommentTop = (ImageView) itemView.findViewById(R.id.ivOwnerCommentTop);
            mOwnerDate = (TextView) itemView.findViewById(R.id.tvOwnerDate);
            mOwnerDescription = (TextView) itemView.findViewById(R.id.tvOwnerDescription);
            mEdit = (TextView) itemView.findViewById(R.id.btnEdit);
            mRemove = (TextView) itemView.findViewById(R.id.btnRemove);
            mDiv = (TextView) itemView.findViewById(R.id.div);
            mLayoutOwner = (RelativeLayout) itemView.findViewById(R.id.layoutOwner);

            // Applies bgColor as it stands when the holder is created.
            mEstimate_main.setBackgroundColor(bgColor);
        }
    }
}
