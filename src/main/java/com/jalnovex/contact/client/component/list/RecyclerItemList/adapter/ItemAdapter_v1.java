/*
 * Renders the list: header sections show a banner pager with a page indicator, and item rows show
 * title, prices, thumbnail, wish icon, sticker and remaining count. Taps, long presses and
 * wish-icon taps are sent to script functions named in OnClickMethods, with the row position, the
 * item id and either the item's JSON or its wish id. Sticker text and color and the
 * remaining-count label are fetched from the script runtime on every bind. Each bound item row
 * also reports its laid-out size into the shared cellWidth and cellHeight.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.BannerViewPager;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ItemAdapter_v1 extends BaseItemAdapter {

    public static class NoBannerViewHolder extends RecyclerView.ViewHolder {

        public NoBannerViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Header holder; the indicator draws on a transparent background with a red fill for the
     * current page.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewPager mImageViewPager;
        public CirclePageIndicator mImageIndicator;

        public BannerViewHolder(View view) {
            super(view);

            mImageViewPager = (BannerViewPager) view.findViewById(R.id.vpBannerViewPager);
            mImageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);

            mImageIndicator.setBackgroundColor(Color.TRANSPARENT);
            mImageIndicator.setFillColor(Color.RED);
        }
    }

    /**
     * Looks up every item-row widget once, so binding only sets their contents.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mItemLayout;
        public ImageView mConcern;
        public RelativeLayout mConcernLayout;
        public TextView mTitle;
        public TextView mPrice;
        public TextView mPriceDiscount;
        public ImageView mDefaultimage;
        public TextView mSticker;
        public TextView mRestCount;
        public TextView mRestCountLabel;

        public ItemViewHolder(View view) {
            super(view);

            mItemLayout = (LinearLayout) view.findViewById(R.id.item_main);
            mConcernLayout = (RelativeLayout) view.findViewById(R.id.ivConcernLayout);
            mConcern = (ImageView) view.findViewById(R.id.ivConcern);
            mTitle = (TextView) view.findViewById(R.id.tvTitle);
            mPrice = (TextView) view.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) view.findViewById(R.id.tvPriceDiscount);
            mDefaultimage = (ImageView) view.findViewById(R.id.ivDefaultImage);
            mSticker = (TextView) view.findViewById(R.id.tvSticker);
            mRestCount = (TextView) view.findViewById(R.id.tvRestCount);
            mRestCountLabel = (TextView) view.findViewById(R.id.tvRestLabel);
        }
    }

    public ItemAdapter_v1(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than these two.
        switch (viewType) {
            case VIEW_TYPE_ITEM: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v1, parent, false);
                    return new ItemViewHolder(view);
                }
            case VIEW_TYPE_BANNER:
                {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_banner_v4, parent, false);
                    return new BannerViewHolder(view);
                }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int section, int relativePosition, final int absolutePosition) {
        // Runs the base load-more check before this row is bound.
        super.onBindViewHolder(holder, section, relativePosition, absolutePosition);

        // relativePosition is the position inside the section, yet getItemView uses it to index the full item
        // list rather than the section's category. The same value is sent with clicks.
        if (holder instanceof ItemViewHolder) {
            getItemView(holder, relativePosition);

            // Track the largest measured cell size once the view has been laid out
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    int w = holder.itemView.getWidth();
                    int h =holder.itemView.getHeight();

                    if (cellHeight < h)
                        cellHeight = h;

                    if (cellWidth < w)
                        cellWidth = w;

                    Log.d("D/MOML", "cell Size::::::::::::: " + String.valueOf(cellWidth) + "," + String.valueOf(cellHeight));
                }
            });
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int section, int absolutePosition) {
        // Every header binding goes through the banner view, which casts the holder to
        // BannerViewHolder.
        getBannerView(holder);
    }

    /**
     * Builds a fresh pager adapter on every bind and fills it from the banner's JSON string and
     * image list; without banner data both the pager and the indicator are set to GONE so they
     * take no space.
     */
    private void getBannerView(final RecyclerView.ViewHolder holder) {
        if (bannerData != null)
        {
            ((BannerViewHolder) holder).mImageViewPager.setVisibility(View.VISIBLE);
            ((BannerViewHolder) holder).mImageIndicator.setVisibility(View.VISIBLE);
            ImageViewPagerAdapter bannerAdapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);

            ((BannerViewHolder) holder).mImageViewPager.setAdapter(bannerAdapter);

            bannerAdapter.setData( bannerData.getJsonString(), bannerData.getImages());

            // The indicator is linked to the pager only after the adapter is set and filled, since
            // it reads its page count from that adapter.
            bannerAdapter.notifyDataSetChanged();
            ((BannerViewHolder) holder).mImageIndicator.setViewPager(((BannerViewHolder) holder).mImageViewPager);

        } else {
            ((BannerViewHolder) holder).mImageViewPager.setVisibility(View.GONE);
            ((BannerViewHolder) holder).mImageIndicator.setVisibility(View.GONE);

        }
    }


    private void getItemView(final RecyclerView.ViewHolder holder, final int position) {

        // An empty list skips binding and leaves the row's previous contents in place.
        if (mItemData.size() == 0)
            return;

        final Item item = mItemData.getItems().get(position);

        // Captures position and item at bind time, so a tap reports the values from this row's
        // latest bind.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onListItemClick, position, item.getItemId(), item.toJson());
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        };

            ((ItemViewHolder) holder).mItemLayout.setOnClickListener(clickListener);
            ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(longClickListener);

        // A non-empty wish id shows the filled wish icon; null or empty shows the empty one.
        if (item.getConcernItemSeqId() != null && !item.getConcernItemSeqId().isEmpty()) {
            ((ItemViewHolder) holder).mConcern.setImageResource(R.drawable.list_wish_on);
        } else {
            ((ItemViewHolder) holder).mConcern.setImageResource(R.drawable.list_wish_off);
        }

        View.OnClickListener clickConcern = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends "" in place of null so the script always receives a string.
                String seqId = item.getConcernItemSeqId() == null ? "" : item.getConcernItemSeqId();
                MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onConcern, position, item.getItemId(), seqId);

            }
        };

        ((ItemViewHolder) holder).mConcern.setOnClickListener(clickConcern);
        ((ItemViewHolder) holder).mConcernLayout.setOnClickListener(clickConcern);

        ((ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));

        ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));

        // With no discount price, the discount field shows the regular price instead: for price
        // "1000" and discount "" it shows 1000, and the regular-price field is cleared below.
        if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty())
            ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));

        // When both prices are non-empty, the regular price is struck through. When either is
        // null or empty, it is cleared. The strike flag is only ever added here, never cleared.
        if (item.getPriceDiscount() != null && item.getPrice() != null) {
            if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                ((ItemViewHolder) holder).mPrice.setPaintFlags(((ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                ((ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
            } else {
                ((ItemViewHolder) holder).mPrice.setText("");
            }
        } else {
            ((ItemViewHolder) holder).mPrice.setText("");
        }

        if (item.getDefaultImage() != null &&  !item.getDefaultImage().isEmpty()) {
            // Appends imageSize and a thumbnail flag to the image URL, scales to fit within 300 by
            // 300 pixels and shows the clear background while loading.
            Picasso.get().load(item.getDefaultImage() + imageSize + "&tnail=y").resize(300, 300).placeholder(R.drawable.clear_bg).centerInside().into(((ItemViewHolder) holder).mDefaultimage);
        } else {
            // Cancelling stops a load started for an earlier item on this recycled view from
            // filling it after the placeholder is set.
            Picasso.get().cancelRequest(((ItemViewHolder) holder).mDefaultimage);
            ((ItemViewHolder) holder).mDefaultimage.setImageResource(R.drawable.clear_bg);
        }

        if (item.getSticker() != null && !item.getSticker().isEmpty()) {

            ((ItemViewHolder) holder).mSticker.setVisibility(View.VISIBLE);

            // Escaped once here and reused in both script calls, so a quote inside the sticker
            // cannot end the quoted literal early.
            String stickerLiteral = quoteScriptString(item.getSticker());

            // The script URL-encodes its result and it is decoded here, giving the display text
            // for the sticker code.
            String sticker = Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.getStickerString('" + stickerLiteral + "'), 'urlQuery')"));
            ((ItemViewHolder) holder).mSticker.setText(sticker);

            // Color.parseColor throws IllegalArgumentException if the script returns a string it
            // cannot parse as a color.
            int strColor = Color.parseColor(uiObj.runScript("function.root.getStickerStringColor('" + stickerLiteral + "')"));
            ((ItemViewHolder) holder).mSticker.setBackgroundColor(strColor);

        } else {
            ((ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
        }

        // Shows "-" when the remaining count is null or empty.
        String restCount = "-";

        if (item.getRestCount() != null && !item.getRestCount().isEmpty()) {
            restCount = item.getRestCount();
        }

        ((ItemViewHolder) holder).mRestCount.setText(restCount);

        ((ItemViewHolder) holder).mRestCountLabel.setText(Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.resstr('rest_count'), 'urlQuery')")));
    }
}
