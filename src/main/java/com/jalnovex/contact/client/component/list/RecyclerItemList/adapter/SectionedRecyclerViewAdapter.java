package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter made of sections, each a header row followed by its item rows. Subclasses
 * give the section and item counts and bind headers and items; this class maps adapter positions
 * to sections.
 * View types: the header of section 0 is the banner (3); section 1, the top category when there
 * are categories, has a top header (5) and top items (4); other headers are category headers (2)
 * and other items plain items (1).
 * A section without items shows no header unless shouldShowHeadersForEmptySections(true).
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_HEADER = 2;
    public static final int VIEW_TYPE_BANNER = 3;
    public static final int VIEW_TYPE_TOP_ITEM = 4;
    public static final int VIEW_TYPE_TOP_HEADER = 5;

    private boolean showHeadersForEmptySections;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    /**
     * absolutePosition is the header's adapter position.
     */
    public abstract void onBindHeaderViewHolder(VH holder, int section, int absolutePosition);

    /**
     * relativePosition is the item's index inside its section, absolutePosition its index among
     * the items of all sections (headers not counted).
     */
    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    public void shouldShowHeadersForEmptySections(boolean show) {
        showHeadersForEmptySections = show;
        notifyDataSetChanged();
    }

    /**
     * Makes headers span the whole grid row and items the span getRowSpan gives.
     */
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int[] place = locate(position);
                int section = place == null ? -1 : place[0];
                int relativePosition = place == null ? -1 : place[1];
                return getRowSpan(layoutManager.getSpanCount(), getItemViewType(position), section, relativePosition);
            }
        });
    }

    /**
     * Grid span of one row: the full width for headers, one cell for items. relativePosition is -1
     * for a header.
     */
    protected int getRowSpan(int fullSpanSize, int viewType, int section, int relativePosition) {
        return relativePosition < 0 ? fullSpanSize : 1;
    }

    public boolean isHeader(int position) {
        int[] place = locate(position);
        return place != null && place[1] < 0;
    }

    /**
     * The section the row at position belongs to (for a header, the section it heads), or -1.
     */
    public int getHeaderPosition(int position) {
        int[] place = locate(position);
        return place == null ? -1 : place[0];
    }

    private boolean hasHeader(int section, int itemCount) {
        return showHeadersForEmptySections || itemCount > 0;
    }

    /**
     * {section, index in section, index among all items} of an adapter position, the indexes
     * being -1 for a header; null past the end.
     */
    private int[] locate(int position) {
        if (position < 0) {
            return null;
        }
        int start = 0;
        int items = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int count = getItemCount(section);
            if (hasHeader(section, count)) {
                if (position == start) {
                    return new int[]{section, -1, -1};
                }
                start++;
            }
            if (position < start + count) {
                return new int[]{section, position - start, items + position - start};
            }
            start += count;
            items += count;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            int count = getItemCount(section);
            total += count + (hasHeader(section, count) ? 1 : 0);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        int section = place[0];
        if (place[1] < 0) {
            if (section == 0) {
                return VIEW_TYPE_BANNER;
            }
            return section == 1 ? VIEW_TYPE_TOP_HEADER : VIEW_TYPE_HEADER;
        }
        return section == 1 ? VIEW_TYPE_TOP_ITEM : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder(holder, place[0], position);
        } else {
            onBindViewHolder(holder, place[0], place[1], place[2]);
        }
    }
}
