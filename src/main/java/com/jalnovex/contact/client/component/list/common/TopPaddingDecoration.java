/*
 * Adds the given padding above the first laid-out row only, so the list gets a top gap that
 * scrolls away with its first item.
 */
package com.jalnovex.contact.client.component.list.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public TopPaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Other positions leave outRect alone, and RecyclerView passes it in zeroed.
        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
            outRect.set(0, padding, 0, 0);
        }
    }
}
