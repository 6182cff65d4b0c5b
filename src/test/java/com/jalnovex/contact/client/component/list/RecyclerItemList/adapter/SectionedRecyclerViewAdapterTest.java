package com.jalnovex.contact.client.component.list.RecyclerItemList.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Item;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store detail item list (ItemAdapter_v8 on a grid, as ItemListSub sets it up): banner,
 * top category and one section per category.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

	private static Item item(String id, String category, String priority) {
		Item item = new Item();
		item.setItemId(id);
		item.setCategory(category);
		item.setPriority(priority);
		return item;
	}

	@Test
	public void categoriesBecomeSectionsWithHeaders() {
		ItemAdapter_v8 adapter = new ItemAdapter_v8(RuntimeEnvironment.getApplication(), null, new OnClickMethods());
		adapter.shouldShowHeadersForEmptySections(true);
		GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 2);
		adapter.setLayoutManager(grid);

		adapter.setData(new ArrayList<Item>(Arrays.asList(item("a", "c1", "0"), item("b", "c1", "1"),
				item("c", "c2", "1"), item("d", null, "1"))), false);
		List<Category> categories = new ArrayList<Category>(Arrays.asList(new Category("c1"), new Category("c2")));
		adapter.setCategoryData(categories, false);

		// banner | TOP header, a | c1 header, a, b | c2 header, c | uncategorised header, d
		int[] types = {3, 5, 4, 2, 1, 1, 2, 1, 2, 1};
		assertEquals(types.length, adapter.getItemCount());
		for (int i = 0; i < types.length; i++) {
			assertEquals("view type at " + i, types[i], adapter.getItemViewType(i));
		}

		// Headers and top items fill the row; plain items share it.
		GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
		assertEquals(2, spans.getSpanSize(0));
		assertEquals(2, spans.getSpanSize(2));
		assertEquals(1, spans.getSpanSize(4));

		// ItemListSub maps a header row to its category: section - 1.
		assertTrue(adapter.isHeader(6));
		assertEquals(3, adapter.getHeaderPosition(6));
		assertFalse(adapter.isHeader(7));
		assertFalse(adapter.isHeader(types.length));

		// A collapsed category keeps its header but shows no rows.
		adapter.mCategoryData.getCategory(1).visible = false;
		assertEquals(types.length - 2, adapter.getItemCount());
		assertEquals(2, adapter.getItemViewType(3));
		assertEquals(2, adapter.getItemViewType(4));
	}
}
