/*
 * Holds a list of Item objects. Its edit and read methods do nothing, or return null or 0, when
 * the list is unset or the index is at or past its end. The list comes only from setItems, and
 * neither add method creates it.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

import java.util.List;

public class ItemsResponse extends ResMessage {

	private List<Item> items;

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void setItem(int idx, Item item) {
		if(this.items != null && idx < this.items.size()) {
			this.items.set(idx, item);
		}
	}

	public void removeItem(int i) {
		if(this.items != null && i < this.items.size())
			this.items.remove(i);
	}

	public void removeAll() {
		if(this.items != null)
			this.items.clear();
	}

	public void addItem(List<Item> items) {
		if(this.items != null)
			this.items.addAll(items);
	}

	/**
	 * Inserts only in front of an existing element. An idx equal to size is refused, so this
	 * overload cannot append; addItem(List) appends instead.
	 */
	public void addItem(int idx, Item item) {
		if(this.items != null && idx < this.items.size())
			this.items.add(idx, item);
	}

	public List<Item> getItems() {
		return items;
	}

	public Item getItem(int idx) {
		if(this.items != null && idx < this.items.size())
			return this.items.get(idx);
		return null;
	}

	public int size() {
		if(this.items != null)
			return this.items.size();
		return 0;
	}

	// Returns 0 when no item has the given id
	public int getPosition(String itemId) {
		// Needs the list to be set. A result of 0 cannot be told apart from a match at index 0.
		for(int i=0; i<this.items.size(); i++) {
			if(this.items.get(i).getItemId().equals(itemId))
				return i;
		}
		return 0;
	}
}
