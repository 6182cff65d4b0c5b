/*
 * Lists coupon groups, with one couponbox_item_v1 row per group, each showing the coupon from
 * getGroupCoupon and how many remain. Binding reads the group at the row's position and attaches
 * the same press-flash, click and long-click behaviour as the single-coupon list. It tints the
 * remain-count box and title with themeColor, then fills the title, description, count, validity
 * period and Myself label. Clicks pass the position and the whole group's JSON to
 * MOMLHelper.runFunction. The row count comes from the base getItemCount, which is the size
 * CouponGroups reports.
 */
package com.jalnovex.contact.client.component.list.CouponList.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.common.model.CouponGroup;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CouponGroupAdapter_v1 extends BaseCouponAdapter {

    public CouponGroupAdapter_v1(Context ctx, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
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
                    .inflate(R.layout.couponbox_item_v1, parent, false);
            vh = new CouponViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Coupon group shown at this position
        final CouponGroup item = mData.getGroup(position);

        if (holder instanceof CouponViewHolder) {

            View.OnTouchListener couponTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A press sets the selected background, and a Runnable posted 200 ms later
                    // restores the normal one.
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

                    // Not consuming the touch lets the view go on to raise click and long-click
                    // events.
                    return false;
                }
            };

            // Sends the group, not a single coupon, as JSON, along with the position captured at
            // bind time.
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
                    // Consuming the long press keeps a plain click from following it.
                    return true;
                }
            };

            ((CouponViewHolder) holder).mLayout.setOnTouchListener(couponTouchListener);
            ((CouponViewHolder) holder).mLayout.setOnClickListener(couponClickListener);
            ((CouponViewHolder) holder).mLayout.setOnLongClickListener(couponLongClickListener);

            // Remain count box background color
            GradientDrawable drawable = (GradientDrawable) ((CouponViewHolder) holder).mLayoutRemainBg.getBackground();
            // Recolors the remain-count box's background in place; the cast above needs that
            // background to be a GradientDrawable, or binding throws ClassCastException. The title
            // then joins amount and coupon name with a space, so 1000 and Discount give "1000
            // Discount". The count is the number followed by the coupon_ea string, so a remain
            // count of 3 shows "3" plus that suffix.
            drawable.setColor(themeColor);

            ((CouponViewHolder) holder).mTitle
                    .setText(item.getGroupCoupon().getAmount() + " " + item.getGroupCoupon().getCouponName());
            ((CouponViewHolder) holder).mTitle.setTextColor(themeColor);
            ((CouponViewHolder) holder).mDesc.setText(item.getGroupCoupon().getCouponText());
            ((CouponViewHolder) holder).mRemain
                    .setText(String.valueOf(item.getRemainCount()) + context.getString(R.string.coupon_ea));
            ((CouponViewHolder) holder).mRemain
                    .setGravity(Gravity.CENTER_HORIZONTAL);


            // Reads the validity from the group's coupon. "Y" shows "from ~ thru" with any
            // trailing " 00:00" removed, and anything else shows the unlimited text; this check is
            // case-sensitive, unlike the Myself check below.
            if (item.getGroupCoupon().getTimeLimit().equals("Y")) {
                ((CouponViewHolder) holder).mUsedate.setText(item.getGroupCoupon().getFromUseDate().replace(" 00:00", "")
                        + " ~ " + item.getGroupCoupon().getThruUseDate().replace(" 00:00", ""));
            } else {
                ((CouponViewHolder) holder).mUsedate.setText(R.string.coupon_unlimit);
            }

            // Visibility of Myself label
            if (item.getGroupCoupon().getShowToCustomer().equalsIgnoreCase("Y")) {
                ((CouponViewHolder) holder).mMyself.setVisibility(View.VISIBLE);
            } else {
                ((CouponViewHolder) holder).mMyself.setVisibility(View.GONE);
            }
        }
    }

}
