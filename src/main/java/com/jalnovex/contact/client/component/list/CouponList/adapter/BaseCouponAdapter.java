/*
 * Supplies the shared RecyclerView scaffolding for the coupon lists. It keeps the context, the UI
 * object, the click-method names and the CouponGroups data, and it inflates coupon_item_v1 into a
 * CouponViewHolder for view type 1. Binding is empty here, so subclasses override onBindViewHolder
 * to fill the holder from the data in their own shape. setData swaps the data and triggers a full
 * refresh. getItemViewType always reports type 1, so onCreateViewHolder always takes its inflating
 * branch.
 */
package com.jalnovex.contact.client.component.list.CouponList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.CouponGroups;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseCouponAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    /**
     * Null until setData is called; getItemCount reports 0 while it is null.
     */
    public CouponGroups mData;
    public int mTopMargin;

    public OnLoadMoreListener loadMoreListener;
    /**
     * Applied by subclasses while binding, so a change reaches only rows bound after it.
     */
    public int themeColor;

    public BaseCouponAdapter(Context ctx, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = ctx;

        mData = null;
    }

    /**
     * Replaces the data reference and asks RecyclerView to rebind every row; passing null empties
     * the list, since getItemCount then returns 0.
     */
    public void setData(CouponGroups newData) {
        mData = newData;
        this.notifyDataSetChanged();
    }

    /**
     * Empties the current CouponGroups in place; a null mData is left as it is.
     */
    public void removeAll() {
        if (mData != null) {
            mData.removeAll();
        }
    }

    /**
     * Looks up each row's child views once at creation, so binding does no lookups; an id absent
     * from the inflated layout leaves its field null.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;
        public TextView mDesc;
        public TextView mRemain;
        public TextView mUsedate;
        public TextView mPrice;
        public TextView mMyself;
        public TextView mUsedDate;

        public LinearLayout mLayout;
        public LinearLayout mLayoutRemainBg;
        public RelativeLayout mLayoutUsed;


        public CouponViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.coupon_main);
            mLayoutRemainBg = v.findViewById(R.id.layoutRemainBg);
            mLayoutUsed = v.findViewById(R.id.coupon_used);
            mRemain = v.findViewById(R.id.tvRemainCount);
            mPrice = v.findViewById(R.id.tvCouponPrice);
            mTitle = v.findViewById(R.id.tvCouponTitle);
            mDesc = v.findViewById(R.id.tvCouponDesc);
            mUsedate = v.findViewById(R.id.tvCouponUseDate);
            mUsedDate = v.findViewById(R.id.tvCouponUsedDate);
            mMyself = v.findViewById(R.id.tvCouponMyself);

        }
    }

    /**
     * Creates a coupon view holder for view type 1; other types yield null.
     *
     * @return A new RecyclerView.ViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.coupon_item_v1, parent, false);
            vh = new CouponViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Every row is type 1, the only type onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

}
