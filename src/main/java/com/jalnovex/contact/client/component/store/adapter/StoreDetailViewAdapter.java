/*
 * Shows the three fixed pages of a store detail screen: items, store info and reviews.
 * getItemViewType returns the position, so position 0 inflates the item page, 1 the info page and
 * 2 the review page, each with its own holder class. onBindViewHolder creates the page's
 * controller (ItemListSub, InfoViewSub or EstimateListSub) once per holder and hands it the holder
 * and uiObj. The info and review controllers also receive storeInfo. The data-source strings
 * travel only through the holders.
 */
package com.jalnovex.contact.client.component.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.StickyNestedScrollView;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.EstimateListSub;
import com.jalnovex.contact.client.component.store.InfoViewSub;
import com.jalnovex.contact.client.component.store.ItemListSub;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;

public class StoreDetailViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every page holder. The same instance is passed to each one.
     */
    OnClickMethods onClickMethods;

    /**
     * Stores everything for later use. The category and item sources go to the item page, the
     * delivery region source to the info page and the estimate source to the review page.
     */
    public StoreDetailViewAdapter(MOMLView momlView, MOMLUIObject uiObj, OnClickMethods onClickMethods,
                                  StoreInfo storeInfo, String categoryDataSource, String itemDataSource,
                                  String estimateDataSource, String deliveryRegionDataSource) {

        this.momlView = momlView;
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.storeInfo = storeInfo;

        this.categoryDataSource = categoryDataSource;
        this.itemDataSource = itemDataSource;
        this.estimateDataSource = estimateDataSource;
        this.deliveryRegionDataSource = deliveryRegionDataSource;
    }

    /**
     * Overwritten on every onCreateViewHolder call, so it refers to whichever page holder was
     * created last, not to a particular page.
     */
    public RecyclerView.ViewHolder vh = null;

    MOMLView momlView;
    StoreInfo storeInfo;
    MOMLUIObject uiObj;

    String categoryDataSource;
    String itemDataSource;
    String estimateDataSource;
    String deliveryRegionDataSource;

    //====================================================================================================================
    // 商品viewのviewholder
    //====================================================================================================================
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up from the item page layout together with the two lists and the empty-state
         * text.
         */
        public StickyNestedScrollView scrollView;

        public RecyclerView mRecyclerView, mCategoryRecyclerView;
        /**
         * Null until the first bind, which creates it once for this holder.
         */
        public ItemListSub itemListSub;

        public OnClickMethods onClickMethods;

        public TextView mEmptyView;

        public Context context;

        public String categoryDataSource;
        public String itemDataSource;



        /**
         * The context comes from the RecyclerView parent at creation time.
         */
        public ItemViewHolder(View view, Context context, OnClickMethods onClickMethods, String categoryDataSource, String itemDataSource) {
            super(view);

            this.context = context;
            this.onClickMethods = onClickMethods;

            this.categoryDataSource = categoryDataSource;
            this.itemDataSource = itemDataSource;

            scrollView = (StickyNestedScrollView) view.findViewById(R.id.item_scrollview);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.itemList);
            mEmptyView = (TextView) view.findViewById(R.id.empty_view);
            mCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.categoryList);
        }

    }

    //====================================================================================================================
    // 店舗情報viewのviewholder
    //====================================================================================================================
    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public NestedScrollView infoLayout;
        /**
         * Null until the first bind, which creates it with the adapter's storeInfo.
         */
        public InfoViewSub infoView;
        public OnClickMethods onClickMethods;

        public Context context;
        public String deliveryDataSource;

        public InfoViewHolder(View view, Context context, OnClickMethods onClickMethods, String deliveryDataSource) {
            super(view);

            this.context = context;
            this.onClickMethods = onClickMethods;
            this.deliveryDataSource = deliveryDataSource;

            infoLayout = (NestedScrollView) view.findViewById(R.id.item_header);
        }
    }

    //====================================================================================================================
    // 店舗評価viewのviewholder
    //====================================================================================================================
    public static class EstimateViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView mRecyclerView;

        /**
         * Null until the first bind, which creates it with the adapter's storeInfo.
         */
        public EstimateListSub estimateSubList;

        public TextView mEmptyView;

        public OnClickMethods onClickMethods;

        public Context context;
        public String estimateDataSource;

        public EstimateViewHolder(View view, Context context, OnClickMethods onClickMethods, String estimateDataSource) {
            super(view);

            this.context = context;
            this.onClickMethods = onClickMethods;
            this.estimateDataSource = estimateDataSource;

            mRecyclerView = (RecyclerView) view.findViewById(R.id.estimate_list);
            mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 0 and 1 are handled explicitly. Type 2 and any other value fall through to the
        // review page.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_item_list_sub, parent, false);
                this.vh = new ItemViewHolder(view, parent.getContext(), onClickMethods, categoryDataSource, itemDataSource);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_store_detail_info, parent, false);
                this.vh = new InfoViewHolder(view, parent.getContext(), onClickMethods, deliveryRegionDataSource);
                break;

            case 2:
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_estimate_list_sub, parent, false);
                this.vh = new EstimateViewHolder(view, parent.getContext(), onClickMethods, estimateDataSource);
                break;

        }
        return this.vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder _vh = (ItemViewHolder) holder;
            // The null check keeps one controller per holder, so rebinding the same holder reuses
            // its controller. A newly created holder for the same page gets a fresh one.
            if (_vh.itemListSub == null) {
                _vh.itemListSub = new ItemListSub(_vh, uiObj);
            }
        }
        else if (holder instanceof InfoViewHolder) {
            InfoViewHolder _vh = (InfoViewHolder) holder;
            if (_vh.infoView == null) {
                _vh.infoView = new InfoViewSub(_vh, storeInfo, uiObj);
            }
        }
        else if (holder instanceof EstimateViewHolder) {
            EstimateViewHolder _vh = (EstimateViewHolder) holder;

            if (_vh.estimateSubList == null) {
                _vh.estimateSubList = new EstimateListSub(_vh, storeInfo, uiObj);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always three pages, matching view types 0, 1 and 2.
        return 3;
    }

    // Each position uses its own view type
    @Override
    public int getItemViewType(int position) {
        // For example, position 1 gives type 1, which inflates the info layout and an
        // InfoViewHolder.
        return position;
    }

}
