/*
 * Holds a list of Category objects and gives index-checked access to it, plus a running row offset
 * taken from the visible categories. The list comes only from setCategories; until then it is
 * null, so size returns 0, getCategory returns null and the remove methods do nothing.
 * addCategories and getPosition have no such check and need the list to be set first.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class Categories extends ResMessage {

    private List<Category> categories;

    public Categories() {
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

    // Sum of the item counts of the visible categories before idx
    public int getPosition(int idx) {
        int pos = 0;
        // idx must not exceed size(). Example: categories with 3, 2 and 4 items where the second
        // is hidden give getPosition(2) = 3 and getPosition(3) = 3 + 4 = 7.
        for(int i=0; i<idx; i++) {
            if(this.categories.get(i).visible) pos += this.categories.get(i).getItemSize();
        }
        return pos;
    }
}
