/*
 * Stores plain strings as RecyclerView rows and offers the usual replace, append, insert, edit and
 * remove helpers, each notifying the view of the change. A selection index, row_index, starts at
 * -1 for none and is read by subclasses while binding. CalendarListAdapter_v2 extends it and
 * treats each string as parts separated by "-".
 */
package com.jalnovex.contact.client.component.calendar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseStaffScheduleByDayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int borderColor;
    public int borderWidth;
    public int mTopMargin;

    public ArrayList<String> mData = new ArrayList<>();
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;

    //버튼 선택 관련
    public int row_index = -1;
    public BaseStaffScheduleByDayListAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
    }

    public void setData(List<String> data) {
        // Clearing before adding turns this into a replacement of all rows, not an append.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<String> data) {
        // Recorded before addAll since it marks the first appended position: with 6 rows and 2 new
        // strings the insert is reported at 6 with count 2.
        int prevSize = mData.size();

        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(prevSize, data.size());
        }
    }

    public String getData(int position) { return mData.get(position); }

    public void insertData(int idx, List<String> data) {
        if (null == data)
            return;

        // Moving idx forward after each add preserves the incoming order, e.g. [p, q] at 1 gives p
        // at 1 and q at 2.
        for (int i = 0; i < data.size(); i++) {
            mData.add(idx, data.get(i));
            idx++;
        }

        notifyItemRangeInserted(0, data.size());
        notifyDataSetChanged();
    }

    public void insertData(int idx, String data) {

        if (null == data)
            return;

        mData.add(idx, data);
        notifyItemRangeInserted(0, 1);
        notifyDataSetChanged();
    }

    public void editData(int idx, String data) {
        if (null == data)
            return;

        // Replacing in place keeps the row count, so only row idx needs rebinding; idx outside
        // 0..size-1 throws IndexOutOfBoundsException.
        mData.set(idx,data);
        notifyItemChanged(idx);
    }

    public void removeDataAt(int idx) {
        mData.remove(idx);
        notifyItemRemoved(idx);
        // Rows from idx onward are rebound so listeners that captured positions get the values
        // after the shift.
        notifyItemRangeChanged(idx, mData.size());

    }

    public void removeAll() {

        if (null != mData)
            mData.clear();
        notifyDataSetChanged();
    }

    public void initItemIndex() {
        // Setting -1 matches no row, so no button is bound as selected once the list is next
        // refreshed.
        row_index = -1;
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
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
