/*
 * Backs a RecyclerView list of exchange records held in an ExchangesResponse, and asks for the
 * next page when the last row is bound. Callers fill it with setData, which replaces the contents
 * and redraws everything, or with addData, which appends and announces only the new range.
 * getItemCount reports zero until either has run. Row content and click handling are left to
 * subclasses, which call this class's onBindViewHolder first so the load-more check still runs.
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
import com.jalnovex.contact.client.component.list.common.model.Exchange;
import com.jalnovex.contact.client.component.list.common.model.ExchangesResponse;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
    * 一覧の各項目のビューを保持するホルダー。
    * */
    public static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mStoreName;
        public TextView mDate;
        public TextView mStatus;
        public TextView mPoint;
        public TextView mPhoneNumber;

        public ExchangeViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.exchangeMain);
            mStoreName = v.findViewById(R.id.tvStoreName);
            mPoint = v.findViewById(R.id.tvPoint);
            mDate = v.findViewById(R.id.tvExchangeDate);
            mStatus = v.findViewById(R.id.tvExchangeStatus);
            mPhoneNumber = v.findViewById(R.id.tvExchangePhoneNumber);
        }
    }

    /**
     * Null until the first setData or addData; getItemCount treats null as an empty list.
     */
    public ExchangesResponse mData;
    public int mTopMargin;
    /**
     * Kept for subclasses, which pass uiObj and the onListItemClick name from onClickMethods to
     * MOMLHelper.runFunction when a row is tapped.
     */
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;

    /**
     * Called from onBindViewHolder when the last row is bound; while it is null, reaching the end
     * requests nothing.
     */
    public OnLoadMoreListener loadMoreListener = null;

    public BaseExchangeAdapter(Context _context, MOMLUIObject _uiObject, OnClickMethods _onClicks) {
        uiObj = _uiObject;
        onClickMethods = _onClicks;
        context = _context;
        mData = null;
    }

    /*
    * アダプタにデータをセットします。
    * */
    public void setData(List<Exchange> exchanges) {
        if (mData == null) {
            mData = new ExchangesResponse();
        }
        mData.setExchanges(exchanges);
        notifyDataSetChanged();
    }

    /*
    * アダプタにデータを追加します。
    * */
    public void addData(List<Exchange> exchanges) {
        // start is read before appending so the notified range covers only the new rows: with 20
        // rows held and 10 added, this notifies 10 rows inserted at position 20.
        int start = mData == null ? 0 : mData.size();
        if (mData == null) {
            mData = new ExchangesResponse();
        }
        mData.addExchanges(exchanges);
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
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.point_stores_v1, viewGroup, false);
        return new BaseExchangeAdapter.ExchangeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding the last row triggers the next page; with 20 rows that is position 19.
        // RecyclerView binds only positions below getItemCount, so mData is non-null whenever this
        // runs.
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
        // Every row uses view type 1, which the subclasses' onCreateViewHolder checks for.
        return 1;
    }
}
