/*
 * Binds stores into the second franchise layout, where rows show a store icon, name, subtitle,
 * rating, review count, bookmark state and five feature badges. The badges, icon background and
 * bookmark background are painted with the themeColor given at construction. Taps and long presses
 * on a row, and taps on the bookmark button, call script functions named in onClickMethods through
 * MOMLHelper. The bookmark tap only reports to the script; the icon follows the store's
 * isConcernFranchise flag, which editBookmarkData in the base class updates before redrawing that
 * row.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.CircleTransformation;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class StoreFranchiseV2Adapter extends BaseStoreAdapter {

    /**
     * Color int applied on every bind to the icon background, the five badges and the bookmark
     * background.
     */
    int themeColor;
    /**
     * Image URL loaded in place of the store's own icon when that icon URL contains "sid=none".
     */
    String defaultStoreImg;


    public StoreFranchiseV2Adapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods, String defaultStoreImg, int themeColor)
    {
        super(context, uiObj, onClickMethods);

        this.defaultStoreImg = defaultStoreImg;
        this.themeColor = themeColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == 1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.client_franchise_v2_stores, parent, false);

            StoreViewHolder storeHolder = new StoreViewHolder(v);
            vh = storeHolder;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        // A null store leaves the recycled row's earlier content in place.
        final Store item = mData.getStore(position);

        if (item != null && holder instanceof StoreViewHolder) {

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id falls back from storeId to externalStoreId and then to an empty
                    // string, so the script never receives null.
                    final String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,
                            position, storeId, item.toJson());
                }
            };

            // Returning true consumes the long press, so the row click does not also run.
            final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    final String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick,
                            position, storeId, item.toJson());

                    return true;
                }
            };

            ((StoreViewHolder) holder).mLayout.setOnClickListener(clickListener);
            ((StoreViewHolder) holder).mLayout.setOnLongClickListener(longClickListener);

            // The icon is loaded only for a non-empty URL; fit() scales the image to the
            // ImageView's measured size, and CircleTransformation is applied before display.
            if (item.getStoreIconImage() != null && !item.getStoreIconImage().isEmpty()) {

                // A URL containing "sid=none" switches to defaultStoreImg.
                if(item.getStoreIconImage().contains("sid=none")){
                    Picasso.get().load(defaultStoreImg)
                            .placeholder(R.drawable.clear_bg).transform(new CircleTransformation()).fit().into(((StoreViewHolder) holder).mDefaultimage);

                } else {
                    // "&tnail=y" is appended with an ampersand, extending an existing query
                    // string; "img?sid=7" becomes "img?sid=7&tnail=y".
                    String imageUrl = item.getStoreIconImage() + "&tnail=y";
                    Picasso.get().load(item.getStoreIconImage() + "&tnail=y")
                            .placeholder(R.drawable.clear_bg).transform(new CircleTransformation()).fit().into(((StoreViewHolder) holder).mDefaultimage);
                }

                ((StoreViewHolder) holder).mStoreIconBg.getBackground().setColorFilter(themeColor, PorterDuff.Mode.SRC);

                // Logs the default image, the position and the raw icon URL for each store that
                // has an icon.
                Log.d("D/MOML", defaultStoreImg + "  [" + position + "]  " + item.getStoreIconImage());

            } else {
                // Cancels any load still running for the recycled holder, so an earlier store's
                // icon cannot replace the placeholder.
                Picasso.get().cancelRequest(((StoreViewHolder) holder).mDefaultimage);
                ((StoreViewHolder) holder).mDefaultimage.setImageResource(R.drawable.clear_bg);
            }

            ((StoreViewHolder) holder).mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
            ((StoreViewHolder) holder).mDescription.setText(Util.decodeUrlQuery(item.getSubtitle()));

            // The rating tests getEstimateCount and getEstimate; the review text tests
            // getEstimateCount. A null count shows "0.0" and a review count of 0.
            if(item.getEstimateCount() == null || item.getEstimate() == null){
                ((StoreViewHolder) holder).mStar.setText("0.0");
            } else {
                ((StoreViewHolder) holder).mStar.setText("" + item.getEstimate());
            }

            // The review text is the review string, a space, the count and then the count string;
            // an estimate count of 12.0 is shown as 12 through intValue.
            if(item.getEstimateCount() == null){
                ((StoreViewHolder) holder).mReview.setText(context.getResources().getText(R.string.review) + " 0" + context.getResources().getText(R.string.count));
            } else {
                ((StoreViewHolder) holder).mReview.setText(context.getResources().getText(R.string.review) + " " + String.valueOf(item.getEstimateCount().intValue()) + context.getResources().getText(R.string.count));
            }

            // The bookmark button drawable follows the flag: on for "Y", ignoring case, and off
            // for null or any other value.
            if(item.getIsConcernFranchise() != null && item.getIsConcernFranchise().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mBookmarkBtn.setBackground(context.getResources().getDrawable(R.drawable.storebookmarkon));
            } else {
                ((StoreViewHolder) holder).mBookmarkBtn.setBackground(context.getResources().getDrawable(R.drawable.storebookmarkoff));
            }

            ((StoreViewHolder) holder).mIsPack.setText(uiObj.runScript("res.str('acquireType_packing')"));
            ((StoreViewHolder) holder).mIsPack.setBackgroundColor(themeColor);
            // Each badge gets its text and theme background on every bind and is visible only when
            // its flag equals "Y"; otherwise INVISIBLE keeps its space in the layout.
            if(item.getIsTakeout() != null && item.getIsTakeout().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPack.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPack.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsPayable.setText(uiObj.runScript("res.str('app_payment')"));
            ((StoreViewHolder) holder).mIsPayable.setBackgroundColor(themeColor);
            if(item.getIsPayable() != null && item.getIsPayable().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPayable.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPayable.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsPoint.setText(uiObj.runScript("res.str('earn_points')"));
            ((StoreViewHolder) holder).mIsPoint.setBackgroundColor(themeColor);
            if(item.getIsPointStamp() != null && item.getIsPointStamp().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPoint.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPoint.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsDelivery.setText(uiObj.runScript("res.str('delivery_possible')"));
            ((StoreViewHolder) holder).mIsDelivery.setBackgroundColor(themeColor);
            if(item.getIsDelivery() != null && item.getIsDelivery().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsDelivery.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsDelivery.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsWaiting.setText(uiObj.runScript("res.str('waiting_title')"));
            ((StoreViewHolder) holder).mIsWaiting.setBackgroundColor(themeColor);
            if(item.getIsWaiting() != null && item.getIsWaiting().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsWaiting.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsWaiting.setVisibility(View.INVISIBLE);
            }

            // Passes the position, the current total store count (read at tap time rather than
            // bind time) and the store's JSON, not a store id.
            View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onBookmark,
                            position, mData.size(), item.toJson());
                }
            };

            ((StoreViewHolder) holder).mBookmarkBg.setBackgroundColor(themeColor);
            ((StoreViewHolder) holder).mBookmarkBtn.setOnClickListener(bookmarkClickListener);
        }
    }
}
