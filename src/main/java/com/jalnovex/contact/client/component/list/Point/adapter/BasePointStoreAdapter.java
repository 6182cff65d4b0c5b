/*
 * Backs a RecyclerView list of stores held in a PointStoresResponse, which receives point-store
 * and stamp-store lists together. setData hands both lists to setStores and redraws the whole
 * list. addData hands them to addStore and notifies only the rows added beyond the size seen
 * before the call. The response object is created on the first of these calls, getItemCount reads
 * 0 until then, and onBindViewHolder only asks the load-more listener for the next page when the
 * final row is bound.
 */
package com.jalnovex.contact.client.component.list.Point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.PointStore;
import com.jalnovex.contact.client.component.list.common.model.PointStoresResponse;
import com.jalnovex.contact.client.component.list.common.model.StampStore;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BasePointStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
    * 一覧の各項目のビューを保持するホルダー。
    * */
    public static class PointStoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mStoreName;
        public TextView mPointExchangeEnabled;
        public TextView mPoint;

        public PointStoreViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.pointStoreMain);
            mStoreName = v.findViewById(R.id.tvStoreName);
            mPoint = v.findViewById(R.id.tvPoint);
            mPointExchangeEnabled = v.findViewById(R.id.tvExchangeEnabled);
        }
    }

    /**
     * Created on demand by setData or addData and kept afterwards; removeAll empties it rather
     * than discarding it.
     */
    public PointStoresResponse mData;
    public int mTopMargin;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;

    public OnLoadMoreListener loadMoreListener = null;

    public BasePointStoreAdapter(Context _context, MOMLUIObject _uiObject, OnClickMethods _onClicks) {
        uiObj = _uiObject;
        onClickMethods = _onClicks;
        context = _context;
        mData = null;
    }

    /*
    * アダプタにデータをセットします。
    * */
    public void setData(List<PointStore> pointStores, List<StampStore> stampStores) {
        if (mData == null) {
            mData = new PointStoresResponse();
        }
        // Both lists go to setStores as given, null included, with no filtering in this class.
        mData.setStores(pointStores, stampStores);
        notifyDataSetChanged();
    }

    /*
    * アダプタにデータを追加します。
    * */
    public void addData(List<PointStore> pointStores, List<StampStore> stampStores) {
        // Captured before appending: 30 rows before and 40 after notifies 10 inserted rows
        // starting at position 30.
        int start = mData == null ? 0 : mData.size();
        if (mData == null) {
            mData = new PointStoresResponse();
        }
        mData.addStore(pointStores, stampStores);
        notifyItemRangeInserted(start, mData.size() - start);
    }

    /*
    * アダプタのデータをすべて削除します。
    * */
    public void removeAll() {
        if (mData != null) {
            mData.removeAll();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type gets the point_stores_v1 row layout wrapped in a PointStoreViewHolder.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.point_stores_v1, viewGroup, false);
        return new BasePointStoreAdapter.PointStoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only binding the last row (position size - 1) triggers onLoadMore, and nothing happens
        // while no listener is set.
        if (position == mData.size() -1) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Constant type 1 for every position.
        return 1;
    }
}
