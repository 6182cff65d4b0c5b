/*
 * Binds a sectioned RecyclerView made of a banner header and item cells built from
 * item_item_main_v3, and sends taps back into a MOMLUIObject script object. onCreateViewHolder
 * chooses the banner or item layout by view type. The header bind fills the banner pager from
 * bannerData, and the item bind fills a cell from mItemData at its position inside the section,
 * then records the largest cell size seen. Sticker text and colour come from script calls on
 * uiObj, and every tap is sent through MOMLHelper.runFunction to a function named in
 * OnClickMethods.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 * Item cells show category, title, two prices, an image, a sticker and the concern icon, and the
 * banner uses the holder class declared in ItemAdapter_v1.
 */
public class ItemAdapter_v3 extends BaseItemAdapter  {

    public ItemAdapter_v3(Context ctx, MOMLUIObject luiObj, OnClickMethods onClickMethods) {
        super(ctx, luiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BANNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_banner_v4, parent, false);
            // onBindHeaderViewHolder casts to this holder type, so the banner branch must keep
            // returning it.
            return new ItemAdapter_v1.BannerViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v3, parent, false);
            return new ItemViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        super.onBindViewHolder(holder, section, relativePosition, absolutePosition);

        // The index inside the section, used to look up mItemData. The click listeners capture it
        // when the cell is bound.
        final int position = relativePosition;

