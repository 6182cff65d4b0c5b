/*
 * Keeps an ordered list of Schedule rows for a RecyclerView, with helpers to replace, append,
 * insert, edit and remove rows, each followed by a change notification so the view rebinds what
 * moved. Subclasses such as CalendarListAdapter_v1 override onCreateViewHolder and
 * onBindViewHolder to inflate and fill rows, reading mData, uiObj and onClickMethods directly.
 */
package com.jalnovex.contact.client.component.calendar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.calendar.model.Schedule;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseCalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int borderColor;
    public int borderWidth;
    public int mTopMargin;

    public ArrayList<Schedule> mData = new ArrayList<>();
    /**
     * Kept for subclasses: uiObj is the target passed to MOMLHelper.runFunction, and
     * onClickMethods supplies the handler names appended to "function.".
     */
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;

    public BaseCalendarListAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
    }

    /**
     * Clears before copying so the given list replaces the rows instead of extending them; a null
     * list leaves zero rows.
     */
    public void setData(List<Schedule> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<Schedule> data) {
        // Captured before appending because it is the first new position, e.g. 5 rows plus 3 new
        // ones reports an insert of 3 starting at 5.
        int prevSize = mData.size();

        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(prevSize, data.size());
        }
    }

    public Schedule getData(int position) { return mData.get(position); }

    public void insertData(int idx, List<Schedule> data) {
        if (null == data)
            return;

        // idx is advanced after each add so the items keep their input order: inserting [a, b] at
        // 2 leaves a at 2 and b at 3.
        for (int i = 0; i < data.size(); i++) {
            mData.add(idx, data.get(i));
            idx++;
        }

        notifyItemRangeInserted(0, data.size());
        notifyDataSetChanged();
    }

    public void insertData(int idx, Schedule data) {

        if (null == data)
            return;

        mData.add(idx, data);
        notifyItemRangeInserted(0, 1);
        notifyDataSetChanged();
    }

    public void editData(int idx, Schedule data) {
        if (null == data)
            return;

        mData.set(idx,data);
        notifyItemChanged(idx);
    }

    public void removeDataAt(int idx) {
        mData.remove(idx);
        notifyItemRemoved(idx);
        // Later rows are rebound too, so click listeners that captured their position at bind time
        // pick up the shifted positions.
        notifyItemRangeChanged(idx, mData.size());

    }

    public void removeAll() {

        if (null != mData)
            mData.clear();
    }

    @Override
    public int getItemCount() {
        if (null != mData)
            return mData.size();
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }

    @Override
    public int getItemViewType(int position) {
        // Every row reports one view type, so any recycled holder fits any position.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
