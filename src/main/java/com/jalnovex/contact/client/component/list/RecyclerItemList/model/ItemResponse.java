/*
 * Wraps a single Item that has a getter and no setter, so the item stays null unless it is filled
 * by reflection, for example by Gson.
 */
package com.jalnovex.contact.client.component.list.RecyclerItemList.model;

import com.jalnovex.contact.client.component.list.common.model.ResMessage;

public class ItemResponse extends ResMessage {

    private Item item;

	public Item getItem() {
		return item;
	}
}
