/*
 * Backs a RecyclerView list built from a PointsResponse that receives both point and stamp
 * records, and asks for more data when the last row is bound. setData replaces the given lists and
 * redraws everything, while addData appends and notifies only the range added since the call
 * began. A null list in either call leaves that part of the held data as it was. This class's
 * onBindViewHolder only fires the load-more listener and fills no fields of PointViewHolder.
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
import com.jalnovex.contact.client.component.list.common.model.Point;
import com.jalnovex.contact.client.component.list.common.model.PointsResponse;
import com.jalnovex.contact.client.component.list.common.model.Stamp;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BasePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
    * 一覧の各項目のビューを保持するホルダー。
    * */
    public static class PointViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView mStoreName;
        public TextView mDate;
        public TextView mPointType;
        public TextView mPoint;

        public PointViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.pointMain);
            mDate = v.findViewById(R.id.tvDate);
            mStoreName = v.findViewById(R.id.tvStoreName);
            mPointType = v.findViewById(R.id.tvPointType);
            mPoint = v.findViewById(R.id.tvPoint);
        }
    }

    /**
     * Null until the first setData or addData; getItemCount reports 0 meanwhile.
     */
    public PointsResponse mData;
    public int mTopMargin;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    Context context;
    public boolean expiry = false;

    public OnLoadMoreListener loadMoreListener = null;

    public BasePointAdapter(Context _context, MOMLUIObject _uiObject, OnClickMethods _onClicks) {
        uiObj = _uiObject;
        onClickMethods = _onClicks;
        context = _context;
        mData = null;
    }

    /*
    * アダプタにデータをセットします。
    * */
    public void setData(List<Point> points, List<Stamp> stamps) {
        if (mData == null) {
            mData = new PointsResponse();
        }

        // The null checks let a caller refresh only points or only stamps: setData(null, stamps)
        // keeps the current points and replaces the stamps.
        if (points != null) {
            mData.setPoints(points);
        }

        if (stamps != null) {
            mData.setStamps(stamps);
        }

        notifyDataSetChanged();
    }

    /*
    * アダプタにデータを追加します。
    * */
    public void addData(List<Point> points, List<Stamp> stamps) {
        // start is the size before appending, so the notified count is however much mData.size()
        // grew: 15 rows before and 23 after gives an insert of 8 rows at position 15.
        int start = mData == null ? 0 : mData.size();
        if (mData == null) {
            mData = new PointsResponse();
        }

        if (points != null) {
            mData.addPoints(points);
        }

        if (stamps != null) {
            mData.addStamps(stamps);
        }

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
        // Only view type 1 is built, and getItemViewType returns nothing else, so this adapter's
        // own type mapping never reaches the null return.
        if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.points_v1, viewGroup, false);
            return new BasePointAdapter.PointViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fires the listener when the last row (position size - 1) is bound; mData is set whenever
        // there are rows to bind.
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
        // A single row type, matched by the check in onCreateViewHolder.
        return 1;
    }
}
