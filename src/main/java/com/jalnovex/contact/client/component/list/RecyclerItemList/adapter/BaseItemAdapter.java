/*
 * Holds the data behind a sectioned list: a flat item list, optional banner data for the header
 * row, and optional categories that regroup the same items. Section 0 is the header and has no
 * item rows; with categories, each later section shows one category, otherwise one section shows
 * every item. setData and setCategoryData may come in either order, and whichever runs second
 * calls makeCategoryItems to fill the categories. Row notifications are shifted by one for the
 * header row.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.CategoriesResponse;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.ItemsResponse;
import com.jalnovex.contact.client.component.list.common.model.Banner;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseItemAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder> {

    Context context;

    public int mTopMargin;

    public ItemsResponse mItemData;

    public Banner bannerData;
    public CategoriesResponse mCategoryData;

    public Animation mFadeInAnimation;

    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;

    /**
     * Largest laid-out cell size seen so far; both start at 0 and the subclass shown only ever
     * raises them.
     */
    public int cellWidth = 0;
    public int cellHeight = 0;

    public String bgColor = "#ffffff";
    public String selectedColor = "#aac0c0c0";
    public String imageSize = "";

    /**
     * Every category as built by setCategoryData, kept apart because makeCategoryItems removes
     * empty categories from mCategoryData and must restart from the full list on each rebuild.
     */
    private ArrayList<Category> allCategories = new ArrayList<>();

    public BaseItemAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;

        this.mItemData = null;
        this.bannerData = null;
        this.mCategoryData = null;

        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fadein);
    }

    /**
     * Keeps the existing holder object and swaps in the new list; categories are regrouped only if
     * setCategoryData already ran.
     */
    public void setData(List<Item> itemList, boolean clearFlag) {
        if(this.mItemData == null) {
            this.mItemData = new ItemsResponse();
        }

        this.mItemData.setItems(itemList);

        if (mCategoryData != null) {
            makeCategoryItems(clearFlag);
        }

        notifyDataSetChanged();
    }

    public void setBannerIndex(int i)
    {

    }

    public void setBannerData(List<Image> bannerlist, String viewPagerData, String jsonStr)
    {
        if(bannerData == null) {
            bannerData = new Banner();
        }
        bannerData.setImages(bannerlist);
        bannerData.setBannerImagesString(viewPagerData);
        bannerData.setJsonString(jsonStr);

        // Refreshes position 0, the header row that shows the banner.
        notifyItemChanged(0, 0);
    }

    /**
     * Builds the category list as "TOP", then the given categories in order, then the catch-all; a
     * null list yields just those two. Existing contents are cleared first so repeated calls do
     * not stack.
     */
    public void setCategoryData(List<Category> catlist, boolean clearFlag) {

        if (mCategoryData == null) {
            mCategoryData = new CategoriesResponse();
        }
        else {
            mCategoryData.removeAll();
        }

        ArrayList<Category> categories = new ArrayList<>();

        Category top = new Category("TOP");
        categories.add(top);

        if (catlist != null) {
            categories.addAll(catlist);
        }

        mCategoryData.setCategories(categories);

        // Catch-all category for items without a category
        mCategoryData.getCategories().add(new Category(context.getString(R.string.none_category)));
        allCategories = new ArrayList<>(mCategoryData.getCategories());

        if (mItemData != null) {
            makeCategoryItems(clearFlag);
        }

        notifyDataSetChanged();
    }

    /**
     * The first category (TOP) collects items whose priority equals "0" ignoring case; each other
     * category takes items whose category name matches exactly, and the catch-all takes items with
     * a null or empty category, so one item can appear in TOP and in its own category. Example:
     * categories [TOP, A, B, none], items x (A, priority "0") and y (no category): TOP gets x, A
     * gets x, none gets y, and B is removed as empty.
     */
    private void makeCategoryItems(boolean clearFlag) {

        mCategoryData.setCategories(new ArrayList<>(allCategories));

        for (int i=0; i< mCategoryData.size(); i++) {

            Category category = mCategoryData.getCategory(i);
            category.clearItems();

            for (int j=0; j<mItemData.size(); j++) {

                // The selected flag is set inside the item loop, so with no items no category's
                // flag changes.
                if (i == 0) {
                    category.selected = true;

                    Item item = mItemData.getItem(j);
                    if (mItemData.getItem(j).getPriority() != null && mItemData.getItem(j).getPriority().equalsIgnoreCase("0")) {
                        category.addItem(item);
                    }
                } else {
                    category.selected = false;

                    String cat;
                    if (mItemData.getItem(j).getCategory() == null) {
                        cat = "";
                    } else {
                        cat = mItemData.getItem(j).getCategory();
                    }

                    if (cat.isEmpty() && category.getCategory().equals(context.getString(R.string.none_category))) {
                        category.addItem(mItemData.getItem(j));
                    } else if (category.getCategory().equals(cat)) {
                        category.addItem(mItemData.getItem(j));
                    }
                }
            }

        }

        // Starts at 1, so TOP is never hidden or removed here; the first category after TOP is
        // visible and the rest are hidden when clearFlag is true.
        for (int i=1; i< mCategoryData.size(); i++) {

            Category category = mCategoryData.getCategory(i);
            if (i == 1) {
                category.visible = true;
            } else {
                category.visible = !clearFlag;
            }

            // Drop empty categories
            if ( mCategoryData.getCategory(i).getItemSize() == 0) {
                // Removal shifts later categories down, so i is stepped back to check the one that
                // moved into this index; if that index is 1 it is then made visible.
                mCategoryData.removeCategory(i);
                i--;
            }
        }

    }

    public void addData(List<Item> items) {
        if(mItemData == null) {
            mItemData = new ItemsResponse();
        }
        // Size before the append; with 5 items and 3 added, rows 6 to 8 are reported, one past the
        // old size because of the header row.
        int size = this.mItemData.size();
        mItemData.addItem(items);

        notifyItemRangeInserted(size + 1, items.size());
    }

    /**
     * Inserts the items in order at consecutive positions from position; does nothing before an
     * item list exists. The full refresh that follows redraws every row.
     */
    public void insertData(int position, List<Item> items) {

        if (mItemData == null)
            return;

        for ( int i=0; i < items.size(); i++) {
            mItemData.addItem(position, items.get(i));
            position++;
        }
        notifyItemRangeInserted(1, items.size());
        notifyDataSetChanged();
    }

    public void editData(int position, Item item) {

        if ( mItemData == null)
            return;

        mItemData.setItem(position, item);

        notifyItemChanged(position+1);

    }

    public void removeItemAt(int position) {
        if (mItemData == null)
            return;

        mItemData.removeItem(position);

        // Adds 1 for the header row; the range change then rebinds the rows after it so the
        // positions captured in their click handlers are current.
        notifyItemRemoved(position+1);
        // Rebinds the rows that followed the removed item.
        notifyItemRangeChanged(position+1, mItemData.size() - position);
    }

    /**
     * Keeps categories, unlike removeAllItems, which also drops them and returns the list to a
     * single header section.
     */
    public void removeAll() {
        if ( mItemData == null)
            return;
        mItemData.removeAll();
        notifyDataSetChanged();
    }
    public void removeAllItems() {
        if ( mItemData != null)
            mItemData.removeAll();

        this.mItemData = null;

        if (mCategoryData != null) {
            mCategoryData.removeAll();
        }
        mCategoryData = null;

        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        // Only the header section when there are no categories; otherwise the header plus one
        // section per category.
        if (mCategoryData == null) {
            return 1;
        } else {
            return mCategoryData.size() + 1;
        }
    }

    @Override
    public int getItemCount(int section) {

        if (mItemData == null) {
            return 0;
        }

        if (mCategoryData == null) {
            if (mItemData == null) {
                return 0;
            } else
                return mItemData.size();
        } else {
            // Section n maps to category n-1, and a hidden category reports zero rows.
            if ( section == 0) {

                return 0;
            } else {
                Category category = mCategoryData.getCategory(section-1);
                if (category.visible)
                    return category.getItemSize();
                else
                    return 0;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates no views here; the subclass supplies the holders.
        return null;
    }


    /**
     * Expects mItemData to be set; returns the last item's creation stamp as text, or "" when that
     * slot holds null.
     */
    public String getLastItemCreatedStamp() {
        Item item = mItemData.getItem(mItemData.size()-1);

        if (item != null)
            return String.valueOf(item.getCreatedStamp());
        else
            return "";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, final int relativePosition, int absolutePosition) {
        // Fires the load-more callback when the bound position equals the last index of the full
        // item list; with no listener set nothing happens.
        if(absolutePosition == mItemData.size() - 1) {
            if(loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int section, int absolutePosition) {
    }

    public OnLoadMoreListener loadMoreListener;

    /**
     * Escapes backslashes, both quote marks, newlines and carriage returns so the value can sit
     * inside a quoted script string literal; for example it's becomes it\'s. All other characters
     * pass through unchanged.
     */
    static String quoteScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
