/*
 * Keeps one InvoiceInfo as the backing data of a RecyclerView and tells the view about each change
 * through the matching notify call. The data starts as null, and setData, addData, insertData,
 * editData, removeItemAt and removeAll each change it in place before notifying. Subclasses
 * inflate and bind the rows. They call this class's onBindViewHolder first, which asks
 * loadMoreListener for more data when the last row is bound. The public status-label map is filled
 * by the caller and read by subclasses while binding.
 */
package com.jalnovex.contact.client.component.list.RecyclerOrderList.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceInfo;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceItem;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.InvoiceItems;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.HashMap;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData or addData runs; getItemCount reports 0 rows while it or its item
     * collection is null.
     */
    public InvoiceInfo mOrderData;
    public int mTopMargin;
    MOMLUIObject uiObj;
    OnClickMethods onClickMethods;
    public String selectedColor = "#aac0c0c0";
    public String imageSize = "";
    public String tradeType = "";
    /**
     * Maps a status code to its label text; the versioned adapters look it up for each bound row.
     */
    public HashMap<String, String> orderStatusStr= new HashMap<String, String>();
    public HashMap<String, String> orderBgColor= new HashMap<String, String>();
    public HashMap<String, String> orderAction= new HashMap<String, String>();
    public OnLoadMoreListener loadMoreListener;

    Context context;

    public BaseOrderAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods ) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        mOrderData = null;
    }

    public void setData(InvoiceInfo orderData){
        mOrderData = orderData;
        // Sorts in place before notifying, so every row binds against the sorted order. orderData
        // must not be null.
        mOrderData.getInvoiceItems().sortByCreatedStampDesc();
        notifyDataSetChanged();
    }

    public void addData(List<InvoiceItem> itemList){
        if (mOrderData == null) {
            mOrderData = new InvoiceInfo();
        }
        // Size before appending is the first new row index: with 10 rows and 5 new items, rows 10
        // to 14 are reported inserted. Appended items are not re-sorted.
        int start = mOrderData.getInvoiceItems().size();
        mOrderData.getInvoiceItems().addItem(itemList);
        notifyItemRangeInserted(start, itemList.size());
    }

    /**
     * Needs mOrderData to be set already. If there is no item collection, the given list becomes
     * the whole contents.
     */
    public void insertData(int insertPosition, List<InvoiceItem> itemList){
        if (mOrderData.getInvoiceItems() == null) {
            mOrderData.setInvoiceItems(new InvoiceItems());
            mOrderData.getInvoiceItems().setItems(itemList);
        } else {
            // Adding at insertPosition + i keeps the given order: [a, b] inserted at 2 into [x, y,
            // z] gives [x, y, a, b, z].
            for (int i = 0; i < itemList.size(); i++) {
                mOrderData.getInvoiceItems().getItems().add(insertPosition + i, itemList.get(i));
            }
        }
        notifyItemRangeInserted(insertPosition, itemList.size());
        notifyDataSetChanged();
    }

    public void editData(int position, InvoiceItem invoiceItem) {
        if (mOrderData.getInvoiceItems() != null) {
            if (mOrderData.getInvoiceItems().getItems() != null) {
                // Replaces in place, so the position must already hold an item; the row count does
                // not change.
                mOrderData.getInvoiceItems().getItems().set(position, invoiceItem);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Removes one item and rebinds the rows that followed it, so neighbours animate into place.
     */
    public void removeItemAt(int position) {
        if (mOrderData.getInvoiceItems() != null) {
            if (mOrderData.getInvoiceItems().getItems() != null) {
                mOrderData.getInvoiceItems().removeItem(position);
                notifyItemRemoved(position);
                // The count uses the size after removal: removing index 3 of 10 leaves 9, so rows
                // 3 to 8 (six rows) are rebound with their new positions.
                notifyItemRangeChanged(position, mOrderData.getInvoiceItems().size() - position);
            }
        }
    }

    public void removeAll() {
        if (mOrderData != null) {
            if (mOrderData.getInvoiceItems() != null) {
                // Empties the existing collection rather than dropping it, so later addData calls
                // append to the same container.
                mOrderData.getInvoiceItems().removeAll();
                notifyDataSetChanged();
            }
        }
    }
    @Override
    public int getItemCount() {
        if (mOrderData != null) {
            if(mOrderData.getInvoiceItems() != null){
                return mOrderData.getInvoiceItems().size();
            }else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns no holder; each subclass overrides this to inflate its own row layout.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses call this before binding, so the load-more request goes out whenever the
        // final index is bound.
        if(position == mOrderData.getInvoiceItems().size() -1) {
            if(loadMoreListener != null)
                loadMoreListener.onLoadMore();
        }
    }

    public String getLastItemCreatedStamp() {
        // Reads the created stamp of the item at the highest index and returns it as a string; the
        // list must hold at least one item.
        return String.valueOf(mOrderData.getInvoiceItems().getItem((this.mOrderData.getInvoiceItems().getItems().size() - 1)).getCreatedStamp());
    }
}
