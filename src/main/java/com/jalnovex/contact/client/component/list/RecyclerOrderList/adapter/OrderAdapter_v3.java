/*
 * Binds invoice rows to the order_item_main_v3 layout. It adds a store id to the script arguments
 * and picks the status label from orderStatusStr using one of two keys. It also shows a thumbnail
 * image loaded with Glide. The image source depends on whether the item has a function id: without
 * one it uses the nested item's default image with "&tnail=y" appended; with one it uses the
 * item's cdImg. When the chosen source is empty, the image view is hidden. Each choice sets
 * visibility explicitly, so recycled rows do not carry over the previous row's state. The title is
 * capped at 55% of the screen width.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceItem;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class OrderAdapter_v3 extends BaseOrderAdapter {

    public OrderAdapter_v3(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item_main_v3, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof OrderViewHolder) {
            // Captured at bind time, so the position sent to the script function stays the one
            // this row had when last bound.
            final int clickedPosition = position;
            final InvoiceItem item = mOrderData.getInvoiceItems().getItem(position);
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the earlier versions, the store id is passed between the position and
                    // the invoice id, so the script function must expect five arguments.
                    MOMLHelper.runFunction(uiObj,
                            "function." + onClickMethods.onListItemClick,
                            clickedPosition,
                            item.getStoreId(),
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
                            item.getStoreId(),
                            item.getInvoiceId(),
                            item.getStatus(),
                            item.toJson());
                    // Returning true marks the long press as consumed, so no click follows it.
                    return true;
                }
            };

            final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.mItemLayout.setOnClickListener(onClick);
            orderViewHolder.mItemLayout.setOnLongClickListener(onLongClick);

            if(item.getStatus() != null && !item.getStatus().isEmpty()){
                // When the ship info's acquire type equals "T", the lookup key is "T" prefixed to
                // the status. For example, status "A" becomes key "TA"; otherwise the plain status
                // is the key. The null checks let items without ship info fall through to the
                // plain key.
                if(item.getShipInfo()!=null && item.getShipInfo().getAcquireType() != null && item.getShipInfo().getAcquireType().equals("T"))
                    orderViewHolder.mStatus.setText(Util.decodeUrlQuery(orderStatusStr.get("T"+item.getStatus())));
                else
                    orderViewHolder.mStatus.setText(Util.decodeUrlQuery(orderStatusStr.get(item.getStatus())));
            }else {
                // Blanking the label for a null or empty status keeps a recycled row from showing
                // the last item's status.
                orderViewHolder.mStatus.setText("");
            }

            orderViewHolder.mInvoiceId.setText(Util.decodeUrlQuery(item.getInvoiceId()));
            orderViewHolder.mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
            // The created stamp is converted to a string and formatted as year/month/day
            // hour:minute, then URL-decoded like the other text fields.
            orderViewHolder.mCreateStamp.setText(Util.decodeUrlQuery(Util.getDateFromTimestamp(Long.toString(item.getCreatedStamp()),"yyyy/MM/dd HH:mm")));
            orderViewHolder.mOrderTitle.setText(Util.decodeUrlQuery(item.getOrderTitle()));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Screen metrics come from the main activity when it is registered, otherwise from the
            // current activity.
            if(JalnovexApplication.getMainActivity() != null) {
                JalnovexApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }

            int width = displayMetrics.widthPixels;
            // A 1440-pixel-wide screen gives a title maximum of (int)(1440 × 0.55) = 792 pixels.
            orderViewHolder.mOrderTitle.setMaxWidth((int) (width*0.55));

            orderViewHolder.mTotal.setText(Util.decodeUrlQuery(item.getTotal()));

            // An empty or null function id selects the nested item's default image; any other
            // value selects cdImg instead.
            if(TextUtils.isEmpty(item.getFunctionId())){
                // Each nested step is null-checked, so an item with no nested item, or no default
                // image, hides the image view.
                if(item.getItem() != null && item.getItem().getDefaultImage() != null && !item.getItem().getDefaultImage().isEmpty()){
                    orderViewHolder.mDefaultimage.setVisibility(View.VISIBLE);
                    // Uses the context given to the constructor. The literal "&tnail=y" is
                    // appended to the stored URL before loading.
                    Glide.with(context)
                            .load(item.getItem().getDefaultImage()+"&tnail=y")
                            .transform(new CenterCrop(), new RoundedCorners(60))
                            .into(orderViewHolder.mDefaultimage);
                }else{
                    // GONE removes the image view from layout, so the row closes the gap instead
                    // of leaving empty space.
                    orderViewHolder.mDefaultimage.setVisibility(View.GONE);
                }
            }
            else {
                // TextUtils.isEmpty treats both null and "" as missing, so either one hides the
                // image.
                if(!TextUtils.isEmpty(item.getCdImg())){
                    orderViewHolder.mDefaultimage.setVisibility(View.VISIBLE);
                    // Loads cdImg unchanged, without the suffix used for the default image, and
                    // applies the same crop and rounding.
                    Glide.with(context)
                            .load(item.getCdImg())
                            .transform(new CenterCrop(), new RoundedCorners(60))
                            .into(orderViewHolder.mDefaultimage);
                }else{
                    // Hiding the view here covers the case where a recycled row last showed an
                    // image.
                    orderViewHolder.mDefaultimage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for all rows, matching the single v3 layout.
        return 0;
    }

    /**
     * Finds the row's child views once per inflation; this layout adds an ImageView for the
     * thumbnail and a separate store-name text view.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mItemBg;
        public RelativeLayout mItemLayout;
        public TextView mInvoiceId;
        public TextView mStoreName;
        public TextView mCreateStamp;
        public TextView mStatus;
        public TextView mOrderTitle;
        public TextView mTotal;
        public ImageView mDefaultimage;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mItemBg = (LinearLayout)itemView.findViewById(R.id.orderBg);
            mItemLayout = (RelativeLayout)itemView.findViewById(R.id.orderMain);
            mStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            mInvoiceId = (TextView) itemView.findViewById(R.id.tvInvoiceId);
            mCreateStamp = (TextView) itemView.findViewById(R.id.tvCreateStamp);
            mStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            mDefaultimage = (ImageView) itemView.findViewById(R.id.ivDefaultImage);
            mOrderTitle = (TextView) itemView.findViewById(R.id.tvOrderTitle);
            mTotal = (TextView) itemView.findViewById(R.id.tvTotal);
        }
    }
}
