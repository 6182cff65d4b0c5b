/*
 * Binds store records to the medium list row layout, showing the icon, the name and a
 * category-or-address line. Row taps and long presses go to script functions on uiObj named by
 * OnClickMethods. Unlike the large adapter, this one has no rating, description or buttons. It
 * sends only the internal store id, using an empty string when that id is null. A row without an
 * icon is cleared to no image rather than a placeholder, and the address is shown untrimmed.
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

public class StoreMediumAdapter extends BaseStoreAdapter {

    public StoreMediumAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only view type 1 is inflated; any other type returns null.
        if(viewType == 1) {
            // リストを表すビュー
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_medium_stores, parent, false);
            return new StoreViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        // Rows without a Store, or with another holder type, skip all binding and keep their
        // previous content and listeners.
        final Store item = mData.getStore(position);

        if (item != null && holder instanceof StoreViewHolder) {

            // 項目をクリックしたとき
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the internal id is sent, with an empty string instead of null; the
                    // external id is not consulted here.
                    String storeId = item.getStoreId() == null ? "" : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,position, storeId, item.toJson());
                }
            };

            // 項目を長押ししたとき
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String storeId = item.getStoreId() == null ? "" : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick,position, storeId, item.toJson());
                    // Returning true consumes the long press, so no click follows it.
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
                Log.d("D/MOML", uiObj.getIdName() + "  [" + position + "]  " + borderRadius);
            } else {
                // Cancelling stops a recycled holder from later receiving an icon still loading
                // for its previous store. Setting a null drawable then leaves the image empty.
                Picasso.get().cancelRequest(storeViewHolder.mDefaultimage);
                storeViewHolder.mDefaultimage.setImageDrawable(null);
            }

            // 店名
            storeViewHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));

            // category or address
            if(showCategoryOrAddress.equalsIgnoreCase("address")){
                // address
                storeViewHolder.mCategory.setText(Util.decodeUrlQuery(item.getAddress()));

            } else {
                // category
                String category = uiObj.runScript("string.encode(function.root.getCategoryName('" + escapeScriptString(item.getCategory()) + "'), 'urlQuery')");
                // The category passes through a single-quoted script literal, escaped by
                // escapeScriptString. It comes back URL-encoded from the script and is decoded for
                // display.
                storeViewHolder.mCategory.setText(Util.decodeUrlQuery(category));
            }

        }
    }

    private static String escapeScriptString(Object value) {
        // Doubling backslashes before escaping quotes keeps each added escape from being doubled
        // again. For example, a'b becomes a\'b.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
