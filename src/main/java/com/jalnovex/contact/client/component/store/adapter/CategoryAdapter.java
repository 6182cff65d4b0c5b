/*
 * Shows category rows as radio buttons, with single selection kept in each Category's selected
 * flag. Tapping a row selects that category, clears the flag on the other rows and redraws the
 * list. It then calls moveToCategory on the owning ItemListSub with the category and its position.
 * selectCategory(int) lets outside code select a row by position without triggering that move.
 */
package com.jalnovex.contact.client.component.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.ItemListSub;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class CategoryAdapter extends BaseListAdapter {

    Context context;

    ItemListSub parent;

    MOMLUIObject uiObj;

    OnClickMethods onClickMethods;

    public CategoryAdapter(Context context, ItemListSub parent, MOMLUIObject uiObj, OnClickMethods onClickMethods) {
        this.context = context;
        this.parent = parent;
        this.uiObj = uiObj;
        this.onClickMethods = onClickMethods;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mMain;

        public RadioButton mTitle;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mMain = (LinearLayout) itemView.findViewById(R.id.item_main);
            mTitle = (RadioButton) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row in mData must be a Category, or this cast throws.
        final Category data = (Category) mData.get(position);
        // Copies the bound position for the click lambda, so the lambda reports the position the
        // row had when it was bound.
        final int index = position;
        CategoryViewHolder _vh = ((CategoryViewHolder) holder);
        _vh.mTitle.setText(data.getCategory());
        _vh.mTitle.setOnClickListener(v -> {
            selectCategory(data);
            parent.moveToCategory(data, index);
        });
        // The checked state is reset from the model on every bind, so a recycled row shows its new
        // category's flag and not the check left over from the old one.
        _vh.mTitle.setChecked(data.selected);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void selectCategory(int index) {
        // Positions at or past the end of the list are ignored quietly.
        if (index >= mData.size())
            return;
        selectCategory((Category) mData.get(index));
    }

    /**
     * The given category is flagged first. Every row that is not equals() to it is then cleared,
     * and the whole list is redrawn.
     */
    public void selectCategory(Category category) {
        category.selected = true;
        for (int i = 0; i < mData.size(); i++) {
            Category target = (Category) mData.get(i);
            if (!category.equals(target)) {
                target.selected = false;
            }
        }
        this.notifyDataSetChanged();
    }

}
