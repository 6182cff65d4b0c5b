/*
 * Binds a sectioned, grid-style item list to a RecyclerView: section 0 is an image banner, later
 * sections are collapsible category headers each followed by item cells, with a separate
 * image-card cell type for top items. onCreateViewHolder picks a layout and holder per view type,
 * onBindHeaderViewHolder fills banner or category headers, and onBindViewHolder sends item cells
 * to getItemView or getImageItemView by holder class. Item taps and long presses call a named
 * script function on uiObj with the item's position, id and JSON. Collapsing a category flips its
 * visible flag and notifies the adapter of the removed or inserted range, so the inherited row
 * counting must honour that flag.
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
import android.widget.LinearLayout;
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

public class ItemAdapter_v7 extends BaseItemAdapter {

    public ItemAdapter_v7(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        super(context, uiObj, onClickMethods);
    }

    /**
     * Public so callers can set it; any value above 2 switches item cells to a compact price style
     * that blanks the struck-through original price and shrinks the discount text to 11dip.
     */
    public int rowCount = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Maps each view type to a layout and holder: banners reuse ItemAdapter_v1's holder, both
        // header types share this class's HeaderViewHolder, top items reuse ItemAdapter_v3's image
        // card, and plain items use this class's ItemViewHolder; any other view type yields null.
        if (viewType == VIEW_TYPE_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_banner_v4, parent, false);
            return new ItemAdapter_v1.BannerViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_TOP_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_v2, parent, false);
            return new ItemAdapter_v7.HeaderViewHolder(itemView);

        } else if (viewType == VIEW_TYPE_TOP_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v3, parent, false);
            return new ItemAdapter_v3.ItemViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_item_main_v7, parent, false);
            return new ItemAdapter_v7.ItemViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int section, int relativePos, int absolutePos) {
        // The superclass bind runs first; holders other than the two item holders stop at the next
        // check and get no size tracking.
        super.onBindViewHolder(holder, section, relativePos, absolutePos);

        if (!(holder instanceof ItemViewHolder) && !(holder instanceof ItemAdapter_v3.ItemViewHolder)) return;

        if (holder instanceof ItemViewHolder) {
            getItemView(holder, section, relativePos, absolutePos);
        }

        if (holder instanceof ItemAdapter_v3.ItemViewHolder) {
            getImageItemView(holder, section, relativePos, absolutePos);
        }

        // Track the largest laid-out cell size once the view has been measured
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

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, final int section, final int position) {
        // Section 0's header is always the banner; other headers are bound only once category data
        // exists, so without it they keep whatever the holder last showed.
        if (section == 0) {
            getBannerView(viewholder);
        } else {
            if (mCategoryData != null) {
                getCategoryview(viewholder, section, position);
            }
        }
    }

    private void getBannerView(RecyclerView.ViewHolder viewholder) {
        // Without banner data the pager and indicator are hidden rather than left showing an
        // earlier banner; with data a fresh pager adapter is built on every bind and the indicator
        // is reattached to the pager after the data is set.
        if (bannerData != null) {
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageViewPager.setVisibility(View.VISIBLE);
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageIndicator.setVisibility(View.VISIBLE);
            ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(context, uiObj, onClickMethods);
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageViewPager.setAdapter(adapter);
            adapter.setData(bannerData.getJsonString(), bannerData.getImages());
            adapter.notifyDataSetChanged();
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageIndicator.setViewPager(((ItemAdapter_v1.BannerViewHolder) viewholder).mImageViewPager);
        } else {
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageViewPager.setVisibility(View.GONE);
            ((ItemAdapter_v1.BannerViewHolder) viewholder).mImageIndicator.setVisibility(View.GONE);
        }
    }

    private void getCategoryview(final RecyclerView.ViewHolder viewholder, int section, final int position) {
        // Section 1's header is shown with its title, underline and arrow all hidden; from section
        // 2 on, header section n shows category n - 1.
        if (section == 1) {
            ((HeaderViewHolder) viewholder).mTitle.setVisibility(View.GONE);
            ((HeaderViewHolder) viewholder).mUnderline.setVisibility(View.GONE);
            ((HeaderViewHolder) viewholder).mArrow.setVisibility(View.GONE);
        } else {
            ((HeaderViewHolder) viewholder).mTitle.setVisibility(View.VISIBLE);
            ((HeaderViewHolder) viewholder).mUnderline.setVisibility(View.VISIBLE);
            ((HeaderViewHolder) viewholder).mArrow.setVisibility(View.VISIBLE);

            final Category category = mCategoryData.getCategory(section - 1);

            ((HeaderViewHolder) viewholder).mTitle.setText(category.getCategory());

            // Arrow rotation reflects the stored state on every bind, so a recycled header shows 0
            // degrees for expanded and 180 for collapsed regardless of any earlier animation.
            if (category.visible) {
                ((HeaderViewHolder) viewholder).mArrow.setRotation(0);
            } else {
                ((HeaderViewHolder) viewholder).mArrow.setRotation(180);
            }

            // Toggle the category's expanded state and animate the arrow
            ((HeaderViewHolder) viewholder).mCategoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty category ignores taps, since there is no range to insert or remove.
                    if (category.getItemSize() == 0) return;
                    if (category.visible) {
                        category.visible = false;
                        Animation animSlide = AnimationUtils.loadAnimation((context), R.anim.toptobottom);
                        ((HeaderViewHolder) viewholder).mArrow.startAnimation(animSlide);
                        ((HeaderViewHolder) viewholder).mArrow.setRotation(180);
                        // The category's items follow its header directly, so collapsing removes
                        // getItemSize rows starting just after it; a header at position 4 with 3
                        // items removes positions 5 to 7. The visible flag is flipped first so the
                        // row count already matches when the RecyclerView asks.
                        notifyItemRangeRemoved(position + 1, category.getItemSize());
                    } else {
                        category.visible = true;
                        Animation animSlide = AnimationUtils.loadAnimation((context), R.anim.bottomtotop);
                        ((HeaderViewHolder) viewholder).mArrow.startAnimation(animSlide);
                        ((HeaderViewHolder) viewholder).mArrow.setRotation(0);
                        // Expanding inserts the same range back after the header; position is the
                        // value captured when the header was bound.
                        notifyItemRangeInserted(position + 1, category.getItemSize());
                    }
                }
            });
        }
    }

    private void getItemView(RecyclerView.ViewHolder viewholder, int section, final int position, int absolutePos) {
        // Starts from an empty Item so the field bindings below still have an object to read when
        // no branch picks a real item.
        Item item = new Item();
        if (mCategoryData != null) {
            if (mCategoryData.size() > 0) {
                if (section > 0) {
                    // Category mode: section is offset by one, matching the header mapping, and
                    // position is the index within that category.
                    item = mCategoryData.getCategory(section - 1).getItem(position);
                    final Item clickedItem = item;

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position passed to the script is looked up in the flat mItemData
                            // list by item id, not the cell's index inside its section.
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                        }
                    };

                    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                            return true;
                        }
                    };

                    ((ItemViewHolder) viewholder).mItemLayout.setOnClickListener(clickListener);
                    ((ItemViewHolder) viewholder).mItemLayout.setOnLongClickListener(longClickListener);

                }
            } else {
                // Flat mode, used when category data exists but holds no categories: position
                // indexes mItemData directly.
                item = mItemData.getItem(position);
                final Item clickedItem = item;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                    }
                };

                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, mItemData.getPosition(clickedItem.getItemId()), clickedItem.getItemId(), clickedItem.toJson());
                        return true;
                    }
                };

                ((ItemViewHolder) viewholder).mItemLayout.setOnClickListener(clickListener);
                ((ItemViewHolder) viewholder).mItemLayout.setOnLongClickListener(longClickListener);
            }

            // Loads a 300x300 thumbnail only for a nonblank image path that does not contain
            // "_none_.png"; the URL is the image path, then imageSize, then the thumbnail flag.
            if (item.getDefaultImage() != null && !item.getDefaultImage().isEmpty() && !item.getDefaultImage().contains("_none_.png")) {
                Picasso.get().load(item.getDefaultImage() + imageSize + "&tnail=y")
                        .resize(300, 300).centerInside()
                        .placeholder(R.drawable.clear_bg)
                        .into(((ItemViewHolder) viewholder).mDefaultimage);
            } else {
                // Cancelling any pending load and clearing the bitmap keeps a recycled cell from
                // showing, or later receiving, the image of the item it displayed before.
                Picasso.get().cancelRequest(((ItemViewHolder) viewholder).mDefaultimage);
                ((ItemViewHolder) viewholder).mDefaultimage.setImageBitmap(null);
            }

            ((ItemViewHolder) viewholder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));

            // A single space keeps the description line in place when there is no subtitle.
            if (item.getSubtitle() == null) {
                ((ItemViewHolder) viewholder).mDesc.setText(" ");
            } else {
                ((ItemViewHolder) viewholder).mDesc.setText(Util.decodeUrlQuery(item.getSubtitle()));
            }

            // With neither price the original-price view is hidden and the discount view shows
            // "-".
            if (item.getPriceDiscount() == null && item.getPrice() == null) {
                ((ItemViewHolder) viewholder).mPrice.setVisibility(View.GONE);
                ((ItemViewHolder) viewholder).mPriceDiscount.setText("-");
            } else {
                ((ItemViewHolder) viewholder).mPrice.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewholder).mPriceDiscount.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewholder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
                // When only the regular price is present it moves into the discount view, so the
                // main price label is never blank.
                if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
                    ((ItemViewHolder) viewholder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
                }
                // Strike-through original price appears only when both prices are nonempty, e.g.
                // discount "9,000" and price "12,000" show "9,000" plus struck "12,000"; any null
                // or empty value leaves the original-price view empty.
                if (item.getPriceDiscount() == null || item.getPrice() == null) {
                    ((ItemViewHolder) viewholder).mPrice.setText("");
                } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
                    ((ItemViewHolder) viewholder).mPrice.setPaintFlags(((ItemViewHolder) viewholder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ItemViewHolder) viewholder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
                } else {
                    ((ItemViewHolder) viewholder).mPrice.setText("");
                }

                if (rowCount > 2) {
                    ((ItemViewHolder) viewholder).mPrice.setText("");
                    ((ItemViewHolder) viewholder).mPriceDiscount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                }
            }
        }
    }

    private void getImageItemView(RecyclerView.ViewHolder viewholder, int section, final int position, int absolutePos) {

        // Image cards read from the flat item list, so nothing is bound while it is empty;
        // position is the cell's relative position used as a list index.
        if (mItemData.size() == 0) return;
        final Item item = mItemData.getItems().get(position);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike getItemView, the cell's own position is passed straight to the script
                // rather than being looked up by item id.
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemClick, position, item.getItemId(), item.toJson());
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MOMLHelper.runFunction(uiObj, "function." + onClickMethods.onListItemLongClick, position, item.getItemId(), item.toJson());
                return true;
            }
        };

        ((ItemAdapter_v3.ItemViewHolder) viewholder).mItemLayout.setOnClickListener(clickListener);
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mItemLayout.setOnLongClickListener(longClickListener);
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mConcern.setVisibility(View.GONE);
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mConcernLayout.setVisibility(View.GONE);
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mTitle.setText(Util.decodeUrlQuery(item.getTitle()));
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mCategory.setText(item.getCategory());
        ((ItemAdapter_v3.ItemViewHolder) viewholder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPriceDiscount()));
        // Same price rules as getItemView: discount shown, falling back to the regular price, with
        // the regular price struck through only when both are nonempty.
        if (item.getPriceDiscount() == null || item.getPriceDiscount().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mPriceDiscount.setText(Util.decodeUrlQuery(item.getPrice()));
        }
        if (item.getPriceDiscount() == null || item.getPrice() == null) {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mPrice.setText("");
        } else if (!item.getPriceDiscount().isEmpty() && !item.getPrice().isEmpty()) {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mPrice.setPaintFlags(((ItemAdapter_v3.ItemViewHolder) viewholder).mPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mPrice.setText(Util.decodeUrlQuery(item.getPrice()));
        } else {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mPrice.setText("");
        }

        // Unlike getItemView, no "_none_.png" check is made here; any nonblank image path is
        // loaded.
        if (item.getDefaultImage() != null && !item.getDefaultImage().isEmpty()) {
            Picasso.get().load(item.getDefaultImage() + imageSize + "&tnail=y")
                    .resize(300, 300).centerInside()
                    .placeholder(R.drawable.clear_bg)
                    .into(((ItemAdapter_v3.ItemViewHolder) viewholder).mDefaultimage);
        } else {
            Picasso.get().cancelRequest(((ItemAdapter_v3.ItemViewHolder) viewholder).mDefaultimage);
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mDefaultimage.setImageBitmap(null);
        }

        // The sticker code is spliced inside single quotes in two script calls, so it is used only
        // when isScriptStringLiteral accepts it; the label text comes back URL-query-encoded from
        // the script, is decoded, and gets three spaces of padding each side, and the background
        // colour is whatever colour string the script returns.
        if (item.getSticker() != null && !item.getSticker().isEmpty() && isScriptStringLiteral(item.getSticker())) {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mSticker.setVisibility(View.VISIBLE);
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mSticker.setText("   " + Util.decodeUrlQuery(uiObj.runScript("string.encode(function.root.getStickerString('" + item.getSticker() + "'), 'urlQuery')")) + "   ");
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mSticker.setBackgroundColor(Color.parseColor(uiObj.runScript("function.root.getStickerStringColor('" + item.getSticker() + "')")));

        } else {
            ((ItemAdapter_v3.ItemViewHolder) viewholder).mSticker.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a string only if it has no single or double quote, backslash, CR or LF, so it cannot
     * end or break the quoted script literal it is placed in; an empty string passes.
     */
    private static boolean isScriptStringLiteral(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '\n' || c == '\r') {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the category header's tappable row, title, underline and expand arrow, looked up from
     * item_header_v2.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mCategoryLayout;
        public TextView mTitle;
        public View mUnderline;
        public ImageView mArrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mCategoryLayout = (RelativeLayout) itemView.findViewById(R.id.item_header);
            mTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            mUnderline = itemView.findViewById(R.id.underline);
            mArrow = (ImageView) itemView.findViewById(R.id.ivArrow);
        }
    }

    /**
     * Holds the views of the item_item_main_v7 cell; mItemLayout receives the tap and long-press
     * listeners set in getItemView.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mItemLayout;
        public RelativeLayout mItemLayout_bg;
        public ImageView mDefaultimage;
        public TextView mTitle, mDesc, mPrice, mPriceDiscount;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mItemLayout = (LinearLayout) itemView.findViewById(R.id.item_main);
            mItemLayout_bg = (RelativeLayout) itemView.findViewById(R.id.item_main_bg);
            mTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            mDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            mPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            mPriceDiscount = (TextView) itemView.findViewById(R.id.tvPriceDiscount);
            mDefaultimage = (ImageView) itemView.findViewById(R.id.ivDefaultImage);
            // This second lookup sets the field the image loads go into.
            mDefaultimage = (ImageView) itemView.findViewById(R.id.ivImageView);
        }
    }

    @Override
    protected int getRowSpan(int fullSpanSize, int viewType, int section, int relativePos) {
        // Plain item cells take one column each, so several share a grid row; banners, headers and
        // top-item cards span the full row width.
        if (viewType == VIEW_TYPE_ITEM) {
            return 1;
        } else {
            return fullSpanSize;
        }
    }

}
