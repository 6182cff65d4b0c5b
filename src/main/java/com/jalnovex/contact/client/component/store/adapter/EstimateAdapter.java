/*
 * Renders store review rows with the writer icon, name, time, star image, linked review text, a
 * photo thumbnail and the first reply. A row whose status is "h" (case-insensitive) is masked: the
 * name is cut to its first character plus " ***", and the time, star, photos and edit controls are
 * hidden. Its text is replaced by a removed message. Taps on edit, remove and the photo area call
 * MOML script functions through MOMLHelper.runFunction on uiObj. Those functions are named by the
 * matching OnClickMethods fields with "function." prefixed. Edit and remove appear only on the
 * logged-in user's own visible review.
 */
package com.jalnovex.contact.client.component.store.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Comment;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class EstimateAdapter extends BaseListAdapter {

    Context context;
    String storeId, storeName;
    MOMLUIObject uiObj;

    OnClickMethods onClickMethods;

    public EstimateAdapter(Context context, String storeId, String storeName, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.context = context;
        this.storeId = storeId;
        this.storeName = storeName;
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets values on
     * cached references.
     */
    public static class EstimateViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mEstimate_main;
        public ImageView mWriterIcon;
        public TextView mWriterNameHead;
        public ImageView mEstimateStar;
        public TextView mWriterTime;
        public TextView mMainCommentUserMemo;
        public ConstraintLayout mLayoutImage;
        public ImageView mWriterImages;
        public TextView mImageCount;
        public TextView mOwnerTitle;
        public TextView mOwnerDate;
        public TextView mOwnerDescription;
        public TextView mEdit;
        public TextView mRemove;
        public TextView mDiv;
        public ImageView mOwnerCommentTop;
        public RelativeLayout mLayoutOwner;

        public EstimateViewHolder(View itemView) {
            super(itemView);

            mEstimate_main = (LinearLayout) itemView.findViewById(R.id.estimate_item_main);
            mWriterIcon = (ImageView) itemView.findViewById(R.id.estimate_item_writericon);
            mWriterNameHead = (TextView) itemView.findViewById(R.id.estimateitem_writername);
            mEstimateStar = (ImageView) itemView.findViewById(R.id.estimateitem_writerstar);
            mWriterTime = (TextView) itemView.findViewById(R.id.estimate_writertime);
            mMainCommentUserMemo = (TextView) itemView.findViewById(R.id.estimate_writer_memo);
            mLayoutImage = (ConstraintLayout) itemView.findViewById(R.id.estimate_picture_layout);
            mWriterImages = (ImageView) itemView.findViewById(R.id.estimate_picture);
            mImageCount = (TextView) itemView.findViewById(R.id.estimate_picture_count);
            mOwnerTitle = (TextView) itemView.findViewById(R.id.estimate_ownertitle);
            mOwnerDate = (TextView) itemView.findViewById(R.id.estimate_ownerdate);
            mOwnerDescription = (TextView) itemView.findViewById(R.id.estimate_owner_answer);
            mEdit = (TextView) itemView.findViewById(R.id.estimate_writeredit);
            mRemove = (TextView) itemView.findViewById(R.id.estimate_writer_remove);
            mDiv = (TextView) itemView.findViewById(R.id.div);
            mOwnerCommentTop = (ImageView) itemView.findViewById(R.id.estimate_owner_layout_top);
            mLayoutOwner = (RelativeLayout) itemView.findViewById(R.id.estimate_owner_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_estimate_v2, parent, false);
        return new EstimateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row in mData must be an Estimate, or this cast throws.
        final Estimate data = (Estimate) mData.get(position);
        EstimateViewHolder _vh = ((EstimateViewHolder) holder);

        // With no icon URL, a clear drawable overwrites whatever the recycled view last showed.
        // Otherwise Picasso fits the icon inside 300x300 and keeps its aspect ratio.
        if (data.getEstimaterIcon() == null) {
            _vh.mWriterIcon.setImageResource(R.drawable.clear_bg);
        } else {
            Picasso.get().load(data.getEstimaterIcon()).resize(300, 300).centerInside().into(_vh.mWriterIcon);
        }

        if (data.getStatus().equalsIgnoreCase("h")) {
            // 非表示データの場合

            _vh.mWriterNameHead.setText(Util.decodeUrlQuery(data.getEstimaterName()).substring(0, 1) + " ***");
            _vh.mWriterTime.setText("");
            _vh.mEstimateStar.setVisibility(View.INVISIBLE);

        } else {
            // 一般データの場合

            _vh.mEstimateStar.setVisibility(View.VISIBLE);
            _vh.mWriterNameHead.setText(Util.decodeUrlQuery(data.getEstimaterName()));
            // The numeric stamp is turned into a string by concatenation and then formatted as
            // year/month/day hour:minute.
            _vh.mWriterTime.setText(Util.getDateFromTimestamp("" + data.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));
            double star = data.getEstimate();
            // Maps the score to eleven images in half-point steps. Below 0.5 gives star_0 and
            // exactly 0.5 gives star_1. Each further half point up to 4.5 picks the next image,
            // and anything above 4.5 gives star_10. For example, 3.2 falls in (3.0, 3.5] and shows
            // star_7.
            if (star < 0.50) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_0);
            } else if (star <= 0.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_1);
            } else if (star <= 1.0) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_2);
            } else if (star <= 1.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_3);
            } else if (star <= 2.0) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_4);
            } else if (star <= 2.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_5);
            } else if (star <= 3.0) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_6);
            } else if (star <= 3.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_7);
            } else if (star <= 4.0) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_8);
            } else if (star <= 4.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_9);
            } else if (star > 4.5) {
                _vh.mEstimateStar.setImageResource(R.drawable.star_10);
            }
        }


        // Both listeners capture this row's Estimate. Edit sends its full JSON, and remove sends
        // only its estimate id.
        View.OnClickListener editListener = (v ->  {
            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onEdit, data.toJson());
        });

        View.OnClickListener removeListener = (v ->  {
            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRemove, data.getEstimateId());
        });

        // The login id is an empty string unless a CertInfo instance exists and its login_status
        // is exactly "login".
        String login_id = ((CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")) ? CertInfo.getInstance().login_id : "");
        // Edit, remove and their divider show only when the logged-in id equals the writer id and
        // the row is not hidden. Otherwise all three are GONE.
        if (login_id.equals(data.getEstimaterId()) && !data.getStatus().equalsIgnoreCase("h")) {
                    _vh.mEdit.setVisibility(View.VISIBLE);
                    _vh.mEdit.setOnClickListener(editListener);
                    _vh.mRemove.setVisibility(View.VISIBLE);
                    _vh.mRemove.setOnClickListener(removeListener);
                    _vh.mDiv.setVisibility(View.VISIBLE);
        } else {
            _vh.mEdit.setVisibility(View.GONE);
            _vh.mRemove.setVisibility(View.GONE);
            _vh.mDiv.setVisibility(View.GONE);
        }

        // The thumbnail area is hidden when there is no image list, the list is empty or the row
        // is hidden. Otherwise it shows the first image and a count such as "3 " followed by the
        // count string.
        if (data.getImages() == null || data.getImages().getImages() == null || data.getImages().getImages().size() == 0 || data.getStatus().equalsIgnoreCase("h")) {
            _vh.mLayoutImage.setVisibility(View.GONE);
        } else {
            _vh.mLayoutImage.setVisibility(View.VISIBLE);
            Picasso.get().load(data.getImages().getImages().get(0).getImage()).resize(300, 300).centerInside().into(_vh.mWriterImages);
            _vh.mImageCount.setText(data.getImages().getImages().size() + " " + context.getString(R.string.count));
        }
        // Always opens the gallery at index 0 with the whole image list as JSON. The area is GONE
        // for rows without images, so this listener only fires when there is an image list.
        View.OnClickListener galleryListener = (v ->  {
            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, data.getImages().toJson(), 0);
        });
        _vh.mLayoutImage.setOnClickListener(galleryListener);

        // コメントの表示
        if (data.getStatus().equalsIgnoreCase("h")) {
            _vh.mMainCommentUserMemo.setText(R.string.estimate_removed);
        } else {
            // SPANNABLE makes getText return a Spannable, which the following cast relies on.
            _vh.mMainCommentUserMemo.setText(Util.decodeUrlQuery(data.getDescription()), TextView.BufferType.SPANNABLE);

            // リンクの処理
            Spannable mainUserMemo = (Spannable) _vh.mMainCommentUserMemo.getText();
            if (mainUserMemo != null) {
                // Each URLSpan already in the text is replaced by a new URLSpan to the same URL
                // over the same range. The exclusive flags keep edits at the span's edges from
                // stretching it.
                for (URLSpan span : _vh.mMainCommentUserMemo.getUrls()) {
                    int start = mainUserMemo.getSpanStart(span);
                    int end = mainUserMemo.getSpanEnd(span);
                    mainUserMemo.removeSpan(span);
                    mainUserMemo.setSpan(new URLSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Without LinkMovementMethod the spans would be drawn as links but would not respond
            // to taps.
            _vh.mMainCommentUserMemo.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The reply block appears only when there are comments. It shows just the first comment,
        // under a fixed owner title.
        if (data.getComments() == null || data.getComments().size() == 0) {
            _vh.mLayoutOwner.setVisibility(View.GONE);
            _vh.mOwnerCommentTop.setVisibility(View.GONE);
        } else {
            _vh.mLayoutOwner.setVisibility(View.VISIBLE);
            _vh.mOwnerCommentTop.setVisibility(View.VISIBLE);

            Comment reply = data.getComments().get(0);
            _vh.mOwnerTitle.setText(R.string.estimate_owner);
            _vh.mOwnerDate.setText(Util.getDateFromTimestamp("" + reply.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));
            _vh.mOwnerDescription.setText(Util.decodeUrlQuery(reply.getDescription()));

        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
