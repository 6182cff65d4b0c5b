/*
 * A named group of Item objects, with visible and selected flags that the containers read when
 * they compute positions. Both constructors create an empty item list, so the item methods can use
 * it straight away without a null check.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.google.gson.Gson;
import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.ArrayList;

public class Category extends ResMessage {

	private String category;
	private ArrayList<Item> items;

	/**
	 * Read by getPosition in Categories and CategoriesResponse, where a hidden category adds no
	 * rows.
	 */
	public boolean visible = true;
	public boolean selected = false;

    public Category() {
        super();
        items = new ArrayList<>();
    }

	public Category(String category) {
		super();
		this.category = category;
		items = new ArrayList<>();
	}

	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Returns null rather than throwing when position is at or past the end of the list.
	 */
	public Item getItem(int position) {
		if(items.size() > position) return items.get(position);
		return null;
	}

	/**
	 * Replaces in place and returns the item that was at position, as ArrayList.set does. When
	 * position is out of range it returns null and adds nothing.
	 */
	public Item setItem(int position, Item item) {
		if(items.size() > position) return items.set(position, item);
		return null;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public int getItemSize() {
		return items.size();
	}

	public void clearItems() {
		items.clear();
	}

    @Override
    public String toJson() {
        // Gson writes every non-null field, including visible, selected and the nested items.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
