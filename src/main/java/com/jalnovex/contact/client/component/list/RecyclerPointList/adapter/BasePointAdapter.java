/*
 * Base RecyclerView adapter that holds a list of Estimate rows in one shared Estimates container
 * and tells the RecyclerView about each change. The container starts null and is created lazily by
 * setData or addData; insertData, editData, removeItemAt and removeAll do nothing until one of
 * those two has run. Subclasses read mPointData directly to count and bind rows and supply the
 * real view holders.
 */
package com.jalnovex.contact.client.component.list.RecyclerPointList.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimate;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.model.Estimates;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/**
 * ClassName    : BasePointAdapter
 */
public class BasePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept so subclasses can fire script functions on uiObj named by the fields of onClickMethods,
     * and can read string resources through context.
     */
    Context context;
    OnClickMethods onClickMethods;
    MOMLUIObject uiObj;

    public int  rowCount;
    public int mTopMargin;
    /**
     * Null until setData or addData first runs; subclasses treat null as an empty list.
     */
    public Estimates mPointData;

    public BasePointAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {

        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        mPointData = null;
    }

    public void setData(final List<Estimate> estimates) {

        if(mPointData == null) {
            mPointData = new Estimates();
        }

        mPointData.setEstimate(estimates);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last row and notifies only the new range: with 3 rows and 2 new
     * estimates, rows 3 and 4 are reported as inserted.
     */
    public void addData(final List<Estimate> estimates) {

        if(mPointData == null) {
            mPointData = new Estimates();
        }
        int i = mPointData.size();
        mPointData.addEstimates(estimates);
        notifyItemRangeInserted(i, estimates.size());
    }

    /**
     * Places the new estimates one after another from index, so index 1 with [a, b] puts a at 1
     * and b at 2.
     */
    public void insertData(final int index, final List<Estimate> estimates) {

        if(mPointData == null) {
            return;
        }
        int insertIndex = index;
        for (int i=0; i<estimates.size(); i++) {
            mPointData.addEstimate(insertIndex,estimates.get(i));
            insertIndex++;
        }
        notifyItemRangeInserted(0, estimates.size());
        notifyDataSetChanged();
    }

    /**
     * Replaces the row at index in place and redraws only that row.
     */
    public void editData(int index, final Estimate point) {

        if(mPointData == null) {
            return;
        }
        mPointData.setEstimate(index, point);
        notifyItemChanged(index);
    }

    /**
     * Marks the item as hidden instead of removing it from the data.
     */
    public void removeItemAt(int position) {

        if(mPointData == null) {
            return;
        }

        // Status "H" is the value the subclass binding tests case-insensitively to show a masked
        // name and removed-review text.
        mPointData.getEstimate().get(position).setStatus("H");
        notifyItemChanged(position);
        notifyItemRangeChanged(position, 1);
    }


    public void removeAll() {

        if(mPointData == null) {
            return;
        }
        mPointData.removeAll();
        notifyDataSetChanged();
    }

    /**
     * Returns the created stamp of the final row as text, or an empty string when no data has been
     * set.
     */
    public String getLastFeedCreatedStamp() {

        if (mPointData != null) {
            Estimate lastfeed = mPointData.getEstimate().get(mPointData.size() - 1);
            if (lastfeed != null) {
                return "" + lastfeed.getCreatedStamp();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {

        // Always zero here; PointAdapter_V1 overrides this with the real row count.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Estimate estimate = mPointData.getEstimate().get(position);

    }

}
