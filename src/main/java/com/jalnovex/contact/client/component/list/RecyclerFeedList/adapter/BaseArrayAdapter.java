package com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list handed in with setList. Subclasses draw the rows in getView; a
 * missing list counts as empty and an unknown position has no item.
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {

    private List<T> list;

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
