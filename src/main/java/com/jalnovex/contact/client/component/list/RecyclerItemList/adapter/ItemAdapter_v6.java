/*
 * Binds a sectioned product list where the section 0 header is a banner pager, later section
 * headers are collapsible category titles, and rows are either text item cells or image item
 * cells. onCreateViewHolder picks a layout and holder class from the view type, and
 * onBindViewHolder sends each holder to getItemView or getImageItemView by its class. After each
 * item cell is laid out, its size is folded into the shared cellWidth and cellHeight fields. Taps
 * and long taps call script functions through MOMLHelper.runFunction with a position, the item id
 * and the item's JSON. Tapping a category header flips that category's visible flag and notifies
 * the RecyclerView of the rows removed or inserted under it.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ItemAdapter_v6 extends BaseItemAdapter {

    /**
     * Row setting read by getItemView: when it is above 2, the crossed-out original price is
     * blanked and the discount text is set to 11dip. At the default of 2, both prices are shown.
     */
    public int rowCount = 2;


    /**
     * Hands the context, the script UI object and the click-method names to the base adapter,
     * which keeps them for the binding code and click listeners below.
     */
    public ItemAdapter_v6(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Holder classes are mixed: banners reuse ItemAdapter_v1.BannerViewHolder, top items reuse
     * ItemAdapter_v3.ItemViewHolder with the v3 layout, and plain items use this class's
     * ItemViewHolder with the v6 layout. An unmatched view type falls through to null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 3: banner, 2/5: category header, 4: image item, 1: item
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_banner_v4, parent, false);
            return new ItemAdapter_v1.BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_TOP_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_v1, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v3, parent, false);
            return new ItemAdapter_v3.ItemViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v6, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    /**
     * The base binding runs first, then the content binding; banner and header holders pass
     * through only the base call here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        super.onBindViewHolder(viewHolder, section, relativePosition, absolutePosition);
        if (viewHolder instanceof ItemViewHolder || viewHolder instanceof ItemAdapter_v3.ItemViewHolder) {
            if (viewHolder instanceof ItemViewHolder) {
                getItemView(viewHolder, section, relativePosition, absolutePosition);
            }
            if (viewHolder instanceof ItemAdapter_v3.ItemViewHolder) {
                getImageItemView(viewHolder, section, relativePosition, absolutePosition);
            }
            final RecyclerView.ViewHolder holder = viewHolder;
            // Posting defers the measurement until after layout, so getWidth and getHeight return
            // real sizes instead of 0. The fields only ever grow: cells measured 180 and then 200
            // pixels high leave cellHeight at 200.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    int width = holder.itemView.getWidth();
                    int height = holder.itemView.getHeight();
                    if (cellHeight < height) {
                        cellHeight = height;
                    }
                    if (cellWidth < width) {
                        cellWidth = width;
                    }
                    Log.d("D/MOML", "cell Size::::::::::::: " + cellWidth + "," + cellHeight);
                }
            });
        }
    }

    /**
     * The section 0 header is always the banner. Other headers are bound only when category data
     * exists; otherwise their views keep their inflated or previously bound content.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section, int absolutePosition) {
        if (section == 0) {
            getBannerView(viewHolder);
        } else {
            if (mCategoryData != null) {
                getCategoryview(viewHolder, section, absolutePosition);
            }
        }
    }

    /**
     * Builds a new ImageViewPagerAdapter on every bind and fills it with the banner's JSON string
     * and image list. The indicator is attached only after the pager has its adapter and data.
     */
    private void getBannerView(final RecyclerView.ViewHolder holder) {
        if (bannerData != null) {
            final ItemAdapter_v1.BannerViewHolder bannerHolder = (ItemAdapter_v1.BannerViewHolder) holder;
            bannerHolder.mImageViewPager.setVisibility(View.VISIBLE);
            bannerHolder.mImageIndicator.setVisibility(View.VISIBLE);
            final ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
            bannerHolder.mImageViewPager.setAdapter(adapter);
            adapter.setData(bannerData.getJsonString(), bannerData.getImages());
            adapter.notifyDataSetChanged();
            bannerHolder.mImageIndicator.setViewPager(bannerHolder.mImageViewPager);
        } else {
            ItemAdapter_v1.BannerViewHolder bannerHolder = (ItemAdapter_v1.BannerViewHolder) holder;
            bannerHolder.mImageViewPager.setVisibility(View.GONE);
            bannerHolder.mImageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Category index is section - 1 because section 0 belongs to the banner; for example, section
     * 3 shows category 2. The section 1 header, which is category 0, has its title and arrow
     * hidden.
     */
    private void getCategoryview(final RecyclerView.ViewHolder holder, final int section, final int absolutePosition) {
        if (section == 1) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.mTitle.setVisibility(View.GONE);
            headerHolder.mArrow.setVisibility(View.GONE);
        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.mTitle.setVisibility(View.VISIBLE);
            headerHolder.mArrow.setVisibility(View.VISIBLE);
            final Category category = mCategoryData.getCategory(section - 1);
            headerHolder.mTitle.setText(category.getCategory());
            // Arrow rotation encodes state: 0 degrees while the category is expanded and 180 while
            // it is collapsed. It is set on every bind because recycled headers keep their old
            // rotation.
            if (category.visible) {
                headerHolder.mArrow.setRotation(0);
            } else {
                headerHolder.mArrow.setRotation(180);
            }
            // The listener captures the category, the holder and the absolutePosition from this
            // bind. Categories with no items ignore taps.
            headerHolder.mCategoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (category.getItemSize() == 0) {
                        return;
                    }
                    // On collapse, the flag is cleared before the removal is announced. The
                    // removed range starts just after the header: a header at absolute position 7
                    // with 4 items removes positions 8 through 11.
                    if (category.visible) {
                        category.visible = false;
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.toptobottom);
                        ((HeaderViewHolder) holder).mArrow.startAnimation(animation);
                        ((HeaderViewHolder) holder).mArrow.setRotation(180);
                        notifyItemRangeRemoved(absolutePosition + 1, category.getItemSize());
                    } else {
                        // On expand, the same range after the header is reported as inserted, so
                        // the RecyclerView binds those rows again.
                        category.visible = true;
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottomtotop);
                        ((HeaderViewHolder) holder).mArrow.startAnimation(animation);
                        ((HeaderViewHolder) holder).mArrow.setRotation(0);
                        notifyItemRangeInserted(absolutePosition + 1, category.getItemSize());
                    }
                }
            });
        }
    }

    /**
     * Chooses the item source by the category data. With categories, the item comes from category
     * section - 1 at the section-relative position. With an empty category list, it comes from the
     * flat mItemData by position. If mCategoryData is null, the method returns without touching
     * the holder.
     */
    private void getItemView(final RecyclerView.ViewHolder holder, int section, int position, int absolutePosition) {
        // With categories, section 0 keeps this blank Item, so its title and prices come from an
        // empty object and no listeners are set.
        Item item = new Item();
        if (mCategoryData == null) {
            return;
        }
        if (mCategoryData.size() > 0) {
            if (section > 0) {
                item = mCategoryData.getCategory(section - 1).getItem(position);
                final Item clickedItem = item;
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position passed to the script is the item's index in the flat
                        // mItemData list, found by item id, not its position within the section.
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                    }
                };

                View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                        return true;
                    }
                };

                ((ItemViewHolder) holder).mItemLayout.setOnClickListener(itemClickListener);
                ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongClickListener);
            }
        } else {
            // Flat mode: the relative position indexes mItemData directly, and the listeners still
            // report the position looked up by item id.
            item = mItemData.getItem(position);
            final Item clickedItem = item;
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                }
            };

            View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                    return true;
                }
            };

            ((ItemViewHolder) holder).mItemLayout.setOnClickListener(itemClickListener);
            ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongClickListener);

        }

        ((ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));
        // When both prices are null, the sticker and original price are hidden and the discount
        // field shows "-". Because the else branch makes them visible again, a recycled cell does
        // not keep them hidden.
        if(item.getPriceDiscount() == null && item.getPrice() == null){
            ((ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
            ((ItemViewHolder) holder).mPrice.setVisibility(View.GONE);
            ((ItemViewHolder) holder).mPriceDiscount.setText("-");
        } else {
            ((ItemViewHolder) holder).mSticker.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mPrice.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mPriceDiscount.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
            // If there is no discount, the regular price is shown in the discount field so the
            // cell always has a main price.
            if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
                ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
            }
            // The crossed-out original price appears only when both prices are non-empty; for
            // example, price 20 with discount 15 shows 15 and a struck-through 20. Otherwise the
            // original-price text is blanked.
            if (item.getPriceDiscount() == null || item.getPrice() == null || item.getPriceDiscount().isEmpty() || item.getPrice().isEmpty()) {
                ((ItemViewHolder) holder).mPrice.setText("");
            } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                ((ItemViewHolder) holder).mPrice.setPaintFlags(((ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
            }
            // In layouts with more than two per row, only the discount field remains, in smaller
            // text.
            if(rowCount > 2){
                ((ItemViewHolder) holder).mPrice.setText("");
                ((ItemViewHolder) holder).mPriceDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            }

            // The sticker label comes from the script's getStickerString, which url-encodes it in
            // the script; Util.decodeUrlQuery then decodes it back to display text. The sticker
            // value is escaped with quoteScriptString before it is put in the single-quoted script
            // literal.
            if (item.getSticker() == null || item.getSticker().isEmpty()) {
                ((ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).mSticker.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mSticker.setText(Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.getStickerString('" + quoteScriptString(item.getSticker()) + "'), 'urlQuery')")));
            }
        }
    }

    /**
     * Image cells always read the flat mItemData by position, whatever their section. Taps report
     * that same position, unlike getItemView, which looks the position up by item id. An empty
     * item list leaves the holder unbound.
     */
    private void getImageItemView(final RecyclerView.ViewHolder holder, int section, final int position, int absolutePosition) {
        if (mItemData.size() == 0) {
            return;
        }
        final Item item = mItemData.getItems().get(position);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.getItemId(), item.toJson());
            }
        };

        View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());
                return true;
            }
        };

        ((ItemAdapter_v3.ItemViewHolder) holder).mItemLayout.setOnClickListener(itemClickListener);
        ((ItemAdapter_v3.ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongClickListener);
        ((ItemAdapter_v3.ItemViewHolder) holder).mConcern.setVisibility(View.GONE);
        ((ItemAdapter_v3.ItemViewHolder) holder).mConcernLayout.setVisibility(View.GONE);

        ((ItemAdapter_v3.ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));
        ((ItemAdapter_v3.ItemViewHolder) holder).mCategory.setText(item.getCategory());
        ((ItemAdapter_v3.ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
        if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
        }
        if (item.getPriceDiscount() == null || item.getPrice() == null || item.getPriceDiscount().isEmpty() || item.getPrice().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) holder).mPrice.setText("");
        } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) holder).mPrice.setPaintFlags(((ItemAdapter_v3.ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((ItemAdapter_v3.ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
        }

        // The thumbnail URL is the default image URL with imageSize and "&tnail=y" appended.
        // Picasso scales it to fit inside 300 by 300 and shows clear_bg while loading.
        if (item.getDefaultImage() != null && !item.getDefaultImage().isEmpty()) {
            Picasso.get()
                    .load(item.getDefaultImage() + imageSize + "&tnail=y")
                    .resize(300, 300)
                    .centerInside()
                    .placeholder(R.drawable.clear_bg)
                    .into(((ItemAdapter_v3.ItemViewHolder) holder).mDefaultimage);
        } else {
            // Cancelling the pending load and clearing the bitmap keeps a recycled image cell from
            // showing an earlier item's picture.
            Picasso.get().cancelRequest(((ItemAdapter_v3.ItemViewHolder) holder).mDefaultimage);
            ((ItemAdapter_v3.ItemViewHolder) holder).mDefaultimage.setImageBitmap(null);
        }

        // Image-cell stickers are padded with three spaces on each side and colored from the
        // script's getStickerStringColor. Color.parseColor throws IllegalArgumentException if that
        // script result is not a parsable color string.
        if (item.getSticker() == null || item.getSticker().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) holder).mSticker.setVisibility(View.GONE);
        } else {
            ((ItemAdapter_v3.ItemViewHolder) holder).mSticker.setVisibility(View.VISIBLE);
            ((ItemAdapter_v3.ItemViewHolder) holder).mSticker.setText("   " + Util.decodeUrlQuery((uiObj.runScript("string.encode(function.root.getStickerString('" + quoteScriptString(item.getSticker()) + "'), 'urlQuery')"))) + "   ");
            ((ItemAdapter_v3.ItemViewHolder) holder).mSticker.setBackgroundColor(Color.parseColor((uiObj.runScript("function.root.getStickerStringColor('" + quoteScriptString(item.getSticker()) + "')"))));
        }

    }

    /**
     * Plain item cells always span one row unit; every other view type keeps the span passed in by
     * the base adapter.
     */
    @Override
    protected int getRowSpan(int rowSpan, int viewType, int section, int relativePosition) {
        if (viewType == VIEW_TYPE_ITEM) {
            rowSpan = 1;
        }
        return rowSpan;
    }

    /**
     * Holder for the v6 item cell; the constructor finds the tappable item_main layout, its
     * background, the title, both price fields, the image and the sticker by id.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mCategory;
        public ImageView mConcern;
        public RelativeLayout mConcernLayout;
        public RelativeLayout mItemLayout;
        public RelativeLayout mItemLayout_bg;
        public TextView mTitle;
        public TextView mPrice;
        public TextView mPriceDiscount;
        public ImageView mDefaultimage;
        public TextView mSticker;

        public ItemViewHolder(View view) {
            super(view);
            mItemLayout = (RelativeLayout) view.findViewById(R.id.item_main);
            mItemLayout_bg = (RelativeLayout) view.findViewById(R.id.item_main_bg);
            mTitle = (TextView) view.findViewById(R.id.tvTitle);
            mPrice = (TextView) view.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) view.findViewById(R.id.tvPriceDiscount);
            mDefaultimage = view.findViewById(R.id.ivDefaultImage);
            mSticker = view.findViewById(R.id.tvSticker);

        }
    }

    /**
     * Holder for category headers: mCategoryLayout receives the collapse and expand taps, mTitle
     * shows the category name and mArrow shows the state.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mCategoryLayout;
        public TextView mTitle;
        public ImageView mArrow;

        public HeaderViewHolder(View view) {
            super(view);

            mCategoryLayout = view.findViewById(R.id.item_header);
            mTitle = (TextView) view.findViewById(R.id.tvTitle);
            mArrow = (ImageView) view.findViewById(R.id.ivArrow);
        }
    }

}
