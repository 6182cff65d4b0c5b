/*
 * Keeps the rows of a RecyclerView adapter in a shared list of ResMessage objects and offers
 * replace, append and clear operations. Each operation tells the RecyclerView what changed.
 * Subclasses read mData when they bind and count rows.
 */
package com.jalnovex.contact.client.component.store.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and mutable, so subclasses and outside code index into it directly. addData and
     * removeAll still guard against it being set to null.
     */
    public ArrayList<ResMessage> mData = new ArrayList<>();

    public OnLoadMoreListener loadMoreListener;

    /**
     * Builds a new list instead of clearing the old one, so a null array leaves an empty list and
     * forces a full redraw.
     */
    public void setData(final ResMessage[] data) {
        mData = new ArrayList<>();
        if (data != null) {
            Collections.addAll(mData, data);
        }
        notifyDataSetChanged();
    }

    public void addData(final ResMessage[] data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        int before = mData.size();
        if (data != null) {
            Collections.addAll(mData, data);
        }
        // Reports only the appended range. For example, 10 existing rows plus 5 new ones notifies
        // positions 10 to 14, and a null array notifies an empty range at the old size.
        notifyItemRangeInserted(before, mData.size() - before);
    }

    public void removeAll() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

}
