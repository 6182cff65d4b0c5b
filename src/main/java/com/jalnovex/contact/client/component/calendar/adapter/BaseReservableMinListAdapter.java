/*
 * Holds ResevableTime rows for a RecyclerView with the same replace, append, insert, edit and
 * remove helpers that notify the view after each change. It also carries row_index, the selected
 * position that subclasses compare against while binding, where -1 means no row is selected.
 * CalendarListAdapter_v3 extends it, supplying the layout and writing row_index when a button is
 * tapped.
 */
package com.jalnovex.contact.client.component.calendar.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.calendar.model.ResevableTime;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseReservableMinListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int borderColor;
    public int borderWidth;
    public int mTopMargin;

    public ArrayList<ResevableTime> mData = new ArrayList<>();
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;

    //버튼 선택 관련
    public int row_index = -1;
    public BaseReservableMinListAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
    }

    public void setData(List<ResevableTime> data) {
        // Clearing first makes the given list replace the rows rather than add to them.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<ResevableTime> data) {
        // Old size is where the appended rows begin: 4 rows plus 2 new ones reports an insert of 2
        // at position 4.
        int prevSize = mData.size();

        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(prevSize, data.size());
        }
    }

    public ResevableTime getData(int position) { return mData.get(position); }

    public void insertData(int idx, List<ResevableTime> data) {
        if (null == data)
            return;

        // Incrementing idx after each add keeps input order, so [x, y] inserted at 0 ends as x at
        // 0 and y at 1.
        for (int i = 0; i < data.size(); i++) {
            mData.add(idx, data.get(i));
            idx++;
        }

        notifyItemRangeInserted(0, data.size());
        notifyDataSetChanged();
    }

    public void insertData(int idx, ResevableTime data) {

        if (null == data)
            return;

        mData.add(idx, data);
        notifyItemRangeInserted(0, 1);
        notifyDataSetChanged();
    }

    public void editData(int idx, ResevableTime data) {
        if (null == data)
            return;

        // idx must lie in 0..size-1, otherwise set throws IndexOutOfBoundsException; only row idx
        // is rebound.
        mData.set(idx,data);
        notifyItemChanged(idx);
    }

    public void removeDataAt(int idx) {
        mData.remove(idx);
        notifyItemRemoved(idx);
        // Rebinding the rows after idx refreshes the positions that subclass click listeners
        // captured when those rows were bound.
        notifyItemRangeChanged(idx, mData.size());

    }

    public void removeAll() {

        if (null != mData)
            mData.clear();
        notifyDataSetChanged();
    }

    public void initItemIndex() {
        // -1 equals no position, so on the next rebind no button is marked selected; nothing is
        // notified here, so the change shows only after some later refresh.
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
        // A single view type means every recycled holder can serve every position.
        return 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
