/*
 * Binds a sectioned list of product items, plus a banner header, into RecyclerView cells for a
 * script-driven UI object. onCreateViewHolder inflates a banner or an item layout according to the
 * view type. onBindViewHolder and onBindHeaderViewHolder send each holder to getBannerView or
 * getItemView, which fill the views from the inherited bannerData and mItemData. Clicks are wired
 * back into script functions through MOMLHelper.runFunction. After each item bind, a posted task
 * raises the inherited cellWidth and cellHeight to the largest laid-out cell seen so far.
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

public class ItemAdapter_v4 extends BaseItemAdapter {

    /**
     * Caches the views of one item cell, looked up once for each inflated layout so that rebinding
     * does not search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItemLayout;
        public RelativeLayout mConcernLayout;

        public ImageView mConcern;

        public TextView mCategory;
        public TextView mTitle;
        public TextView mDesc;
        public TextView mPrice;
        public TextView mPriceDiscount;
        public TextView mSticker;
        public TextView mRestCount;

        public ImageView mDefaultimage;

        public ItemViewHolder(View v) {
            super(v);
            mItemLayout = (RelativeLayout) v.findViewById(R.id.item_main);
            mConcernLayout = (RelativeLayout) v.findViewById(R.id.ivConcernLayout);
            mConcern = (ImageView) v.findViewById(R.id.ivConcern);
            mTitle = (TextView) v.findViewById(R.id.tvTitle);
            mDesc = (TextView) v.findViewById(R.id.tvDesc);
            mPrice = (TextView) v.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) v.findViewById(R.id.tvPriceDiscount);
            mDefaultimage = (ImageView) v.findViewById(R.id.ivDefaultImage);
            mSticker = (TextView) v.findViewById(R.id.tvSticker);
            mCategory = (TextView) v.findViewById(R.id.tvCategory);
        }
    }

    public ItemAdapter_v4(final Context context, final MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than banner or item yields null, so the base class must only report
        // these two types.
        if (viewType == VIEW_TYPE_BANNER) {
            // 拡張ヘッダー
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_item_main_banner_v4, viewGroup, false);
            // Banner cells use the ItemAdapter_v1 holder class, which is why getBannerView casts
            // every header holder to ItemAdapter_v1.BannerViewHolder and relies on this layout
            // providing its pager and indicator views.
            return new ItemAdapter_v1.BannerViewHolder(itemView);

        } else if (viewType == VIEW_TYPE_ITEM) {
            // アイテム
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_item_main_v4, viewGroup, false);
            return new ItemViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // The base bind runs first, then the cell is filled according to its holder class.
        super.onBindViewHolder(holder, section, relativePosition, absolutePosition);
        if (holder instanceof ItemViewHolder) {
            // アイテム
            // チェック用
            getItemView(holder, relativePosition);
            // Width and height are still zero before layout, so the measurement is posted to run
            // after the view is laid out. The shared size only grows: cells measured at 300x420
            // and then 320x400 leave 320x420.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    int holderWidth = holder.itemView.getWidth();
                    int holderHeight = holder.itemView.getHeight();

                    if (cellHeight < holderHeight) {
                        cellHeight = holderHeight;
                    }

                    if (cellWidth < holderWidth) {
                        cellWidth = holderWidth;
                    }
                    Log.d("D/MOML", "cell Size::::::::::::: " + cellWidth + "," + cellHeight);
                }
            });
        } else if (holder instanceof ItemAdapter_v1.BannerViewHolder) {

            // A banner reached through the normal item bind path is filled the same way as a
            // section header.
            getBannerView(holder);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, int absolutePosition) {

        getBannerView(holder);

    }

    /**
     * Shows the pager and its indicator when bannerData is set, otherwise hides both with GONE so
     * they take no space. A new ImageViewPagerAdapter is built on every bind. The indicator is
     * attached only after the pager has its adapter and data.
     */
    private void getBannerView(RecyclerView.ViewHolder holder) {

        if (bannerData != null) {

            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.VISIBLE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.VISIBLE);

            ImageViewPagerAdapter pagerAdapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setAdapter(pagerAdapter);
            pagerAdapter.setData(bannerData.getJsonString(), bannerData.getImages());
            pagerAdapter.notifyDataSetChanged();
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setViewPager(((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager);
        } else {
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.GONE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.GONE);

        }

    }

    /**
     * Fills one item cell and wires its listeners. The listeners capture position and item at bind
     * time, so a click reports the data the cell was last bound with.
     */
    private void getItemView(RecyclerView.ViewHolder holder, final int position) {

        // With an empty data set the recycled cell keeps its previous contents, rather than being
        // indexed into an empty list.
        if (mItemData.size() == 0) return;
        // The position used here is the position within the section, not the absolute adapter
        // position.
        final Item item = mItemData.getItems().get(position);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the script function named by onListItemClick, passing the position, the
                // item id and the item's JSON.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.getItemId(), item.toJson());
            }
        };
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        };
        ((ItemViewHolder) holder).mItemLayout.setOnClickListener(onClickListener);
        ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(onLongClickListener);

        // A non-empty concern sequence id marks the item as wished and picks the on icon; a null
        // or empty id picks the off icon.
        if (item.getConcernItemSeqId() != null && !item.getConcernItemSeqId().isEmpty()) {
            ((ItemViewHolder) holder).mConcern.setImageResource(R.drawable.list_wish_on);
        } else {
            ((ItemViewHolder) holder).mConcern.setImageResource(R.drawable.list_wish_off);
        }

        View.OnClickListener onConcernClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and its surrounding layout call the concern function, and a null
                // sequence id is passed as an empty string.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onConcern, position, item.getItemId(), item.getConcernItemSeqId() == null ? "" : item.getConcernItemSeqId());
            }
        };
        ((ItemViewHolder) holder).mConcern.setOnClickListener(onConcernClickListener);
        ((ItemViewHolder) holder).mConcernLayout.setOnClickListener(onConcernClickListener);

        ((ItemViewHolder) holder).mCategory.setText(Util.decodeUrlQuery(item.getCategory()));
        ((ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));
        ((ItemViewHolder) holder).mDesc.setText(Util.decodeUrlQuery(item.getSubtitle()));
        ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
        // The large price text shows the discount price, and falls back to the regular price when
        // the discount is null or empty.
        if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
            ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
        }
        // The regular price appears struck through only when both prices are non-empty. For
        // example, a discount of "800" and a price of "1000" show 800 large and 1000 struck
        // through, while an empty discount leaves this text blank because 1000 already shows in
        // the large text.
        if (item.getPriceDiscount() == null || item.getPrice() == null) {
            ((ItemViewHolder) holder).mPrice.setText("");
        } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
            ((ItemViewHolder) holder).mPrice.setPaintFlags(((ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
        } else {
            ((ItemViewHolder) holder).mPrice.setText("");
        }
        if (item.getDefaultImage() != null && !item.getDefaultImage().isEmpty()) {
            // The URL is the default image with the inherited imageSize appended. It is decoded at
            // up to 1024x1024 and scaled to fit inside the view, with a clear placeholder shown
            // while it loads.
            Picasso.get().load(item.getDefaultImage() + imageSize).resize(1024, 1024).placeholder(R.drawable.clear_bg).centerInside().into(((ItemViewHolder) holder).mDefaultimage);
        } else {
            // Cancelling the pending load stops a request from an earlier bind of this recycled
            // view from overwriting the placeholder.
            Picasso.get().cancelRequest(((ItemViewHolder) holder).mDefaultimage);
            ((ItemViewHolder) holder).mDefaultimage.setImageResource(R.drawable.clear_bg);
        }
        if (item.getSticker() != null && !item.getSticker().isEmpty()) {
            // Both the sticker label and its background color come from script functions keyed by
            // the sticker value, which quoteScriptString escapes before it goes inside a quoted
            // script literal. The label is URL-encoded by the script and decoded here, then padded
            // with three spaces on each side.
            try {
                ((ItemViewHolder) holder).mSticker.setVisibility(View.VISIBLE);
                // 空白マージン
                ((ItemViewHolder) holder).mSticker.setText("   " + Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.getStickerString('" + quoteScriptString(item.getSticker()) + "'), 'urlQuery')")) + "   ");

                ((ItemViewHolder) holder).mSticker.setBackgroundColor(Color.parseColor(uiObj.runScript("function.root.getStickerStringColor('" + quoteScriptString(item.getSticker()) + "')")));
            } catch (Exception e) {
                // A script failure, or a color string that Color.parseColor rejects, hides the
                // sticker instead of breaking the bind.
                Log.w("D/MOML", "sticker error", e);
                ((ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
            }
        } else {
            ((ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
        }
    }
}
