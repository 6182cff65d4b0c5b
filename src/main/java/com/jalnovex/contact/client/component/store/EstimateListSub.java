/*
 * Drives the estimates list inside a store detail view holder. The constructor takes the
 * RecyclerView, empty-state view, request source and click handler from the holder, lays the list
 * out as one vertical column, creates the adapter for this store and starts the first load.
 * loadData clears the adapter and queues a GsonRequest for EstimateResponse. On success it stores
 * the Estimates in a static field, adds the items and toggles the empty view; on failure it only
 * updates the empty view.
 */
package com.jalnovex.contact.client.component.store;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.GsonRequest;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.EstimateResponse;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimates;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.EstimateAdapter;
import com.jalnovex.contact.client.component.store.adapter.StoreDetailViewAdapter;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class EstimateListSub {
    public String invoiceId;
    public String itemId;
    public StoreInfo storeInfo;
    /**
     * This field is static, so every instance shares it and it holds whichever load finished last,
     * not necessarily this list's data.
     */
    public static Estimates estimate;
    private RecyclerView mRecyclerView;
    private EstimateAdapter mAdapter;
    private String estimateDataSource;
    private int dataIndex =0;
    private int dataCount = 10;
    private static final String TAG = "EstimateListSub";
    OnClickMethods onClickMethods;
    MOMLUIObject uiObj;
    TextView mEmptyView;


    public EstimateListSub(StoreDetailViewAdapter.EstimateViewHolder holder, StoreInfo storeInfo, MOMLUIObject uiObj) {

        this.uiObj = uiObj;
        mRecyclerView = holder.mRecyclerView;
        mEmptyView = holder.mEmptyView;
        estimateDataSource = holder.estimateDataSource;
        onClickMethods = holder.onClickMethods;
        this.storeInfo = storeInfo;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        // A single span makes the grid behave as a plain one-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(holder.context, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new EstimateAdapter(holder.context, storeInfo.getStoreId(),storeInfo.getStoreName(), uiObj, onClickMethods);
        mRecyclerView.setAdapter(mAdapter);

        loadData(false);

    }
    public void loadData(boolean isAssign) {
        // The adapter is cleared before the request is sent, so repeated calls don't duplicate
        // rows, and the list looks empty until a reply arrives.
        mAdapter.removeAll();
        GsonRequest<EstimateResponse> estimateResponse = new GsonRequest<EstimateResponse>(estimateDataSource, EstimateResponse.class,
                response -> {
                    if (response != null) {
                        setEstimateData(response.getEstimates());
                        if (response.getEstimates().getEstimate() != null) {
                            mAdapter.addData(response.getEstimates().getEstimate().toArray(new Estimate[0]));
                        }
                        mAdapter.notifyDataSetChanged();
                        SetEmpty(mAdapter.getItemCount());
                    }
                }, error -> {
            error.printStackTrace();
            mAdapter.notifyDataSetChanged();
            SetEmpty(mAdapter.getItemCount());
        });

        // The tag lets the shared queue cancel this request through cancelAll with the same
        // string.
        estimateResponse.setTag(TAG + "cateogory");
        // With Volley's default delivery, both listeners run on the main thread, so they can touch
        // the adapter and views directly.
        JalnovexApplication.getRequestQueue().add(estimateResponse);
    }
    public void setEstimateData(Estimates estimate) {
        EstimateListSub.estimate = estimate;

    }
    void SetEmpty(int itemCount){
        if(itemCount==0){
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }


}
