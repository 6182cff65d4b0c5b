/*
 * Holds a list of notes for a RecyclerView and keeps the view in step by sending the matching
 * notify call after each change to the shared Notes model. The model is created lazily by setData
 * or addData, so the insert, edit and remove methods do nothing until one of those has run.
 * Binding here only fires the load-more listener when the last row is bound, and subclasses fill
 * in the row views.
 */
package com.jalnovex.contact.client.component.list.NoteList.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.OnLoadMoreListener;
import com.jalnovex.contact.client.component.list.common.model.Note;
import com.jalnovex.contact.client.component.list.common.model.Notes;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class BaseNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    MOMLUIObject uiObj;
    public Notes mData;//列表资源
    /**
     * Set by the owning list; while it is null, binding the last row requests nothing.
     */
    public OnLoadMoreListener loadMoreListener;
    OnClickMethods onClickMethods;
    public int mTopMargin;

    public BaseNoteAdapter(Context context, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
        this.context = context;
        this.mData = null;
    }


    //设置列表数据，用于刷新
    public void setData(List<Note> notes) {
        if(mData == null){
            // Created on first use, so a refresh works before any data exists; later calls reuse
            // the same model and replace its contents.
            mData = new Notes();
        }
        mData.setNotices(notes);
        this.notifyDataSetChanged();
    }

    //添加列表数据，用于加载更多
    public void addData(List<Note> notes) {
        if(mData == null){
            mData = new Notes();
        }
        // The size before appending gives the start of the inserted range; for example, 10
        // existing notes plus 5 new ones notifies 5 items starting at position 10.
        int oldCount = mData.size();
        mData.addNotices(notes);
        this.notifyItemRangeInserted(oldCount, mData.size() - oldCount);
    }

    //编辑列表数据
    public void insertData(int startIndex, List<Note> notes) {
        // Unlike setData and addData, this needs an existing model; with none, the call is ignored
        // and nothing is notified.
        if(mData != null){
            for(int i = 0; i < notes.size(); i++) {
                // startIndex advances on each pass so the notes keep their order. For
                // example, start index 3 with two notes places them at 3 and 4.
                mData.addNotice(startIndex++, notes.get(i));
            }
            this.notifyItemRangeInserted(0, notes.size());
            // A full data-set change follows the range insert, so every visible row is rebound.
            this.notifyDataSetChanged();
        }
    }

    //编辑列表数据
    public void insertData(int storesStartIndex, Note note) {
        if(mData != null){
            mData.addNotice(storesStartIndex, note);
            this.notifyItemRangeInserted(storesStartIndex, 1);
            this.notifyDataSetChanged();
        }
    }

    //编辑列表数据
    public void editData(int storesStartIndex, Note member) {
        if(mData != null){
            mData.setNotice(storesStartIndex, member);
            this.notifyItemChanged(storesStartIndex);
        }
    }

    //削除所选择的对象
    public void removeStoreAt(int position) {
        if(mData != null){
            mData.removeNotice(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size());
        }
    }

    //全削所有对象
    public void removeAll(){
        if(mData != null){
            //删除所有的列表数据
            mData.removeAll();
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this branch is the one taken; any other type would
        // yield null.
        if(viewType == 1){
            View v =
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_item_v1, parent, false);
            return new NoteViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last row, position size-1 (9 when there are 10 rows), asks the listener for
        // the next page. Rebinding that row can call it again, so the listener in
        // PointExchangeList guards itself with a lock.
        if (mData != null && position== (mData.size()-1) && loadMoreListener != null) {
            //到达最后一项时加载更多
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Zero before any data has been set, so no row is bound until then.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Caches the three views of the note_item_v1 layout so that binding does not look them up
     * again.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        //最外框Layout
        public LinearLayout mLayout;
        //内容
        public TextView mDesc;
        public TextView mCreateStamp;

        public NoteViewHolder(View v) {
            super(v);
            mLayout = (LinearLayout) v.findViewById(R.id.note_main);
            mDesc = (TextView) v.findViewById(R.id.tvDesc);
            mCreateStamp = (TextView) v.findViewById(R.id.tvCreateStamp);
        }
    }
}
