/*
 * Binds a sectioned RecyclerView grid of catalogue entries: a banner pager, category headers,
 * full-width top-item rows and plain item cells. onCreateViewHolder picks a layout and holder for
 * each view type, and for two types it chooses between two layouts by checking whether the
 * application's main activity is a MainActivity. onBindHeaderViewHolder fills the banner or a
 * category header, and onBindViewHolder fills item holders from the inherited bannerData,
 * mCategoryData and mItemData. Tapping a category header flips that Category's visible flag and
 * redraws the whole list. Item taps and long taps pass the item's id and JSON to script functions
 * named in onClickMethods through MOMLHelper, and every bound item view can raise the shared
 * cellWidth/cellHeight maxima after layout.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ItemAdapter_v8 extends BaseItemAdapter{

    /**
     * Read only in getItemView: above 2, the original-price text is blanked and the shown price
     * drops to 11dp; the default of 2 leaves both as the layout defines them.
     */
    public int rowCount =2;
    /**
     * Collapsible category header whose arrow rotation (0 when open, 180 when closed) is set from
     * Category.visible on every bind.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mCategoryLayout;
        public TextView mTitle;
        public ImageView mArrow;

        public HeaderViewHolder(View view) {
            super(view);
            mCategoryLayout = view.findViewById(R.id.item_header);
            mTitle = view.findViewById(R.id.tvTitle);
            mArrow = view.findViewById(R.id.ivArrow);
        }

    }

    /**
     * One grid cell for a plain item; mOutofstock is shown when the rest count is "-" or the
     * sticker is "4".
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mItemLayout;
        public RelativeLayout mItemLayout_bg;

        public TextView mTitle;
        public TextView mPrice;
        public TextView mPriceDiscount;
        public TextView mOutofstock;
        public ImageView mDefaultimage;

        public ItemViewHolder(View view) {
            super(view);
            mItemLayout = view.findViewById(R.id.item_main);
            mItemLayout_bg = view.findViewById(R.id.item_main_bg);
            mTitle = view.findViewById(R.id.tvTitle);
            mPrice = view.findViewById(R.id.tvPrice);
            mPriceDiscount = view.findViewById(R.id.tvPriceDiscount);
            mOutofstock = view.findViewById(R.id.tvOutofStock);
            mDefaultimage = view.findViewById(R.id.ivImageView);

        }
    }

    /**
     * Full-width row for an item of the top category, with a divider that getItemTopView hides on
     * the last row of its category.
     */
    public static class ItemTopViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mItemLayout;
        public RelativeLayout mItemLayout_bg;
        public TextView mTitle;
        public TextView mDesc;
        public TextView mPrice;
        public TextView mPriceDiscount;
        public TextView mOutofstock;
        public ImageView mDefaultimage;
        public View mViewDivider;
        public ItemTopViewHolder(View view) {
            super(view);
            mItemLayout = view.findViewById(R.id.item_main);
            mItemLayout_bg = view.findViewById(R.id.item_main_bg);
            mTitle = view.findViewById(R.id.tvTitle);
            mDesc = view.findViewById(R.id.tvDesc);
            mPrice = view.findViewById(R.id.tvPrice);
            mPriceDiscount = view.findViewById(R.id.tvPriceDiscount);
            mOutofstock = view.findViewById(R.id.tvOutofStock);
            mDefaultimage = view.findViewById(R.id.ivImageView);
            mViewDivider = view.findViewById(R.id.viewDivider);
        }
    }

    /**
     * Header of section 1; getCategoryview hides its whole layout when that category has no items.
     */
    public static class HeaderTopViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mCategoryTopLayout;
        public TextView mTitle;

        public HeaderTopViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tvTitle);
            mCategoryTopLayout = view.findViewById(R.id.item_header);
        }

    }


    /**
     * The binding code below reads these three values through the inherited context, uiObj and
     * onClickMethods fields.
     */
    public ItemAdapter_v8(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Only VIEW_TYPE_ITEM cells take one column and every other type spans the full spanSize; with
     * spanSize 2, two items share a row while the banner, headers and top rows each take a whole
     * row.
     */
    @Override
    protected int getRowSpan(int spanSize, int viewType, int section, int relativePosition) {
        //Banner = 3, Category header = 2, ItemTop header = 5, ItemTop view = 4, Item = 1
        if (viewType == VIEW_TYPE_ITEM)
            return 1;
        else
            return spanSize;
    }


    /**
     * Maps each view type to its layout and holder; the binding methods cast holders back to these
     * exact classes, so a type and its holder must stay paired.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The banner reuses ItemAdapter_v1.BannerViewHolder, which is why getBannerView casts to
        // that class.
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_banner_v4, parent, false);
            return new ItemAdapter_v1.BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP_HEADER) {
            View view = null;
            // The layout depends on the runtime class of the main activity, so both variants must
            // contain the item_header and tvTitle ids that HeaderTopViewHolder looks up.
            if(JalnovexApplication.getMainActivity() instanceof MainActivity)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_top_pofin, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_top, parent, false);
            return new HeaderTopViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_v3, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_TOP_ITEM) {
            View view =null;
            // Both variants must provide every id ItemTopViewHolder looks up, including
            // item_main_bg and viewDivider, since getItemTopView uses both.
            if(JalnovexApplication.getMainActivity() instanceof MainActivity)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v8_pofin, parent, false);
            else
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v8, parent, false);
            return new ItemTopViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v9, parent, false);
            return new ItemViewHolder(view);
        }
        // Any other view type yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int row, int absolutePosition) {
        // The base binding runs first for every holder, and only item holders continue past the
        // check below.
        super.onBindViewHolder(holder, section, row, absolutePosition);

        if (!(holder instanceof ItemViewHolder || holder instanceof ItemTopViewHolder)) {
            return;
        }
        if (holder instanceof ItemViewHolder)
            getItemView(holder, section, row, absolutePosition);

        if (holder instanceof ItemTopViewHolder)
            getItemTopView(holder, section, row, absolutePosition);

        // Posting defers the measurement until the view has been laid out; read directly here,
        // width and height would still be 0. The stored values only grow: cells measuring 180x240
        // and then 200x230 leave cellWidth 200 and cellHeight 240.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int width = holder.itemView.getWidth();
                int height = holder.itemView.getHeight();

                if (cellHeight < height)
                {
                    cellHeight = height;
                }

                if (cellWidth < width)
                {
                    cellWidth = width;
                }
                Log.d("D/MOML", "cell Size::::::::::::: " + cellWidth+","+cellHeight);

            }});
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionIndex, int absolutePosition) {

        // Section 0 always carries the banner, so category headers start at section 1.
        if (sectionIndex == 0) {
            getBannerView(holder);
        } else {
            if (mCategoryData != null)
                getCategoryview(holder, sectionIndex, absolutePosition);
        }
    }

    /**
     * With banner data, each bind creates a fresh pager adapter, loads the JSON and images into it
     * and links the indicator. Without banner data, both the pager and the indicator are hidden.
     */
    private void getBannerView(RecyclerView.ViewHolder holder) {
        if (bannerData != null) {
            ItemAdapter_v1.BannerViewHolder bannerHolder = (ItemAdapter_v1.BannerViewHolder) holder;
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.VISIBLE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.VISIBLE);

            ImageViewPagerAdapter imagePagerAdapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
            bannerHolder.mImageViewPager.setAdapter(imagePagerAdapter);
            imagePagerAdapter.setData(bannerData.getJsonString(), bannerData.getImages());
            imagePagerAdapter.notifyDataSetChanged();
            // The indicator is linked last, after the pager has an adapter that holds the data.
            bannerHolder.mImageIndicator.setViewPager(bannerHolder.mImageViewPager);

        } else {
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageViewPager.setVisibility(View.GONE);
            ((ItemAdapter_v1.BannerViewHolder) holder).mImageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Section n shows category n - 1, because section 0 is the banner. Section 1 gets the top
     * header, and every later section gets a collapsible header.
     */
    private void getCategoryview(RecyclerView.ViewHolder holder, int section, int absolutePosition) {

        if (section == 1) {
            Category category = mCategoryData.getCategory(section - 1);

            // An empty top category hides the header layout and returns before any title is set.
            final int size = category.getItemSize();
            if (size == 0) {
                ((HeaderTopViewHolder) holder).mCategoryTopLayout.setVisibility(View.GONE);
                return;
            } else {
                ((HeaderTopViewHolder) holder).mCategoryTopLayout.setVisibility(View.VISIBLE);
                // A non-empty TopCatTitle attribute overrides the category name, and a value
                // starting with "{" is run through uiObj.runScript, with the script's result
                // shown. A null or empty attribute falls back to the category's own name.
                String title = uiObj.getAttribute("TopCatTitle");
                if (title != null && !title.isEmpty()) {
                    if (title.startsWith("{"))
                        title = uiObj.runScript(title);
                    ((HeaderTopViewHolder) holder).mTitle.setText(title);
                } else {
                    ((HeaderTopViewHolder) holder).mTitle.setText(category.getCategory());
                }
            }

        } else {
            ((HeaderViewHolder) holder).mTitle.setVisibility(View.VISIBLE);
            ((HeaderViewHolder) holder).mArrow.setVisibility(View.VISIBLE);
            // Declared final so the click listener can capture it; the listener toggles this same
            // Category object, and later binds read its flag.
            final Category category = mCategoryData.getCategory(section - 1);
            ((HeaderViewHolder) holder).mTitle.setText(category.getCategory());
            // The arrow rotation is reapplied on every bind, so a recycled header shows its own
            // category's state and not the previous one.
            if (category.visible) {
                ((HeaderViewHolder) holder).mArrow.setRotation(0);
            } else {
                ((HeaderViewHolder) holder).mArrow.setRotation(180);
            }
            ((HeaderViewHolder) holder).mCategoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps on a category with no items are ignored, so an empty category cannot be
                    // toggled.
                    if (category.getItemSize() == 0) return;

                    // Collapsing sets the flag, plays the toptobottom animation and leaves the
                    // arrow at 180. Expanding does the reverse with bottomtotop and 0. Both then
                    // redraw the whole list so rows are rebound against the new flag.
                    if (category.visible == true) {
                        category.visible = false;
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.toptobottom);
                        ((HeaderViewHolder) holder).mArrow.startAnimation(animation);
                        ((HeaderViewHolder) holder).mArrow.setRotation(180);
                        notifyDataSetChanged();
                    } else {
                        category.visible = true;
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottomtotop);
                        ((HeaderViewHolder) holder).mArrow.startAnimation(animation);
                        ((HeaderViewHolder) holder).mArrow.setRotation(0);
                        notifyDataSetChanged();
                    }
                }
            });
        }

    }

    /**
     * Finds the item for this cell and binds its image, title, prices and stock badge. With
     * categories present, the item comes from category section - 1. With an empty category list,
     * it comes from the flat mItemData by row. When mCategoryData is null, nothing is bound.
     */
    private void getItemView(RecyclerView.ViewHolder holder, int section, int row, int absolutePosition) {

        // Starts as a blank Item. When categories exist and the section is 0, it stays blank and
        // no listeners are attached.
        Item item = new Item();

        if (mCategoryData != null) {
            if (mCategoryData.size() > 0) {
                if (section > 0) {
                    item = mCategoryData.getCategory(section - 1).getItem(row);

                    Item clickedItem = item;
                    View.OnClickListener itemTapListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position argument is looked up in mItemData by the item's id
                            // when the tap happens, not taken from the row within the section.
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                        }
                    };

                    View.OnLongClickListener itemLongTapListener = new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()),  clickedItem.getItemId(), clickedItem.toJson());
                            // Returning true consumes the long press, so no ordinary click follows
                            // it.
                            return true;
                        }
                    };

                    ((ItemViewHolder) holder).mItemLayout.setOnClickListener(itemTapListener);
                    ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongTapListener);
                }
            } else {
                // With no categories, the row indexes mItemData directly.
                item = mItemData.getItem(row);

                Item clickedItem = item;

                View.OnClickListener itemTapListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                    }
                };

                View.OnLongClickListener itemLongTapListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                        return true;
                    }
                };

                ((ItemViewHolder) holder).mItemLayout.setOnClickListener(itemTapListener);
                ((ItemViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongTapListener);
            }


            // An image loads only for a non-empty URL that does not contain "_none_.png", with
            // imageSize and "&tnail=y" appended directly to it. Otherwise Glide's pending load is
            // cleared and the bitmap set to null, so a recycled cell does not keep the previous
            // item's picture.
            if ((item).getDefaultImage() != null && !(item).getDefaultImage().isEmpty() && !(item).getDefaultImage().contains("_none_.png")) {
                Glide.with(context).asBitmap().load((item).getDefaultImage() + imageSize + "&tnail=y")
                        .centerInside().into(((ItemViewHolder) holder).mDefaultimage);
            } else {
                Glide.with(context).clear(((ItemViewHolder) holder).mDefaultimage);
                ((ItemViewHolder) holder).mDefaultimage.setImageBitmap(null);
            }

            ((ItemViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));

            // With neither price present, the price line is hidden, the main price shows "-" and
            // the stock badge is hidden. The early return then skips the stock checks below.
            if (item.getPriceDiscount() == null && item.getPrice() == null) {
                ((ItemViewHolder) holder).mPrice.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mPriceDiscount.setText("-");
                ((ItemViewHolder) holder).mOutofstock.setVisibility(View.GONE);
                return;
            } else {
                ((ItemViewHolder) holder).mPrice.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mPriceDiscount.setVisibility(View.VISIBLE);

                ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
                // A missing or empty discount makes the main price field show the regular price
                // instead.
                if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
                    ((ItemViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
                }

                // The struck-through original price appears only when both prices are non-empty.
                // With price "12,000" and discount "9,000", the main field shows "9,000" and the
                // struck field shows "12,000". With only price "12,000", the main field shows
                // "12,000" and the second field is blank.
                if (item.getPriceDiscount() == null || item.getPrice() == null || item.getPriceDiscount().isEmpty() || item.getPrice().isEmpty()) {
                    ((ItemViewHolder) holder).mPrice.setText("");
                } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                    //Strike through the original price
                    ((ItemViewHolder) holder).mPrice.setPaintFlags(((ItemViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ItemViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
                }

                // With more than two columns, only the discounted or regular price is kept, in
                // smaller 11dp text.
                if (rowCount > 2) {
                    ((ItemViewHolder) holder).mPrice.setText("");
                    ((ItemViewHolder) holder).mPriceDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }

            }
            ((ItemViewHolder) holder).mOutofstock.setVisibility(View.GONE);
            // The badge was reset to hidden just above so a recycled cell starts clean. It is then
            // shown if the rest count equals "-" (ignoring case) or, independently, if the sticker
            // is "4".
            if (item.getRestCount() != null && item.getRestCount().equalsIgnoreCase("-")) {
                ((ItemViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
            }

            if (item.getSticker() != null && item.getSticker().equalsIgnoreCase("4")) {
                ((ItemViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Binds a full-width top row. It does nothing when mItemData is empty, takes its item from
     * category section - 1 when more than one category exists, and otherwise uses mItemData by
     * position.
     */
    private void getItemTopView(RecyclerView.ViewHolder holder, int section, int position, int absolutePosition) {

        if(mItemData.size() == 0) return;

        // Unless the main activity is a MainActivity, each row first gets the middle background.
        // The divider is shown by default, and the last row later overrides both.
        if(!(JalnovexApplication.getMainActivity() instanceof MainActivity)) {
            ((ItemTopViewHolder)holder).mItemLayout_bg.setBackground(context.getDrawable(R.drawable.top_menu_item_backimg));
        }
        ((ItemTopViewHolder)holder).mViewDivider.setVisibility(View.VISIBLE);

        Item item = new Item();
        // The threshold here is more than one category, whereas getItemView switches to categories
        // as soon as there is one.
        if (mCategoryData.size() > 1) {
            if (section > 0) {
                item = mCategoryData.getCategory(section - 1).getItem(position);

                // The last row of the category gets the bottom background and no divider. In a
                // category of 5 items, position 4 is the last one.
                if(position == mCategoryData.getCategory(section - 1).getItemSize() - 1){
                    if(!(JalnovexApplication.getMainActivity() instanceof MainActivity)) {
                        ((ItemTopViewHolder)holder).mItemLayout_bg.setBackground(context.getDrawable(R.drawable.top_menu_bottom_backimg));
                    }
                    ((ItemTopViewHolder)holder).mViewDivider.setVisibility(View.GONE);

                }
            }
        }else {
            item = mItemData.getItem(position);
        }

        Item clickedItem = item;
        View.OnClickListener itemTapListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike getItemView, the position passed to the script is the row position within
                // the section.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, clickedItem.getItemId(), clickedItem.toJson());
            }
        };

        View.OnLongClickListener itemLongTapListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, clickedItem.getItemId(), clickedItem.toJson());
                return true;
            }
        };
        ((ItemTopViewHolder) holder).mItemLayout.setOnClickListener(itemTapListener);
        ((ItemTopViewHolder) holder).mItemLayout.setOnLongClickListener(itemLongTapListener);



        // The image, title and price rules match getItemView: images are skipped or cleared for
        // empty or "_none_.png" URLs, and a missing discount falls back to the regular price.
        if (item.getDefaultImage() != null && !item.getDefaultImage().isEmpty() && !item.getDefaultImage().contains("_none_.png")) {
            Glide.with(context).asBitmap().load(item.getDefaultImage() + imageSize + "&tnail=y")
                    .centerInside().into(((ItemTopViewHolder) holder).mDefaultimage);
        } else {
            Glide.with(context).clear(((ItemTopViewHolder) holder).mDefaultimage);
            ((ItemTopViewHolder) holder).mDefaultimage.setImageBitmap(null);
        }

        ((ItemTopViewHolder) holder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));

        // With no prices, the early return skips the stock badge checks, as in getItemView.
        if (item.getPriceDiscount() == null && item.getPrice() == null) {
            ((ItemTopViewHolder) holder).mPrice.setVisibility(View.GONE);
            ((ItemTopViewHolder) holder).mPriceDiscount.setText("-");
            ((ItemTopViewHolder) holder).mOutofstock.setVisibility(View.GONE);
            return;
        } else {
            ((ItemTopViewHolder) holder).mPrice.setVisibility(View.VISIBLE);
            ((ItemTopViewHolder) holder).mPriceDiscount.setVisibility(View.VISIBLE);
            ((ItemTopViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
            if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
                ((ItemTopViewHolder) holder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
            }

            // The regular price is struck through only when both prices are non-empty; otherwise
            // its field is blanked.
            if (item.getPriceDiscount() == null || item.getPrice() == null || item.getPriceDiscount().isEmpty() || item.getPrice().isEmpty()) {
                ((ItemTopViewHolder) holder).mPrice.setText("");
            } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                //Strike through the original price
                ((ItemTopViewHolder) holder).mPrice.setPaintFlags(((ItemTopViewHolder) holder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                ((ItemTopViewHolder) holder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
            }

        }

        ((ItemTopViewHolder) holder).mOutofstock.setVisibility(View.GONE);
        // The badge starts hidden and is shown for rest count "-" or sticker "4". This view has no
        // column-count adjustment to the price text.
        if (item.getRestCount() != null && item.getRestCount().equalsIgnoreCase("-")) {
            ((ItemTopViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
        }

        if (item.getSticker() != null && item.getSticker().equalsIgnoreCase("4")) {
            ((ItemTopViewHolder) holder).mOutofstock.setVisibility(View.VISIBLE);
        }

    }

}
