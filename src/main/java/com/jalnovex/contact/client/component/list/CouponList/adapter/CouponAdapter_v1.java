/*
 * Shows the coupons of the first group in the data as a flat list, with one coupon_item_v1 row per
 * coupon. Binding fetches the coupon at the row's position and wires touch, click and long-click
 * listeners on the row's main layout. It then fills the price, title, description, validity
 * period, used state and Myself label. Clicks and long clicks hand the position and the coupon's
 * JSON to MOMLHelper.runFunction under the handler names from OnClickMethods. getItemCount counts
 * that first group's coupons, so positions index straight into it.
 */
package com.jalnovex.contact.client.component.list.CouponList.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.model.Coupon;
import com.jalnovex.contact.client.component.list.common.model.CouponGroup;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CouponAdapter_v1 extends BaseCouponAdapter {

    public CouponAdapter_v1(Context ctx, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(ctx, uiObj, onClickMethods);
    }


    /**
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Only group 0 is read; position 2, for example, binds the third coupon of the first
        // group.
        final Coupon item = mData.getGroup(0).getCoupon(position);

        if (holder instanceof CouponViewHolder) {

            View.OnTouchListener couponTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A press switches the row to the selected background, and a Runnable posted
                    // 200 ms later restores the normal one, giving a short flash whether or not
                    // the finger is still down.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((CouponViewHolder) holder).mLayout
                                .setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_v1_sel));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((CouponViewHolder) holder).mLayout
                                        .setBackground(ContextCompat.getDrawable(context, R.drawable.coupon_bg_v1));
                            }
                        }, 200);
                    }

                    // Returning false leaves the event unconsumed, so the view still detects
                    // clicks and long clicks for the listeners below.
                    return false;
                }
            };

            // The function name is "function." followed by the configured handler name, and it
            // receives the position and coupon captured when this row was bound.
            View.OnClickListener couponClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click hook
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.toJson());
                }
            };

            View.OnLongClickListener couponLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Click hook
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.toJson());
                    // Returning true consumes the long press, so no ordinary click fires when the
                    // finger lifts.
                    return true;
                }
            };

            ((CouponViewHolder) holder).mLayout.setOnTouchListener(couponTouchListener);
            ((CouponViewHolder) holder).mLayout.setOnClickListener(couponClickListener);
            ((CouponViewHolder) holder).mLayout.setOnLongClickListener(couponLongClickListener);

            ((CouponViewHolder) holder).mPrice.setText(item.getAmount());
            ((CouponViewHolder) holder).mPrice.setTextColor(themeColor);
            ((CouponViewHolder) holder).mTitle.setText(item.getCouponName());
            ((CouponViewHolder) holder).mDesc.setText(item.getCouponText());
            // Time-limited coupons show "from ~ thru" with a trailing " 00:00" stripped from each
            // end, so midnight bounds show only their date part; any other value shows the
            // unlimited text.
            if (item.getTimeLimit().equals("Y")) {
                ((CouponViewHolder) holder).mUsedate.setText(item.getFromUseDate().replace(" 00:00", "")
                        + " ~ " + item.getThruUseDate().replace(" 00:00", ""));
            } else {
                ((CouponViewHolder) holder).mUsedate.setText(R.string.coupon_unlimit);
            }

            // Status u or U reveals the used overlay with the last-updated stamp formatted as
            // yyyy/MM/dd HH:mm; any other status hides it, so a recycled row drops an earlier
            // overlay.
            if (item.getStatus().equalsIgnoreCase("U")) {
                ((CouponViewHolder) holder).mUsedDate.setText(Util.getDateFromTimestamp(
                        Long.toString(item.getLastUpdatedStamp()), "yyyy/MM/dd HH:mm"));
                ((CouponViewHolder) holder).mLayoutUsed.setVisibility(View.VISIBLE);
            } else {
                ((CouponViewHolder) holder).mLayoutUsed.setVisibility(View.GONE);
            }

            // Visibility of Myself label
            if (item.getShowToCustomer().equalsIgnoreCase("Y")) {
                ((CouponViewHolder) holder).mMyself.setVisibility(View.VISIBLE);
            } else {
                ((CouponViewHolder) holder).mMyself.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            // Any exception while reaching the first group's coupon list is printed and counted as
            // zero rows, so the list shows empty instead of failing.
            try {
                return mData.getGroups().get(0).getCoupons().size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }


}
