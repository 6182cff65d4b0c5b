/*
 * Shows a list of stored bookmarks in a RecyclerView and reports row taps to script functions. The
 * backing StoresResponse starts as null and is created by setData or addData; the insert, edit and
 * remove methods do nothing until it exists. onBindViewHolder fills each row from its Store:
 * Picasso loads the two images, two badges are shown or hidden from flag strings, and the name and
 * address are URL-decoded. Touch, click and long-click listeners on each row call
 * MOMLHelper.runFunction with the names held in OnClickMethods. The border fields shape only the
 * main image and are read at bind time, so set them before rows are bound.
 */
package com.jalnovex.contact.client.component.list.RecyclerBookmarkList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.RoundedTransformation;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.list.common.model.Store;
import com.jalnovex.contact.client.component.list.common.model.StoresResponse;

import java.util.List;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /** bookmark item view type */
    private static final int TYPE_BOOKMARK = 1;

    /**
     * Null until setData or addData runs. getItemCount treats null as an empty list, so binding is
     * not asked for any row while it is null.
     */
    public StoresResponse mBookmarkData;

    /**
     * Holds the script function names used by the click listeners, which put "function." in front
     * of each name.
     */
    OnClickMethods onClickMethods;

    MOMLUIObject uiObj;

    public int mTopMargin; // margin top

    /**
     * Passed to RoundedTransformation for the main image only. Rows bound earlier keep their old
     * shape until they are bound again.
     */
    public int borderRadius;
    public int borderWidth;
    public int borderColor;

    public BookmarkAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        this.mBookmarkData = null;
    }

    /**
     * Replaces the whole list and redraws every row, so it suits a first load or a reload.
     */
    public void setData(List<Store> storeList) {
        if(mBookmarkData == null) {
            mBookmarkData = new StoresResponse();
        }
        mBookmarkData.setStores(storeList);
        notifyDataSetChanged();
    }

    public void addData(List<Store> storeList) {
        // Takes the start position before appending, so the range covers only the new rows.
        // Example: with 10 rows and 5 added, this notifies positions 10 to 14 (start 10, count 5).
        int positionStart = mBookmarkData == null ? 0 : mBookmarkData.size();
        if(mBookmarkData == null) {
            mBookmarkData = new StoresResponse();
        }
        mBookmarkData.addStore(storeList);
        notifyItemRangeInserted(positionStart, mBookmarkData.size() - positionStart);
    }

    /**
     * Inserts the stores one after another from index, so their order is kept. For example, [A,B]
     * at index 2 puts A at 2 and B at 3. It has no bounds check, unlike the single-store overload,
     * and it does nothing while the data is null.
     */
    public void insertData(int index, List<Store> storeList) {
        if(mBookmarkData != null) {
            for(int i=0; i<storeList.size(); i++) {
                mBookmarkData.addStore(index++, storeList.get(i));
            }
            notifyItemRangeInserted(0, storeList.size());
            notifyDataSetChanged();
        }
    }

    public void insertData(int index, Store store) {
        // index may equal size, which appends at the end. A larger index is ignored without any
        // signal.
        if(mBookmarkData != null && index <= mBookmarkData.size()) {
            mBookmarkData.addStore(index, store);
            notifyItemRangeInserted(index, 1);
            notifyDataSetChanged();
        }
    }

    public void editData(int index, Store store) {
        // Only an existing position is replaced, and only that row is bound again.
        if(mBookmarkData != null && index < mBookmarkData.size()) {
            mBookmarkData.setStore(index, store);
            notifyItemChanged(index);
        }
    }

    /**
     * Rows from index onward are marked as changed. They bind again, so their click listeners pick
     * up the shifted positions.
     */
    public void removeBookmarkAt(int index) {
        if(mBookmarkData != null && index < mBookmarkData.size()) {
            mBookmarkData.removeStore(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, mBookmarkData.size());
        }
    }
    /**
     * Clears the list in place and keeps the StoresResponse object, so a later addData counts
     * positions from 0.
     */
    public void removeAll() {
        if(mBookmarkData != null) {
            mBookmarkData.removeAll();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns TYPE_BOOKMARK, so every holder comes from this branch.
        if(viewType == TYPE_BOOKMARK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item_main, parent, false);
            return new BookmarkViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // A null store returns early, and the recycled row keeps whatever content and listeners it
        // had before.
        final Store item = mBookmarkData.getStore(position);
        if(item == null) {
            return;
        }
        if (holder instanceof BookmarkViewHolder) {

            // Returns false so the touch still goes on to click and long-click handling. The
            // highlight is cleared 200 ms after the press.
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // briefly highlight the item on touch down
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        ((BookmarkViewHolder) holder).mBookmarkLayout.setBackgroundColor(Color.parseColor("#80f4c7cd"));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BookmarkViewHolder) holder).mBookmarkLayout.setBackgroundColor(Color.parseColor("#00000000"));
                            }
                        }, 200);
                    }
                    return false;
                }
            };

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position and item are captured when the row is bound. A row that has not
                    // been bound again after a list change reports its old position.
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onListItemClick, position, item.getStoreId(), item.toJson());
                }
            };

            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MOMLHelper.runFunction(uiObj, "function."+ onClickMethods.onListItemLongClick, position, item.getStoreId(), item.toJson());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            };

            ((BookmarkViewHolder) holder).mBookmarkLayout.setOnTouchListener(onTouchListener);
            ((BookmarkViewHolder) holder).mBookmarkLayout.setOnClickListener(onClickListener);
            ((BookmarkViewHolder) holder).mBookmarkLayout.setOnLongClickListener(onLongClickListener);

            // Loads only when a URL is present. The else branch cancels any pending load for this
            // view, so a request started for the row's earlier store cannot fill it later.
            if ((item.getDefaultImage() != null) && (!item.getDefaultImage().isEmpty())) {
                Picasso.get()
                        .load(item.getDefaultImage()+"&tnail=y")
                        .resize(500,500)
                        .placeholder(R.drawable.clear_bg)
                        .transform(new RoundedTransformation(borderRadius, borderWidth, borderColor))
                        .centerInside()
                        .into(((BookmarkViewHolder) holder).mDefaultimage);
            } else {
                Picasso.get().cancelRequest(((BookmarkViewHolder) holder).mDefaultimage);
                ((BookmarkViewHolder) holder).mDefaultimage.setImageDrawable(null);
            }

            // The badge is shown for any non-empty value except "n" in any letter case. A null or
            // empty value hides it.
            if((item.getIsNew() != null) && (!item.getIsNew().isEmpty())) {
                if(item.getIsNew().equalsIgnoreCase("n")) {
                    ((BookmarkViewHolder) holder).mIsNew.setVisibility(View.GONE);
                } else {
                    ((BookmarkViewHolder) holder).mIsNew.setVisibility(View.VISIBLE);
                }
            } else {
                ((BookmarkViewHolder) holder).mIsNew.setVisibility(View.GONE);
            }

            // Uses the same rule as the "new" badge: only "n", null or empty hides it.
            if((item.getIsRecommended() != null) && (!item.getIsRecommended().isEmpty())) {
                if(item.getIsRecommended().equalsIgnoreCase("n")) {
                    ((BookmarkViewHolder) holder).mIsRecommend.setVisibility(View.GONE);
                } else {
                    ((BookmarkViewHolder) holder).mIsRecommend.setVisibility(View.VISIBLE);
                }
            } else {
                ((BookmarkViewHolder) holder).mIsRecommend.setVisibility(View.GONE);
            }

            ((BookmarkViewHolder) holder).mStoreName.setText(Util.decodeUrlQuery(item.getStoreName()));
            ((BookmarkViewHolder) holder).mAddress.setText(Util.decodeUrlQuery(item.getAddress()));

            // The icon always uses a fixed corner radius of 15 with no border, independent of the
            // adapter's border fields.
            if ((item.getStoreIconImage() != null) && (!item.getStoreIconImage().isEmpty())) {
                Picasso.get()
                        .load(item.getStoreIconImage())
                        .resize(120, 120)
                        .placeholder(R.drawable.clear_bg)
                        .transform(new RoundedTransformation(15, 0, 0))
                        .into(((BookmarkViewHolder) holder).mIconimage);
            } else {
                Picasso.get().cancelRequest(((BookmarkViewHolder) holder).mIconimage);
                ((BookmarkViewHolder) holder).mIconimage.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mBookmarkData != null) {
            return mBookmarkData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BOOKMARK;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mBookmarkLayout;

        public ImageView mDefaultimage;
        public TextView mIsNew;
        public TextView mIsRecommend;
        public TextView mStoreName;
        public TextView mAddress;
        public ImageView mIconimage;

        public BookmarkViewHolder(View itemView) {
            super(itemView);

            mBookmarkLayout = (LinearLayout) itemView.findViewById(R.id.bookmark_main);

            mDefaultimage = (ImageView) itemView.findViewById(R.id.ivDefaultImage);
            mIsNew = (TextView) itemView.findViewById(R.id.tvIsNew);
            mIsRecommend = (TextView) itemView.findViewById(R.id.tvIsRecommend);
            mStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            mAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            mIconimage = (ImageView) itemView.findViewById(R.id.ivIconImage);
        }
    }
}