        // Only item holders are filled here; header holders go through onBindHeaderViewHolder.
        if(holder instanceof  ItemViewHolder) {
            getItemView(holder, position);

            // Remember the largest cell size once the item has been laid out
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the read until after layout, when the view has a real width
                    // and height instead of 0 x 0.
                    final int width = holder.itemView.getWidth();
                    final int height =  holder.itemView.getHeight();
                    // Each axis keeps its own maximum across all bound cells: 320x420 followed by
                    // 300x460 leaves 320x460.
                    if (cellHeight < height) {
                        cellHeight = height;
                    }

                    if (cellWidth < width) {
                        cellWidth = width;
                    }
                    Log.d("D/MOML", "cell Size::::::::::::: " + cellWidth + "," + cellHeight );
                }
            });
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section, int absolutePosition) {
        getBannerView(viewHolder);
    }

    /**
     * Shows the pager and indicator when bannerData is set, and otherwise hides both with GONE.
     * The cast relies on the VIEW_TYPE_BANNER branch having created this holder.
     */
    private void getBannerView(final RecyclerView.ViewHolder viewHolder) {
        if (null != bannerData) {
            ItemAdapter_v1.BannerViewHolder bannerViewHolder = (ItemAdapter_v1.BannerViewHolder) viewHolder;
            bannerViewHolder.mImageViewPager.setVisibility(View.VISIBLE);
            bannerViewHolder.mImageIndicator.setVisibility(View.VISIBLE);

            // A fresh pager adapter is built on every header bind, so replaced bannerData shows
            // after the header is rebound.
            ImageViewPagerAdapter pagerAdapter = new ImageViewPagerAdapter(context, uiObj, this.onClickMethods);
            bannerViewHolder.mImageViewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(bannerData.getJsonString(), bannerData.getImages());
            pagerAdapter.notifyDataSetChanged();
            // The indicator is attached only after the pager has its adapter and data.
            bannerViewHolder.mImageIndicator.setViewPager(bannerViewHolder.mImageViewPager);

        } else {

            ItemAdapter_v1.BannerViewHolder bannerViewHolder = (ItemAdapter_v1.BannerViewHolder) viewHolder;
            bannerViewHolder.mImageViewPager.setVisibility(View.GONE);
            bannerViewHolder.mImageIndicator.setVisibility(View.GONE);

        }
    }

    /**
     * Wires the click, long-click and concern taps to script functions, then fills text, prices,
     * image and sticker. Each field is set on every path because recycled holders still carry the
     * previous item's values.
     */
    private void getItemView(final RecyclerView.ViewHolder viewHolder, final int position) {

        // With no items the method returns at once and leaves the holder unchanged.
        if(0 == mItemData.size()) return;

        final Item item = mItemData.getItems().get(position);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls "function." plus the configured name with the position, the item id and
                // the item's JSON.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick,  position, item.getItemId(), item.toJson());
            }
        };

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());
                // Returning true consumes the long press so the plain click listener does not also
                // fire.
                return true;
            }
        };

        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        itemHolder.mItemLayout.setOnClickListener(onClickListener);
        itemHolder.mItemLayout.setOnLongClickListener(onLongClickListener);

        // A non-empty concern sequence id selects list_wish_on; null or empty selects
        // list_wish_off.
        if (null != item.getConcernItemSeqId() && !item.getConcernItemSeqId().isEmpty()) {
            ((ItemViewHolder) viewHolder).mConcern.setImageResource(R.drawable.list_wish_on);

        } else{
            ((ItemViewHolder) viewHolder).mConcern.setImageResource(R.drawable.list_wish_off);
        }

        final View.OnClickListener onConcernClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null concern sequence id is sent as an empty string. The icon and its layout
                // share this listener, so a tap on either reaches the same function.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onConcern, position, item.getItemId(), (null == item.getConcernItemSeqId() ? "" : item.getConcernItemSeqId()));
            }
        };

        ((ItemViewHolder) viewHolder).mConcern.setOnClickListener(onConcernClickListener);
        ((ItemViewHolder) viewHolder).mConcernLayout.setOnClickListener(onConcernClickListener);

        ((ItemViewHolder) viewHolder).mCategory.setText(Util.decodeUrlQuery(item.getCategory()));
        ((ItemViewHolder) viewHolder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));

        ((ItemViewHolder) viewHolder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));

        // Without a discount price, the regular price fills the main price view instead.
        if(null == item.getPriceDiscount() || item.getPriceDiscount().isEmpty()) {
            ((ItemViewHolder) viewHolder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
        }

        // The original price is shown, with the strike-through flag added, only when both prices
        // are non-empty; every other case blanks its text. For example, discount "9000" with price
        // "12000" gives "9000" and a struck "12000", while a null discount gives "12000" and an
        // empty view.
        if (null != item.getPriceDiscount() && null != item.getPrice()) {
            if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                ((ItemViewHolder) viewHolder).mPrice.setPaintFlags(((ItemViewHolder) viewHolder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((ItemViewHolder) viewHolder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
            } else {
                ((ItemViewHolder) viewHolder).mPrice.setText("");
            }
        } else {
            ((ItemViewHolder) viewHolder).mPrice.setText("");
        }

        // imageSize and "&tnail=y" are joined straight onto the image path. Picasso fits the
        // result into a 300x300 box with centerInside, keeping its aspect ratio.
        if(null != item.getDefaultImage() && !item.getDefaultImage().isEmpty()) {
            String URL = item.getDefaultImage() + imageSize + "&tnail=y";
            Picasso.get()
                    .load(URL)
                    .resize(300,300)
                    .centerInside()
                    .placeholder(R.drawable.clear_bg)
                    .into(((ItemViewHolder) viewHolder).mDefaultimage);
        } else {
            // Cancelling keeps a pending load for a previous item from landing on this recycled
            // view, and the view is then left with no drawable.
            Picasso.get().cancelRequest(((ItemViewHolder) viewHolder).mDefaultimage);
            ((ItemViewHolder) viewHolder).mDefaultimage.setImageDrawable(null);
        }

        // The script returns URL-query-encoded text for the quoted sticker value, and this code
        // decodes it and pads it with three spaces on each side. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse, and this method does not
        // catch it.
        if(null != item.getSticker() && !item.getSticker().isEmpty()) {
            ((ItemViewHolder) viewHolder).mSticker.setVisibility(View.VISIBLE);
            ((ItemViewHolder) viewHolder).mSticker.setText("   " + Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.getStickerString('" + quoteScriptString(item.getSticker()) + "'), 'urlQuery')")) + "   ");
            ((ItemViewHolder) viewHolder).mSticker.setBackgroundColor(Color.parseColor(uiObj.runScript("function.root.getStickerStringColor('" + quoteScriptString(item.getSticker()) + "')")));
        } else {
            ((ItemViewHolder) viewHolder).mSticker.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of item_item_main_v3, looked up once per inflated cell. item_main and
     * ivConcernLayout must both be RelativeLayouts for the casts in the constructor to succeed.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mCategory;
        public TextView mTitle;
        public TextView mPriceDiscount;
        public TextView mPrice;
        public ImageView mDefaultimage;
        public TextView mSticker;
        public RelativeLayout mItemLayout;
        public ImageView mConcern;
        public RelativeLayout mConcernLayout;


        public ItemViewHolder(View v) {
            super(v);
            mItemLayout = (RelativeLayout) v.findViewById(R.id.item_main);
            mConcernLayout = (RelativeLayout) v.findViewById(R.id.ivConcernLayout);
            mConcern = (ImageView) v.findViewById(R.id.ivConcern);

            mTitle = (TextView) v.findViewById(R.id.tvTitle);
            mPrice = (TextView) v.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) v.findViewById(R.id.tvPriceDiscount);
            mDefaultimage = (ImageView) v.findViewById(R.id.ivDefaultImage);
            mSticker = (TextView) v.findViewById(R.id.tvSticker);
            mCategory = (TextView) v.findViewById(R.id.tvCategory);

        }

    }

}
