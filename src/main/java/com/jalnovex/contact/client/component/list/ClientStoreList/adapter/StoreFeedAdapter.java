/*
 * Binds stores into a feed-style layout that shows an image, name, description, run button and
 * point total for each store. Long presses on a row and taps on the run button call script
 * functions named in onClickMethods through MOMLHelper, passing the position, a store id and the
 * store's JSON. A single tap on the run button fires two callbacks in order: the list-item click
 * and then the run callback.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class StoreFeedAdapter extends BaseStoreAdapter {

    public StoreFeedAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods)
    {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Same flow as the base class, but it inflates the feed layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        if (viewType == 1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.client_feed_stores, parent, false);

            StoreViewHolder storeHolder = new StoreViewHolder(v);
            vh = storeHolder;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Runs the load-more check before this store's views are bound.
        super.onBindViewHolder(holder, position);
        final Store item = mData.getStore(position);

        if (item != null && holder instanceof StoreViewHolder) {

            final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The id falls back from storeId to externalStoreId and then to an empty
                    // string, so the script never receives null.
                    final String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick,
                            position, storeId, item.toJson());

                    return true;
                }
            };

            ((StoreViewHolder)holder).mLayoutR.setOnLongClickListener(longClickListener);

            // NO_CACHE skips Picasso's memory cache for this load, and the placeholder shows until
            // the image arrives.
            if(item.getDefaultImage() != null && !item.getDefaultImage().isEmpty()) {
                Picasso.get().load(item.getDefaultImage()).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.clear_bg).into(((StoreViewHolder)holder).mDefaultimage);

                Log.d("D/MOML", uiObj.getIdName() + "  [" + position + "]  " + borderRadius);
            } else {
                // A recycled holder may still have a load running for an earlier store; cancelling
                // it stops that image from replacing the placeholder.
                Picasso.get().cancelRequest(((StoreViewHolder)holder).mDefaultimage);
                ((StoreViewHolder)holder).mDefaultimage.setImageResource(R.drawable.clear_bg);
            }

            ((StoreViewHolder)holder).mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));

            // A null description becomes empty and is trimmed, so a description made only of
            // whitespace hides the view.
            String desc = "";

            if(item.getDescription() != null){
                desc = item.getDescription().trim();
            }

            if(desc.isEmpty()){
                ((StoreViewHolder)holder).mDesc.setVisibility(View.GONE);
            } else {
                ((StoreViewHolder)holder).mDesc.setVisibility(View.VISIBLE);
                ((StoreViewHolder)holder).mDesc.setText(Util.decodeUrlQuery(desc));
            }

            // Fires onListItemClick and then onRun with the same position, id and JSON.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,
                            position, storeId, item.toJson());

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRun,
                            position, storeId, item.toJson());
                }
            };

            // Only stores that have a storeId show the run button; a store with only an external
            // id gets no visible button.
            if(item.getStoreId() != null){

                StoreViewHolder newHolder = (StoreViewHolder)holder;
                newHolder.runBtn.setVisibility(View.VISIBLE);
                ((StoreViewHolder) holder).runBtn.setOnClickListener(clickListener);

            } else {
                StoreViewHolder newHolder = (StoreViewHolder)holder;
                // The point label is set for every store, formatted by Util.comma and followed by
                // " P".
                newHolder.runBtn.setVisibility(View.GONE);
            }

            ((StoreViewHolder) holder).mPoint.setText(Util.comma(item.getPoint()) + " P");
        }
    }
}
