/*
 * Binds invoice rows to the order_item_main_v2 layout. It shows the same fields as the first
 * version plus a status label looked up in orderStatusStr. Click and long-click call the script
 * function named in onClickMethods through MOMLHelper.runFunction. Its arguments are the position,
 * invoice id, status and item JSON. The position sent is the one given at bind time, held in the
 * listener closure, not read back from the holder when clicked. The title is capped at 55% of the
 * screen width.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceItem;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class OrderAdapter_v2 extends BaseOrderAdapter {

    public OrderAdapter_v2(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item_main_v2, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof OrderViewHolder) {
            // Copied into a final local so the anonymous listeners can capture it; the value stays
            // fixed until this row is bound again.
            final int clickedPosition = position;
            final InvoiceItem item = mOrderData.getInvoiceItems().getItem(position);
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is "function." plus onListItemClick; the remaining arguments are
                    // passed to the script function in this order.
                    MOMLHelper.runFunction(uiObj,
                            "function." + onClickMethods.onListItemClick,
                            clickedPosition,
                            item.getInvoiceId(),
                            item.getStatus(),
                            item.toJson());


                }
            };
            View.OnLongClickListener onLongClick = new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    MOMLHelper.runFunction(uiObj,
                            "function." + onClickMethods.onListItemLongClick,
                            clickedPosition,
                            item.getInvoiceId(),
                            item.getStatus(),
                            item.toJson());
                    // Consuming the long press keeps the ordinary click listener from also running
                    // for the same touch.
                    return true;
                }
            };

            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.mItemLayout.setOnClickListener(onClick);
            orderViewHolder.mItemLayout.setOnLongClickListener(onLongClick);

            // A null or empty status shows blank text. Any other code is used as the key into
            // orderStatusStr, so the label text comes from whatever the caller put in that map.
            if(item.getStatus() != null && !item.getStatus().isEmpty()){
                orderViewHolder.mStatus.setText(Util.decodeUrlQuery(orderStatusStr.get(item.getStatus())));
            }else {
                // Setting blank text explicitly stops a recycled row from keeping the previous
                // item's status label.
                orderViewHolder.mStatus.setText("");
            }

            orderViewHolder.mInvoiceId.setText(Util.decodeUrlQuery(item.getInvoiceId()));
            orderViewHolder.mOrderName.setText(Util.decodeUrlQuery(item.getStoreName()));
            // The created stamp is converted to a string and then formatted as year/month/day
            // hour:minute.
            orderViewHolder.mCreateStamp.setText(Util.decodeUrlQuery(Util.getDateFromTimestamp(Long.toString(item.getCreatedStamp()),"yyyy/MM/dd HH:mm")));
            orderViewHolder.mOrderTitle.setText(Util.decodeUrlQuery(item.getOrderTitle()));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Screen metrics come from the main activity if one exists, otherwise from the current
            // activity.
            if(JalnovexApplication.getMainActivity() != null) {
                JalnovexApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }

            int width = displayMetrics.widthPixels;
            // With a 720-pixel-wide display, the title may grow to (int)(720 × 0.55) = 396 pixels
            // before wrapping or clipping.
            orderViewHolder.mOrderTitle.setMaxWidth((int) (width*0.55));

            orderViewHolder.mTotal.setText(Util.decodeUrlQuery(item.getTotal()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type is used, matching the one layout inflated above.
        return 0;
    }

    /**
     * Holds references found once per inflation; the status view is looked up from tvStatus in the
     * v2 layout.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mItemBg;
        public RelativeLayout mItemLayout;
        public TextView mInvoiceId;
        public TextView mOrderName;
        public TextView mCreateStamp;
        public TextView mStatus;
        public TextView mOrderTitle;
        public TextView mTotal;
        public Button mBtn;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mItemBg = (LinearLayout)itemView.findViewById(R.id.orderBg);
            mItemLayout = (RelativeLayout)itemView.findViewById(R.id.orderMain);
            mStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            mInvoiceId = (TextView) itemView.findViewById(R.id.tvInvoiceId);
            mOrderName = (TextView) itemView.findViewById(R.id.tvOrderName);
            mCreateStamp = (TextView) itemView.findViewById(R.id.tvCreateStamp);
            mOrderTitle = (TextView) itemView.findViewById(R.id.tvOrderTitle);
            mTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            mBtn= (Button) itemView.findViewById(R.id.btnAction);
        }
    }
}
