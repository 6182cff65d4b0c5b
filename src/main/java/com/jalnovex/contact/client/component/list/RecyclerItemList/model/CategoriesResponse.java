/*
 * Holds a list of Category objects with the same null-tolerant access as Categories. getPosition
 * here counts one header row in front of each visible category's items. The result is the index of
 * the first item row of category idx in a flat list that is laid out that way.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class CategoriesResponse extends ResMessage {

    private List<Category> categories;

    public CategoriesResponse() {
        super();
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Does nothing when the list is unset or i is at or past its end.
     */
    public void removeCategory(int i) {
        if(this.categories != null && i < this.categories.size()) {
            this.categories.remove(i);
        }
    }

    public void removeAll() {
        if(this.categories != null)
            this.categories.clear();
    }

    public void addCategories(List<Category> categories) {
        this.categories.addAll(categories);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getCategory(int idx) {
        if(this.categories != null && idx < this.categories.size())
            return this.categories.get(idx);
        return null;
    }

    public int size() {
        if(this.categories != null)
            return this.categories.size();
        return 0;
    }

    // Each visible category counts its items plus one header row
    public int getPosition(int idx) {
        int pos = 0;
        for(int i=0; i<idx; i++) {
            if(this.categories.get(i).visible) pos += this.categories.get(i).getItemSize() + 1;
        }
        // The extra one steps past the header of category idx itself. With two visible categories
        // of 3 and 2 items, getPosition(0) is 1 and getPosition(1) is (3 + 1) + 1 = 5.
        pos++;
        return pos;
    }
}
