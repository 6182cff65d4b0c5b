/*
 * Binds store records to the small list row layout, showing only the icon and a centred name. Row
 * taps and long presses go to script functions on uiObj named by OnClickMethods. The store id is
 * passed to the script as returned, with no fallback, so it can be null here. Unlike the other
 * adapters in this package, this one has no category, address, rating or button handling, and it
 * needs no script escaping.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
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

public class StoreSmallAdapter extends BaseStoreAdapter {

    public StoreSmallAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only view type 1 produces a holder; any other type returns null.
        if(viewType == 1) {
            // リストを表すビュー
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_small_stores, parent, false);
            return new StoreViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        super.onBindViewHolder(holder, position);

        // Binding happens only for a non-null Store and a StoreViewHolder; otherwise the recycled
        // row keeps its old content.
        final Store item = mData.getStore(position);

        if (item != null && holder instanceof StoreViewHolder) {

            // 項目をクリックしたとき
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw store id is forwarded, so a store without one reaches the script
                    // with a null id argument.
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,position, item.getStoreId(), item.toJson());
                }
            };

            // 項目を長押ししたとき
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick,position, item.getStoreId(), item.toJson());
                    // Returning true consumes the long press, so the click listener does not also
                    // run.
                    return true;
                }
            };

            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

            storeViewHolder.mLayout.setOnClickListener(clickListener);
            storeViewHolder.mLayout.setOnLongClickListener(longClickListener);

            // 画像
            if (item.getStoreIconImage() != null && !item.getStoreIconImage().isEmpty()) {
                // 画像はtnail=yにする
                Picasso.get().load(item.getStoreIconImage() + "&tnail=y").resize(150, 150)
                        .placeholder(R.drawable.clear_bg).transform(new RoundedTransformation(borderRadius, borderWidth, borderColor)).centerInside().into(storeViewHolder.mDefaultimage);
                Log.d("D/MOML", uiObj.getIdName() + "  [" + position + "]  " + borderRadius);
            } else {
                // The pending load is cancelled so a recycled row cannot later show the previous
                // store's icon, and the clear placeholder is shown instead.
                Picasso.get().cancelRequest(storeViewHolder.mDefaultimage);
                storeViewHolder.mDefaultimage.setImageResource(R.drawable.clear_bg);
            }

            // 店名
            storeViewHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
            // Gravity is set on every bind rather than left to the layout, so each bound row's
            // name is centred.
            storeViewHolder.mStoreName.setGravity(Gravity.CENTER);

        }
    }
}
