/*
 * Shows each estimate as a review card: writer icon, name, time, star rating, text with links, the
 * first attached image and the first reply comment. onBindViewHolder reads the row from the
 * inherited mPointData, and rows with status "h" (set by removeItemAt) are shown masked, without
 * stars, images or edit and remove buttons. Edit, remove, gallery and link taps are not handled
 * here but forwarded to script functions on uiObj named by the onClickMethods fields, each call
 * getting the row position and the row as JSON. Edit and remove are shown only when the logged-in
 * user wrote the row.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList.adapter;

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

import androidx.annotation.NonNull;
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

/**
 * ClassName    : PointAdapter_V1
 */
public class PointAdapter_V1 extends BasePointAdapter {

    /**
     * Static, so one value serves every adapter instance; it is read in the holder constructor, so
     * a change only affects holders created afterwards.
     */
    public static int bgColor = Color.WHITE;

	/**
	 * Looks up every view once per inflated row so binding does no further findViewById calls.
	 */
	public static class PointViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Viewオブジェクト
		 */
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

		public PointViewHolder(View view) {
			super(view);

			/**
			 * Viewのリソース取得
			 */
			mEstimate_main = view.findViewById(R.id.estimate_main);
			mWriterIcon = view.findViewById(R.id.ivWriterIcon);
			mWriterNameHead = view.findViewById(R.id.tvWriterNameHead);
			mWriterTime = view.findViewById(R.id.tvWriterTime);
			mEstimateStar = view.findViewById(R.id.ivEstimateStar);
			mMainCommentUserMemo = view.findViewById(R.id.tvMainCommentUserMemo);
			mLayoutImage = view.findViewById(R.id.layoutImage);
			mWriterImages = view.findViewById(R.id.ivImages);
			mImageCount = view.findViewById(R.id.tvImageCount);
			mOwnerTitle = view.findViewById(R.id.tvOwnerTitle);
            mOwnerCommentTop = view.findViewById(R.id.ivOwnerCommentTop);
			mOwnerDate = view.findViewById(R.id.tvOwnerDate);
			mOwnerDescription = view.findViewById(R.id.tvOwnerDescription);
            mEdit = view.findViewById(R.id.btnEdit);
            mRemove = view.findViewById(R.id.btnRemove);
            mDiv =  view.findViewById(R.id.div);
            mLayoutOwner = view.findViewById(R.id.layoutOwner);

            /**
             * ビュー全体の背景色を設定
             */
			mEstimate_main.setBackgroundColor(bgColor);
		}
	}

	/**
	 * コンストラクタ
     * @param context
     * @param uiObj
     * @param onClickMethods
     */

	public PointAdapter_V1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view;
		// Passing false for attachToRoot lets the RecyclerView attach the row itself while still
		// applying the parent's layout parameters.
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_main_v1, parent, false);
		return new PointViewHolder(view);
	}

	@Override
	public int getItemViewType(int position) {

        // All rows share the single layout inflated in onCreateViewHolder.
        return 0;
	}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);

        Estimate p = mPointData.getEstimate().get(position);
        PointViewHolder qdViewHolder = (PointViewHolder) holder;

        // Cancelling any pending load stops an earlier Picasso request on this recycled view from
        // overwriting the default icon.
        if (p.getEstimaterIcon() == null) {
            Picasso.get().cancelRequest(qdViewHolder.mWriterIcon);
            qdViewHolder.mWriterIcon.setImageResource(R.drawable.none_icon);
        } else {
            Picasso.get()
                    .load(p.getEstimaterIcon())
                    .transform(new CircleTransformation())
                    .placeholder(R.drawable.clear_bg)
                    .into(qdViewHolder.mWriterIcon);
        }

        /**
         * ユーザ名、投稿日時、評価
         */
        if (p.getStatus().equalsIgnoreCase("h")) {

            // A hidden row keeps only the first character of the decoded name, so a writer named
            // "Sam" shows as "S ***".
            qdViewHolder.mWriterNameHead.setText(Util.decodeUrlQuery(p.getEstimaterName()).substring(0,1) + " ***");
            qdViewHolder.mWriterTime.setText("");
            qdViewHolder.mEstimateStar.setVisibility(View.INVISIBLE);

        } else {

            qdViewHolder.mEstimateStar.setVisibility(View.VISIBLE);
            qdViewHolder.mWriterNameHead.setText(Util.decodeUrlQuery(p.getEstimaterName()));
            qdViewHolder.mWriterTime.setText(Util.getDateFromTimestamp("" + p.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));

            // Ratings map to eleven images in half-point steps, each branch taking values up to
            // its bound: 0.3 gives star_0, 0.5 gives star_1, 2.3 fails the 2 test and passes 2.5,
            // giving star_5. Values above 5 match no branch and set no image.
            if (p.getEstimate() == (float) 0.0) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_0);
            } else if (p.getEstimate() < (float) 0.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_0);
            } else if (p.getEstimate() <= (float) 0.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_1);
            } else if (p.getEstimate() <= (float) 1) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_2);
            } else if (p.getEstimate() <= (float) 1.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_3);
            } else if (p.getEstimate() <= (float) 2) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_4);
            } else if (p.getEstimate() <= (float) 2.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_5);
            } else if (p.getEstimate() <= (float) 3) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_6);
            } else if (p.getEstimate() <= (float) 3.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_7);
            } else if (p.getEstimate() <= (float) 4) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_8);
            } else if (p.getEstimate() <= (float) 4.5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_9);
            } else if (p.getEstimate() <= (float) 5) {
                qdViewHolder.mEstimateStar.setImageResource(R.drawable.star_10);
            }
        }

        /**
         * 編集・削除のイベント
         */
        View.OnClickListener editClickListener = new View.OnClickListener() {
            // The listener captures the position and row from this binding, so the script receives
            // those values when tapped.
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onEdit, position, p.toJson());
            }
        };

        View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRemove, position, p.toJson());
            }
        };

        /**
         * 自分が作成したレビューにのみ編集・削除の文字列を表示し
         * 削除されたレビューの場合は出力しない
         */
        String loginId = "";
        // loginId stays empty unless the shared CertInfo instance reports the status "login".
        if (CertInfo.getInstance() != null && CertInfo.getInstance().login_status != null && CertInfo.getInstance().login_status.equals("login")) {
            loginId = CertInfo.getInstance().login_id;
        }

        // 「ユーザID」≠「タイムラインユーザＩＤ」の場合は編集、削除の項目は非表示
        if( loginId.equals(p.getEstimaterId()) && !p.getStatus().equalsIgnoreCase("h") ) {
            qdViewHolder.mEdit.setVisibility(View.VISIBLE);
            qdViewHolder.mEdit.setOnClickListener(editClickListener);
            qdViewHolder.mRemove.setVisibility(View.VISIBLE);
            qdViewHolder.mRemove.setOnClickListener(removeClickListener);
            qdViewHolder.mDiv.setVisibility(View.VISIBLE);
        } else {
            // Views are recycled, so the buttons must be hidden explicitly here or a previous
            // owner row's buttons would remain.
            qdViewHolder.mEdit.setVisibility(View.GONE);
            qdViewHolder.mRemove.setVisibility(View.GONE);
            qdViewHolder.mDiv.setVisibility(View.GONE);
        }

        /**
         * 評価の画像イベント
         */
        if (p.getImages() != null && p.getImages().getImages() != null && !p.getImages().getImages().isEmpty() && !p.getStatus().equalsIgnoreCase("h")) {
            qdViewHolder.mLayoutImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(p.getImages().getImages().get(0).getImage())
                    .placeholder(R.drawable.clear_bg)
                    .into(qdViewHolder.mWriterImages);
            qdViewHolder.mImageCount.setText(p.getImages().getImages().size() + " " + context.getString(R.string.count) );
        } else {
            qdViewHolder.mLayoutImage.setVisibility(View.GONE);
        }

        View.OnClickListener galleryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onGalleryClick, position, p.toJson());
            }
        };
        // The gallery listener is set on every binding, including rows where the image layout is
        // gone.
        qdViewHolder.mLayoutImage.setOnClickListener(galleryClickListener);

        /**
         * 評価コメント
         */
        if (p.getStatus().equalsIgnoreCase("h")) {

            qdViewHolder.mMainCommentUserMemo.setText(R.string.removed_review);

        } else {

            // Setting the text as SPANNABLE makes getText return a Spannable whose spans can be
            // swapped in place below.
            qdViewHolder.mMainCommentUserMemo.setText(Util.decodeUrlQuery(p.getDescription()), TextView.BufferType.SPANNABLE);

            //URLにリンクを設定時の対応
            Spannable spannableStringBuilder = (Spannable) qdViewHolder.mMainCommentUserMemo.getText();
            URLSpan[] urls = qdViewHolder.mMainCommentUserMemo.getUrls();
            if (spannableStringBuilder != null) {
                for (URLSpan url : urls) {
                    // Each URL span is replaced by a FeedURLSpan over the same start and end, so a
                    // link tap goes to the onClickLink script function with the URL instead of the
                    // default handling.
                    FeedURLSpan linkSpan = new FeedURLSpan(url.getURL(), "function." + onClickMethods.onClickLink, uiObj);
                    int start = spannableStringBuilder.getSpanStart(url);
                    int end = spannableStringBuilder.getSpanEnd(url);
                    spannableStringBuilder.removeSpan(url);
                    spannableStringBuilder.setSpan(linkSpan, start, end, 0);
                }
            }
        }

        /**
         * コメント
         */
        if (p.getComments() != null && !p.getComments().isEmpty()) {

            // Only the first comment of the row is shown, always under the owner label.
            qdViewHolder.mLayoutOwner.setVisibility(View.VISIBLE);
            qdViewHolder.mOwnerCommentTop.setVisibility(View.VISIBLE);

            Comment c = p.getComments().get(0);

            qdViewHolder.mOwnerTitle.setText(R.string.owner);
            qdViewHolder.mOwnerDate.setText(Util.getDateFromTimestamp("" + c.getLastUpdatedStamp(), "yyyy/MM/dd HH:mm"));
            qdViewHolder.mOwnerDescription.setText(Util.decodeUrlQuery(c.getDescription()));

        } else {

            qdViewHolder.mLayoutOwner.setVisibility(View.GONE);
            qdViewHolder.mOwnerCommentTop.setVisibility(View.GONE);
        }

    }

	@Override
	public int getItemCount() {

		// Reporting zero while no data has been set keeps the RecyclerView from calling
		// onBindViewHolder against a null mPointData.
		if(mPointData == null) {
			return 0;
		} else {
            return mPointData.getEstimate().size();
        }
	}

}
