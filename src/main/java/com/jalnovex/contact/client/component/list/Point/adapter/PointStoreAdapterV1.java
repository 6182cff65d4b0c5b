/*
 * Binds rows of a per-store balance list, where each position may hold a PointStore, a StampStore
 * or both, taken from the inherited mData. Each row shows the decoded store name and a balance
 * suffixed " P" for points or " S" for stamps. Stamp stores also get an exchange label built from
 * their exchange settings. A row click runs the MOML function "function." plus the configured
 * item-click name with the position and the record's JSON. Only viewType 1 inflates a row.
 */
package com.jalnovex.contact.client.component.list.Point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.PointStore;
import com.jalnovex.contact.client.component.list.common.model.StampStore;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class PointStoreAdapterV1 extends BasePointStoreAdapter {

    public PointStoreAdapterV1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.point_stores_v1, parent, false);
            return new BasePointStoreAdapter.PointStoreViewHolder((v));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final PointStore item = mData.getStore(position);
        final StampStore stampStore = mData.getStampStore(position);

        BasePointStoreAdapter.PointStoreViewHolder mHolder = (BasePointStoreAdapter.PointStoreViewHolder) holder;
        // The cast above runs before this check, so a holder of another type fails at the cast.
        if (holder instanceof BasePointStoreAdapter.PointStoreViewHolder) {
            if (item != null) {

                // The listener is replaced on every bind; if a stamp store also exists at this
                // position, its block overrides this one.
                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.toJson());
                    }
                });

                mHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
                mHolder.mPoint.setText(Util.comma(item.getPoint()) + " P");

                // Point stores never offer exchange, so any label left from a recycled stamp-store
                // row is cleared.
                mHolder.mPointExchangeEnabled.setText("");
            }
            if (stampStore != null) {

                mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, stampStore.toJson());
                    }
                });

                mHolder.mStoreName.setText(Util.decodeUrlQuery(stampStore.getStoreName()));
                mHolder.mPoint.setText(Util.comma(stampStore.getStampCount()) + " S");
                // Cleared first so the label appears only when the settings below enable exchange.
                mHolder.mPointExchangeEnabled.setText("");

                // The label appears only when exchange settings exist and isUse is "Y" in any
                // case. onlyNotMember "Y" adds the non-member note in parentheses, "M" adds the
                // member note, and other values show the plain label. Both flags must be non-null
                // for equalsIgnoreCase.
                if(stampStore.getExchangeSetInfo()!=null&& stampStore.getExchangeSetInfo().getIsUse().equalsIgnoreCase("Y")){
                    if(stampStore.getExchangeSetInfo().getOnlyNotMember().equalsIgnoreCase("Y"))
                    mHolder.mPointExchangeEnabled.setText(context.getString(R.string.exchange_possible) + "("+context.getString(R.string.exchange_possible_nomember)+")");
                    else if(stampStore.getExchangeSetInfo().getOnlyNotMember().equalsIgnoreCase("M"))
                        mHolder.mPointExchangeEnabled.setText(context.getString(R.string.exchange_possible) + "("+context.getString(R.string.exchange_possible_member)+")");
                    else
                        mHolder.mPointExchangeEnabled.setText(R.string.exchange_possible);
                }
            }
        }
    }
}
