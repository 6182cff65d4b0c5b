/*
 * Binds store records to the large list row layout and forwards row taps, long presses and two
 * button taps to script functions on uiObj, whose names come from OnClickMethods. Each bind reads
 * the Store at the adapter position from mData, then fills the icon, the name, a
 * category-or-address line and a star-or-description line according to the inherited display
 * settings. It also attaches new listeners. The listeners capture the item and the position at
 * bind time, so a callback reports those captured values. Category names and button labels are
 * fetched by running script on uiObj while binding.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.RoundedTransformation;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class StoreLargeAdapter extends BaseStoreAdapter {

    public StoreLargeAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only view type 1 gets a holder; any other type returns null. The row is inflated without
        // being attached, because RecyclerView adds it to the parent itself.
        if(viewType == 1) {
            // リストを表すビュー
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_large_stores, parent, false);
            return new StoreViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        // If there is no Store at this position, or the holder is of another type, all binding
        // below is skipped and the row keeps what it showed before.
        final Store item = mData.getStore(position);

        if (item != null && holder instanceof StoreViewHolder) {

            // 項目をクリックしたとき
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id sent to the script prefers the internal store id, then the external
                    // id, then an empty string, so it is never null. For example, a null store id
                    // with external id "E12" sends "E12".
                    String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,position, storeId, item.toJson());
                }
            };

            // 項目を長押ししたとき
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick,position, storeId, item.toJson());
                    // Returning true consumes the long press, so the click listener does not fire
                    // for the same touch.
                    return true;
                }
            };

            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

            storeViewHolder.mLayout.setOnClickListener(clickListener);
            storeViewHolder.mLayout.setOnLongClickListener(longClickListener);

            // storeImage
            if (item.getStoreIconImage() != null && !item.getStoreIconImage().isEmpty()) {
                // 画像はtnail=yにする
                Picasso.get().load(item.getStoreIconImage() + "&tnail=y").resize(150, 150)
                        .placeholder(R.drawable.clear_bg).transform(new RoundedTransformation(borderRadius, borderWidth, borderColor)).centerInside().into(storeViewHolder.mDefaultimage);
                // The icon URL gets tnail=y joined as an extra query parameter. The image is
                // resized to 150 by 150 and rounded with the inherited border settings, and the
                // debug log records which row got which radius.
                Log.d("D/MOML", uiObj.getIdName() + "  [" + position + "]  " + borderRadius);
            } else {
                // Holders are recycled, so a load still pending from a previous store could finish
                // later and put that store's icon on this row. Cancelling it first prevents that.
                Picasso.get().cancelRequest(storeViewHolder.mDefaultimage);
                storeViewHolder.mDefaultimage.setImageResource(R.drawable.clear_bg);
            }

            // storeName
            storeViewHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));

            // category or address
            if(showCategoryOrAddress.equalsIgnoreCase("address")){
                // address
                storeViewHolder.mCategory.setText(Util.decodeUrlQuery(item.getAddress()).trim());

            } else {
                // category
                String category = uiObj.runScript("string.encode(function.root.getCategoryName('" + escapeScriptString(item.getCategory()) + "'), 'urlQuery')");
                // The category is placed inside a single-quoted script literal through
                // escapeScriptString. The script URL-encodes the looked-up name, and the result is
                // decoded here before display.
                storeViewHolder.mCategory.setText(Util.decodeUrlQuery(category));
            }

            // 星評価か説明
            if(showStarOrDescription.equalsIgnoreCase("description")){
                // 説明テキスト
                storeViewHolder.mStarImage.setVisibility(View.GONE);
                // Description mode hides both star views, and star mode below hides the
                // description. Each bind sets all three visibilities because a recycled row may
                // come from the other mode.
                storeViewHolder.mStar.setVisibility(View.GONE);
                storeViewHolder.mDescription.setVisibility(View.VISIBLE);
                storeViewHolder.mDescription.setText(Util.decodeUrlQuery(item.getDescription()).trim());

            } else {
                // star
                storeViewHolder.mDescription.setVisibility(View.GONE);
                storeViewHolder.mStarImage.setVisibility(View.VISIBLE);
                storeViewHolder.mStar.setVisibility(View.VISIBLE);

                // Ratings map to eleven images in half-step buckets. Null or below 0.5 gives
                // star_0, exactly 0.5 gives star_1, and each later bucket includes its upper
                // bound. For example, 3.2 fails "<= 3.0", passes "<= 3.5" and shows star_7.
                if (item.getEstimate() == null) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_0);
                } else if (item.getEstimate() < 0.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_0);
                } else if (item.getEstimate() <= 0.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_1);
                } else if (item.getEstimate() <= 1.0) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_2);
                } else if (item.getEstimate() <= 1.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_3);
                } else if (item.getEstimate() <= 2.0) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_4);
                } else if (item.getEstimate() <= 2.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_5);
                } else if (item.getEstimate() <= 3.0) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_6);
                } else if (item.getEstimate() <= 3.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_7);
                } else if (item.getEstimate() <= 4.0) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_8);
                } else if (item.getEstimate() <= 4.5) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_9);
                } else if (item.getEstimate() <= 5.0) {
                    storeViewHolder.mStarImage.setImageResource(R.drawable.star_10);
                }
            }

            // 移動ボタン
            View.OnClickListener clickRunBtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The run callback uses only the internal id, with no external-id fallback.
                    // The button is visible only when that id is non-null, so a visible button
                    // never sends the empty string.
                    String storeId = item.getStoreId() == null ? "" : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRun, position, storeId, item.toJson());
                }
            };

            // storeIdがない場合はボタンを隠す
            if(item.getStoreId() == null) {
                // The listener is attached only in the visible branch. A hidden button keeps any
                // listener from an earlier bind, but it cannot be tapped.
                storeViewHolder.runBtn.setVisibility(View.GONE);

            } else {
                storeViewHolder.runBtn.setVisibility(View.VISIBLE);
                // The button label is looked up through the script resource table on every bind.
                storeViewHolder.runBtn.setText(uiObj.runScript("res.str('app_move')"));
                storeViewHolder.runBtn.setOnClickListener(clickRunBtn);
            }

            // 詳細ボタン
            View.OnClickListener clickDetailBtn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail callback receives the position and the store JSON but no separate
                    // id argument.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onDetail, position, item.toJson());
                }
            };

            storeViewHolder.btnDetail.setText( uiObj.runScript("res.str('app_detail')") );
            storeViewHolder.btnDetail.setOnClickListener(clickDetailBtn);
        }
    }

    private static String escapeScriptString(Object value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would itself be doubled. For example, O'Neil becomes O\'Neil,
        // and a null category becomes the literal text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
