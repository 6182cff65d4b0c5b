/*
 * Binds stores into the first franchise layout, where each row shows a name, distance and address,
 * five feature badges and an order button. Taps and long presses on a row, and taps on the order
 * button, call script functions named in onClickMethods through MOMLHelper with the position, an
 * id and the store's JSON. Badge and button text comes from res.str lookups run through uiObj, and
 * each badge is shown according to a "Y" flag on the store.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class StoreFranchiseV1Adapter extends BaseStoreAdapter {

    public StoreFranchiseV1Adapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods)
    {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        if (viewType == 1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.client_franchise_v1_stores, parent, false);

            StoreViewHolder storeHolder = new StoreViewHolder(v);
            vh = storeHolder;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A null store leaves the row showing whatever the recycled holder displayed before.
        final Store item = mData.getStore(position);

        // The description line formats distance to two decimals before the address; a distance of
        // 1.234 gives "1.23Km | " followed by the address.
        if (item != null && holder instanceof StoreViewHolder) {

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id falls back from storeId to externalStoreId and then to an empty
                    // string.
                    final String storeId = item.getStoreId() == null ? (item.getExternalStoreId() == null ? "" : item.getExternalStoreId()) : item.getStoreId();

                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,
                            position, storeId, item.toJson());
                }
            };

            // Returning true consumes the long press, so the row's normal click does not fire as
            // well.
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
            ((StoreViewHolder) holder).mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
            ((StoreViewHolder) holder).mDescription.setText(String.format("%.2fKm | %s", item.getDistance(), item.getAddress()));

            ((StoreViewHolder) holder).mIsPack.setText(uiObj.runScript("res.str('acquireType_packing')"));
            // Each badge gets its text on every bind and is visible only when its flag equals "Y",
            // ignoring case; a null flag or any other value uses INVISIBLE, which keeps the
            // badge's space so the row layout does not shift.
            if(item.getIsTakeout() != null && item.getIsTakeout().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPack.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPack.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsPayable.setText(uiObj.runScript("res.str('app_payment')"));
            if(item.getIsPayable() != null && item.getIsPayable().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPayable.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPayable.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsPoint.setText(uiObj.runScript("res.str('earn_points')"));
            if(item.getIsPointStamp() != null && item.getIsPointStamp().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsPoint.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsPoint.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsDelivery.setText(uiObj.runScript("res.str('delivery_possible')"));
            if(item.getIsDelivery() != null && item.getIsDelivery().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsDelivery.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsDelivery.setVisibility(View.INVISIBLE);
            }

            ((StoreViewHolder) holder).mIsWaiting.setText(uiObj.runScript("res.str('waiting_title')"));
            if(item.getIsWaiting() != null && item.getIsWaiting().equalsIgnoreCase("Y")){
                ((StoreViewHolder) holder).mIsWaiting.setVisibility(View.VISIBLE);
            }else{
                ((StoreViewHolder) holder).mIsWaiting.setVisibility(View.INVISIBLE);
            }

            View.OnClickListener runClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the row listeners, this id has no externalStoreId fallback, so a
                    // store without a storeId sends an empty string.
                    String storeId = item.getStoreId() == null ? "" : item.getStoreId();
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onRun,
                            position, storeId, item.toJson());
                }
            };

            // Both branches attach the same run listener and differ only in label and tint: a
            // direct-order label when a storeId exists, a phone-order label when it does not. SRC
            // mode paints the fixed color over the button's drawn background.
            if(item.getStoreId() != null){
                ((StoreViewHolder) holder).runBtn.setText(uiObj.runScript("res.str('direct_order')"));
                ((StoreViewHolder) holder).runBtn.getBackground().setColorFilter(Color.parseColor("#26C1B0"), PorterDuff.Mode.SRC);
                ((StoreViewHolder) holder).runBtn.setOnClickListener(runClickListener);
            } else {

                ((StoreViewHolder) holder).runBtn.setText(uiObj.runScript("res.str('order_phone_title_new_line')"));
                ((StoreViewHolder) holder).runBtn.getBackground().setColorFilter(Color.parseColor("#7F86EB"), PorterDuff.Mode.SRC);
                ((StoreViewHolder) holder).runBtn.setOnClickListener(runClickListener);
            }
        }
    }
}
