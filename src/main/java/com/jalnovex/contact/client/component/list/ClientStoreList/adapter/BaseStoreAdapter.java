/*
 * Keeps a list of stores for a RecyclerView and notifies the view as stores are set, appended,
 * inserted, edited or removed. The stores live in one StoresResponse that setData or addData
 * create on first use; the insert, edit and remove methods do nothing until one of those two has
 * run. Subclasses inflate their own layout into the shared StoreViewHolder and bind a store in
 * onBindViewHolder after calling this class's version, which asks loadMoreListener for more data
 * when the last row is bound. The public display fields are set by callers, and this class itself
 * reads none of them.
 */
package com.jalnovex.contact.client.component.list.ClientStoreList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;
import com.jalnovex.contact.client.component.list.common.model.StoresResponse;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Looks up every child view once, when the holder is built, so binding does not search the
     * view tree again; a view missing from the inflated layout leaves its field null.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout mLayout;
        public RelativeLayout mLayoutR;
        public TextView mStoreName;
        public TextView mDesc;
        public TextView mCategory;
        public TextView mStar;
        public TextView mDescription;
        public ImageView mStarImage;
        public Button runBtn;
        public Button btnDetail;
        public TextView mIsPack;
        public TextView mIsPayable;
        public TextView mIsPoint;
        public TextView mIsDelivery;
        public TextView mIsWaiting;
        public ImageView mDefaultimage;
        public RelativeLayout mBookmarkBg;
        public RelativeLayout mStoreIconBg;
        public Button mBookmarkBtn;
        public TextView mReview;
        public TextView mPoint;

        public StoreViewHolder(View v) {
            super(v);

            mLayout = (LinearLayout) v.findViewById(R.id.client_main);
            mLayoutR = (RelativeLayout) v.findViewById(R.id.client_main_r);

            mDefaultimage = (ImageView) v.findViewById(R.id.ivDefaultImage);
            mStoreName = (TextView) v.findViewById(R.id.tvStoreName);
            mDesc = (TextView) v.findViewById(R.id.tvDesc);
            mCategory = (TextView) v.findViewById(R.id.tvCategory);
            mStarImage = (ImageView) v.findViewById(R.id.ivStar);
            mStar = (TextView) v.findViewById(R.id.tvStar);
            mDescription = (TextView) v.findViewById(R.id.tvDescription);
            runBtn = v.findViewById(R.id.btnRun);
            btnDetail = v.findViewById(R.id.btnDetail);

            mIsPack = (TextView) v.findViewById(R.id.tvPack);
            mIsPayable = (TextView) v.findViewById(R.id.tvPayable);
            mIsPoint = (TextView) v.findViewById(R.id.tvPoint);
            mIsDelivery = (TextView) v.findViewById(R.id.tvDelivery);
            mIsWaiting = (TextView) v.findViewById(R.id.tvWaiting);

            mBookmarkBg = (RelativeLayout) v.findViewById(R.id.bookmarkBg);
            mStoreIconBg = (RelativeLayout) v.findViewById(R.id.storeIconBg);
            mBookmarkBtn = (Button) v.findViewById(R.id.btnBookmark);
            mReview = (TextView) v.findViewById(R.id.tvReview);
            // Uses the same id as mIsPoint, so both fields refer to one view and text set through
            // either appears on the same label.
            mPoint = (TextView) v.findViewById(R.id.tvPoint);
        }
    }

    /**
     * Holds the names of script functions that subclasses prefix with "function." and run through
     * MOMLHelper when a row, button or bookmark is tapped.
     */
    OnClickMethods onClickMethods;
    /**
     * Script host that subclasses use to run the click callbacks and to fetch localized strings
     * through res.str lookups.
     */
    MOMLUIObject uiObj;
    /**
     * Null until setData or addData runs, and getItemCount reports 0 while it is null.
     */
    public StoresResponse mData;
    Context context;
    public String showStarOrDescription;
    public int borderColor;
    public int borderWidth;
    public int borderRadius;
    public int mTopMargin;
    /**
     * Optional; when set, it is called each time the last row is bound.
     */
    public OnLoadMoreListener loadMoreListener;
    public String showCategoryOrAddress;

    public BaseStoreAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods)
    {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        this.mData = null;
    }

    /**
     * Replaces the whole list and redraws every row, creating the container on first use.
     */
    public void setData(List<Store> newData)
    {
        if(mData == null)
        {
            mData = new StoresResponse();
        }

        mData.setStores(newData);
        notifyDataSetChanged();

    }

    /**
     * Appends stores and announces only the new rows, so the existing rows are not rebound; with
     * 20 stores and 10 added, rows 20 to 29 are announced as inserted.
     */
    public void addData(List<Store> newData)
    {
        if(mData == null)
        {
            mData = new StoresResponse();
        }

        // N must be read before addStore runs, or the inserted count would work out to zero.
        final int N = this.mData.size();

        mData.addStore(newData);
        notifyItemRangeInserted(N, this.mData.size() - N);
    }

    /**
     * Puts the stores at consecutive positions from index in their given order, so index 3 with
     * [a, b] places a at 3 and b at 4; it does nothing when there is no data yet or the list is
     * null.
     */
    public void insertData(int index, List<Store> stores){

        if(mData != null && stores != null) {
            for (int i = 0; i < stores.size(); i++) {
                mData.addStore(index++, stores.get(i));
            }
            notifyItemRangeInserted(0, stores.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts one store at index and then redraws the whole list, the same way the list overload
     * does.
     */
    public void insertData(int index, Store store){

        if(mData != null) {

            mData.addStore(index, store);
            notifyItemRangeInserted(0, 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as the three-argument editData with notification turned on.
     */
    public void editData(int index, Store store){
        editData(index, store, true);
    }

    /**
     * Changes the bookmark fields on the store object already held at index and redraws only that
     * row; if there is no store at that index, nothing happens.
     */
    public void editBookmarkData(int index, String isConcernFranchise, String concernSeqId){

        if(mData != null) {

            Store store = mData.getStore(index);
            if(store != null){
                store.setIsConcernFranchise(isConcernFranchise);
                store.setConcernSeqId(concernSeqId);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Replaces the store at index; passing notify as false lets a caller make several edits before
     * it refreshes the view itself.
     */
    public void editData(int index, Store store, boolean notify){

        if(mData != null) {

            mData.setStore(index, store);

            if (notify){
                notifyItemChanged(index);
            }
        }
    }

    /**
     * notifyItemRemoved animates the row out, and notifyItemRangeChanged then rebinds the rows
     * from index onward, so listeners that captured their position at bind time receive the
     * shifted positions.
     */
    public void removeStoreAt(int index){

        if(mData != null){
            mData.removeStore(index);

            notifyItemRemoved(index);
            notifyItemRangeChanged(index, mData.size());
        }
    }

    /**
     * Clears the stores but sends no notification to the view.
     */
    public void removeAll(){
        if(mData != null){
            mData.removeAll();
        }
    }

    /**
     * Builds a holder only for view type 1, which getItemViewType returns for every position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        if (viewType == 1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.client_medium_stores, parent, false);

            StoreViewHolder storeHolder = new StoreViewHolder(v);
            vh = storeHolder;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last row triggers load-more; with 20 stores, binding position 19 calls
        // onLoadMore. This method binds no row content itself.
        if (position == mData.size() - 1) {
            if(loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {

        int size = 0;

        if(mData != null) size = mData.size();

        return size;

    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
