/*
 * Holds the list of estimates behind a RecyclerView and changes it on request, telling the
 * RecyclerView which rows changed after each edit. Only setData and addData create the Estimates
 * container, so one of them must run first; insertData, editData, removeItemAt and removeAll do
 * nothing while it is null. Removal only flags an item with status "H", so the row count and
 * positions stay the same. Subclasses build, bind and count the rows.
 */
package com.jalnovex.contact.client.component.list.RecyclerEstimateList.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimates;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseEstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int rowCount;
    public int mTopMargin;

    OnClickMethods onClickMethods;
    MOMLUIObject uiObj;
    Context context;

    /**
     * Null until the first setData or addData call.
     */
    public Estimates mEstimateData;

    public BaseEstimateAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        this.mEstimateData = null;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(List<Estimate> estimateDatas) {
        if (mEstimateData == null) {
            mEstimateData = new Estimates();
        }

        mEstimateData.setEstimate(estimateDatas);

        notifyDataSetChanged();
    }

    public void addData(List<Estimate> appendData) {
        if (mEstimateData == null) {
            mEstimateData = new Estimates();
        }

        // Taken before the append so the notified range starts at the old end: 10 existing items
        // plus 5 appended notifies positions 10 to 14.
        int start = this.mEstimateData.size();

        mEstimateData.addEstimates(appendData);

        notifyItemRangeInserted(start, appendData.size());
    }

    public void insertData(int position, List<Estimate> estimateList) {

        if (mEstimateData != null) {
            int i = 0;
            // The position advances with i so the items keep their order: inserting A and B at 3
            // puts A at 3 and B at 4.
            while (i < estimateList.size()) {
                mEstimateData.addEstimate(position, estimateList.get(i));
                i++;
                position++;
            }

            notifyItemRangeInserted(0, estimateList.size());
            notifyDataSetChanged();
        }
    }

    public void editData(int position, Estimate estimate) {
        if (mEstimateData != null) {
            mEstimateData.setEstimate(position, estimate);
            notifyItemChanged(position);
        }
    }

    /**
     * Status "H" is what the subclass checks, case-insensitively, to draw a row as hidden.
     */
    public void removeItemAt(int position) {
        if( mEstimateData != null ) {
            // The item is only marked as hidden, not taken out of the list
            Estimate estimate = mEstimateData.getEstimate().get(position);
            estimate.setStatus("H");
            notifyItemChanged(position);
            notifyItemRangeChanged(position, 1);
        }
    }

    public void removeAll() {
        if (mEstimateData != null) {
            mEstimateData.removeAll();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the created stamp of the last item as a string, or an empty string when there are no
     * items or the last item is null.
     */
    public String getLastFeedCreatedStamp() {

        if (mEstimateData != null && mEstimateData.size() > 0) {
            Estimate estimate = mEstimateData.getEstimate().get(mEstimateData.size() - 1);

            if (estimate != null) {
                return "" + mEstimateData.getEstimate().get(mEstimateData.size() - 1).getCreatedStamp();
            }
        }
        return "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only reads the item, so mEstimateData must already be set when a row is bound.
        Estimate estimate = mEstimateData.getEstimate().get(position);
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
