package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.Pages;
import com.jalnovex.contact.client.R;
import com.smarteist.autoimageslider.SliderView;

import backend.StandInBackend;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts that components, pages and pagers inflate for themselves, created through the code
 * that uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLayoutsTest {
	/**
	 * STOREDETAILVIEW on a page, with the stand-in backend's store: loadData fills the header and
	 * the slider, and the three pages load the menu by category, the store's info and its reviews.
	 */
	@Test
	public void storeDetailViewAndItsPages() throws Exception {
		StandInBackend backend = StandInBackend.start();
		String api = "https://api.contact-service.example/ctl/";
		try {
			for (boolean pofin : new boolean[] {false, true}) {
				// the store detail shown under MainActivity takes the _pofin layouts
				JalnovexApplication.setMainActivity(pofin ? Robolectric.buildActivity(MainActivity.class).get() : null);
				MOMLContext page = Pages.context(Pages.show("<MOML><FUNCTIONLIST>"
						+ "<FUNCTION id=\"onItem(pos, id)\"><CMD cmd=\"result.text = pos + ' ' + id\"/></FUNCTION>"
						+ "<FUNCTION id=\"onGallery(json, pos)\"><CMD cmd=\"result.text = pos + ' ' + json\"/></FUNCTION>"
						+ "</FUNCTIONLIST><UILAYOUT><LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>"
						+ "<STOREDETAILVIEW id=\"store\" layout=\"0,40,480,800\" tabTitle1=\"Menu\" myLat=\"37.5445\" myLon=\"127.0374\""
						+ " categoryDataSource=\"" + api + "itemCategoryList?storeId=S001\" itemDataSource=\"" + api + "itemList?storeId=S001\""
						+ " estimateDataSource=\"" + api + "estimateList?storeId=S001\" onListItemClick=\"function.onItem\""
						+ " onGalleryClick=\"function.onGallery\"/></UILAYOUT></MOML>"));
				View store = MOMLPages.waitForView(page, "root.store");
				MOMLUILabel result = (MOMLUILabel) page.findByMOMLViewForJni(null, "root.result");
				assertSame(store.findViewById(R.id.storedetail_coord), store.findViewById(R.id.storedetail_appbarlayout).getParent());
				result.runScript("store.loadData('" + api + "storeInfo?storeId=S001')");
				TextView name = store.findViewById(R.id.storedetail_storename);
				MOMLPages.waitUntil(() -> "Green Cafe".equals(name.getText().toString()));
				assertEquals("1 Park Road", ((TextView) store.findViewById(R.id.storedetail_address)).getText().toString());
				assertEquals("242m", ((TextView) store.findViewById(R.id.storedetail_distance)).getText().toString());
				// the page's label above sets the view's top margin
				result.runScript("store.setTopMarginId('root.result')");
				assertEquals(40, store.findViewById(R.id.storedetail_coord).getPaddingTop());

				// the slider gets a page for each store image; a loaded image reports its tap
				ViewPager slides = (ViewPager) ((SliderView) store.findViewById(R.id.storedetail_image)).getChildAt(0);
				MOMLPages.waitUntil(() -> slides.getAdapter().getCount() == 2 && slides.findViewById(R.id.slider_image) != null
						&& slides.findViewById(R.id.slider_image).hasOnClickListeners());
				slides.findViewById(R.id.slider_image).performClick();
				assertTrue(result.getAttrValue("text"), result.getAttrValue("text").startsWith("0 {\"images\":[{\"image\":"));

				// the three pages, each filled by its sub-controller
				ViewPager2 pager = store.findViewById(R.id.storedetail_pages);
				assertEquals("Menu", ((TabLayout) store.findViewById(R.id.storedetail_tab)).getTabAt(0).getText());
				View items = shown(pager, 0);
				RecyclerView categories = items.findViewById(R.id.categoryList);
				assertTrue(categories.getParent() instanceof androidx.appcompat.widget.LinearLayoutCompat);
				// banner, the top category's header, then each category's header and items, newest first
				RecyclerView itemList = items.findViewById(R.id.itemList);
				int[] types = {3, 5, 2, 1, 1, 2, 1};
				MOMLPages.waitUntil(() -> itemList.getAdapter().getItemCount() == types.length);
				// the strip: TOP and each category
				assertEquals(3, categories.getAdapter().getItemCount());
				for (int i = 0; i < types.length; i++)
					assertEquals("row " + i, types[i], itemList.getAdapter().getItemViewType(i));
				MOMLPages.waitUntil(() -> itemList.findViewHolderForAdapterPosition(types.length - 1) != null
						&& categories.findViewHolderForAdapterPosition(2) != null);
				itemList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_main).performClick();
				assertEquals("1 I102", result.getAttrValue("text"));
				// the top category's items (priority 0; the stand-in's store has none) have a layout of their own
				RowLayoutsTest.views(itemList, 4, "mItemLayout", "mTitle", "mPrice", "mPriceDiscount", "mDefaultimage", "mOutofstock",
						"mItemLayout_bg", "mViewDivider");

				assertEquals("Green Cafe", ((TextView) shown(pager, 1).findViewById(R.id.store_info_storename)).getText().toString());
				RecyclerView reviews = shown(pager, 2).findViewById(R.id.estimate_list);
				MOMLPages.waitUntil(() -> reviews.getAdapter().getItemCount() == 2 && reviews.findViewHolderForAdapterPosition(0) != null);
			}
		} finally {
			JalnovexApplication.setMainActivity(null);
			backend.stop();
		}
	}

	/** Turns the pager to position and returns that page once it is bound and laid out. */
	private static View shown(ViewPager2 pager, int position) throws Exception {
		pager.setCurrentItem(position, false);
		RecyclerView pages = (RecyclerView) pager.getChildAt(0);
		MOMLPages.waitUntil(() -> pages.findViewHolderForAdapterPosition(position) != null);
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}
}
