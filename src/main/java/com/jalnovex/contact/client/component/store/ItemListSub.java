/*
 * Sets up a store's item list screen from views and data-source URLs taken from a view holder: a
 * vertical list of category headers and item rows, and a horizontal category strip above it, both
 * inside a sticky nested scroll view. The constructor configures both lists and their listeners,
 * then calls refresh, which clears the item adapter and fetches categories, then items, with two
 * chained Volley requests. The scroll listener and moveToCategory share the isCategoryJumpScroll
 * flag: while a jump to a tapped category runs, scroll-driven category selection is paused.
 * Category indexes are turned into list positions through the item adapter's category data.
 */
package com.jalnovex.contact.client.component.store;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.RecyclerItemList.adapter.ItemAdapter_v8;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Categories;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.ItemsResponse;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.StickyNestedScrollView;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.CategoryAdapter;
import com.jalnovex.contact.client.component.store.adapter.StoreDetailViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class ItemListSub{
    MOMLUIObject uiObj;
    StoreDetailViewAdapter.ItemViewHolder holder;
    private StickyNestedScrollView scrollView;
    private RecyclerView mRecyclerView;
    private RecyclerView mCategoryRecyclerView;
    private ItemAdapter_v8 mAdapter;
    private CategoryAdapter mCategoryAdapter;
    private String categoryDataSource, itemDataSource;
    private static final String TAG = "ItemListSub";
    public StoreInfo storeInfo;

    OnClickMethods onClickMethods;

    /**
     * Every view, URL and click handler comes from the holder, so those holder fields must be set
     * before construction; the constructor ends by calling refresh, so network loading starts as
     * soon as the object is built.
     */
    public ItemListSub(StoreDetailViewAdapter.ItemViewHolder holder, MOMLUIObject uiObj) {
        this.uiObj = uiObj;
        this.holder = holder;

        scrollView = holder.scrollView;

        mRecyclerView = holder.mRecyclerView;
        mCategoryRecyclerView = holder.mCategoryRecyclerView;

        mEmptyView = holder.mEmptyView;

        categoryDataSource = holder.categoryDataSource;
        itemDataSource = holder.itemDataSource;
        onClickMethods = holder.onClickMethods;

        mRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(true);

        // A grid with a span count of 1 lays items out as a single column; the same manager
        // instance is also handed to the item adapter.
        itemLayoutManager  = new GridLayoutManager(holder.context,1);
        itemLayoutManager.setAutoMeasureEnabled(true);
        itemLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(itemLayoutManager);

        mAdapter = new ItemAdapter_v8(holder.context, uiObj, holder.onClickMethods);
        mAdapter.shouldShowHeadersForEmptySections(true);
        mAdapter.imageSize = "&size=ori";
        mAdapter.setLayoutManager(itemLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        mCategoryRecyclerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        mCategoryRecyclerView.setBackgroundColor(Color.WHITE);
        mCategoryRecyclerView.setHasFixedSize(false);
        mCategoryRecyclerView.setNestedScrollingEnabled(true);
        // Each scroll-state change of the category strip calls back into the enclosing sticky
        // scroll view.
        mCategoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollView.doTheStickyThing();
            }
        });

        final LinearLayoutManager manager = new LinearLayoutManager(holder.context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCategoryRecyclerView.setLayoutManager(manager);

        mCategoryAdapter = new CategoryAdapter(holder.context, this, uiObj, holder.onClickMethods);
        mCategoryRecyclerView.setAdapter(mCategoryAdapter);
        // The listener reuses this rect as a buffer for getLocalVisibleRect, which overwrites it
        // before it is read, so no Rect is allocated per scroll event.
        Rect rect = new Rect();
        scrollView.getHitRect(rect);

        // Keeps the selected category in sync with the item section currently visible
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A scroll event with no vertical change ends jump mode at once, so syncing can
                // resume before the 300 ms timer in moveToCategory fires.
                if(scrollY == oldScrollY)
                {
                    isCategoryJumpScroll = false;
                }

                if(!isCategoryJumpScroll) {
                    // Picks the first child whose visible part is taller than the category strip;
                    // with a 120 px strip, a header showing only 80 px is skipped. If no child
                    // qualifies, index 0 is used.
                    int stripHeight = mCategoryRecyclerView.getHeight();
                    int visiblePosition = 0;
                    for(int i = 0; i < mRecyclerView.getChildCount(); i++) {
                        View child = mRecyclerView.getChildAt(i);
                        if(child.getLocalVisibleRect(rect) && rect.height() > stripHeight) {
                            visiblePosition = i;
                            break;
                        }
                    }

                    // Only a header row changes the selection; if getHeaderPosition returns 3, the
                    // strip scrolls to and selects index 2, while a return of 0 gives -1 and
                    // leaves the selection as it was.
                    if(mAdapter.isHeader(visiblePosition)) {
                        int category = mAdapter.getHeaderPosition(visiblePosition)-1;

                        if(category >= 0) {
                            manager.scrollToPosition(category);
                            mCategoryAdapter.selectCategory(category);
                        }
                    }
                }
            }
        });

        refresh();
    }

    TextView mEmptyView;
    /**
     * A count of 0 hides the category strip and shows the empty view; any other count only hides
     * the empty view and leaves the strip's visibility unchanged.
     */
    void SetEmpty(int count){
        if (count == 0){
            mCategoryRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * removeAll runs only when the adapter exists; the reload then starts regardless.
     */
    public void refresh() {
        if(mAdapter != null) {
            mAdapter.removeAll();
        }

        loadData();
    }

    /**
     * Items are requested only after a non-null category response, so setCategoryData always runs
     * before setData. A category error or null category response sends no item request and never
     * calls SetEmpty.
     */
    public void loadData() {
        GsonRequest<Categories> categoryRequest = new GsonRequest<>(categoryDataSource, Categories.class, new Response.Listener<Categories>() {
            @Override
            public void onResponse(Categories response) {
                if(response != null) {
                    mAdapter.setCategoryData(response.getCategories(), false);

                    GsonRequest itemRequest = new GsonRequest<>(itemDataSource, ItemsResponse.class, new Response.Listener<ItemsResponse>() {
                        @Override
                        public void onResponse(ItemsResponse response) {
                            if(response != null) {
                                mAdapter.setData(response.getItems(), false);

                                // The strip is hidden when the adapter's category list is null or
                                // empty; otherwise it receives the categories as an array.
                                if (mAdapter.mCategoryData.getCategories() == null || mAdapter.mCategoryData.getCategories().size() == 0) {
                                    mCategoryRecyclerView.setVisibility(View.GONE);
                                } else {
                                    mCategoryAdapter.setData(mAdapter.mCategoryData.getCategories().toArray(new Category[mAdapter.mCategoryData.getCategories().size()]));
                                    mCategoryRecyclerView.requestLayout();
                                }
                            }

                            // Runs even when the item response is null, so the list is laid out
                            // again in every success case.
                            mRecyclerView.requestLayout();

                            // The empty view appears for a null response, null items or zero
                            // items; the item error listener below shows it too.
                            if (response == null || response.getItems() == null || response.getItems().size() == 0) {
                                SetEmpty(0);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            SetEmpty(0);
                        }
                    });


                    // The tag lets these requests be cancelled as a group through the queue's
                    // cancelAll.
                    JalnovexApplication.getRequestQueue().add(itemRequest).setTag(TAG+"items");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        JalnovexApplication.getRequestQueue().add(categoryRequest).setTag(TAG+"cateogory");
    }

    /**
     * The cast holds because GridLayoutManager extends LinearLayoutManager; when nothing is
     * visible the result is "-1".
     */
    public String firstVisibleItemPosition() {
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    public String lastVisibleItemPosition() {
        // Same as above, for the last visible position.
        return Integer.toString(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition());
    }

    /**
     * Set while a category jump scrolls the view, so the scroll listener does not re-select
     * categories from positions passed during the jump.
     */
    private boolean isCategoryJumpScroll = false;
    /**
     * Categories without items are ignored. A hidden category is first made visible, and its rows
     * are reported as inserted after its header row.
     */
    public void moveToCategory(Category category, final int categoryPosition) {
        if(category.getItemSize() == 0) {
            return;
        }

        if(!category.visible) {
            category.visible = true;
            // Rows start right after the header; a header at position 5 with 3 items reports
            // positions 6 to 8 as inserted.
            mRecyclerView.getAdapter().notifyItemRangeInserted(mAdapter.mCategoryData.getPosition(categoryPosition) + 1, category.getItemSize());
        }

        // The 100 ms delay gives the list a chance to lay out any rows just inserted before child
        // offsets are measured.
        Handler recycledDelay = new Handler();
        recycledDelay.postDelayed(() -> {
            isCategoryJumpScroll = true;
            scrollView.fling(0);
            int position = mAdapter.mCategoryData.getPosition(categoryPosition);
            int firstHeaderposition = mAdapter.mCategoryData.getPosition(0);

            // Adapter positions are used as child indexes, so the target is measured against the
            // first header's top; first header at y 40 and target at y 640 scroll the view to 600,
            // and a negative result is clamped to 0.
            int firstVisiblePosition = (int)mRecyclerView.getChildAt(firstHeaderposition).getY();
            int lastVisiblePosition = (int)mRecyclerView.getChildAt(position).getY()-firstVisiblePosition;

            if(lastVisiblePosition < 0) {
                lastVisiblePosition = 0;
            }

            scrollView.smoothScrollTo(0, lastVisiblePosition);
            Handler handler = new Handler();
            // Jump mode ends 300 ms after the smooth scroll starts, after which scroll-driven
            // selection resumes.
            handler.postDelayed(() -> {
                isCategoryJumpScroll = false;
            }, 300);
        }, 100);
    }

    private List<Fragment> mFragments = new ArrayList<>();
    GridLayoutManager itemLayoutManager;
}
