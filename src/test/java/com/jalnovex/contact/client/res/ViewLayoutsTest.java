package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.ui.IconGenerator;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.Pages;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.CommentAdapter;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Comment;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.adapter.ItemSliderAdapterVH;
import com.jalnovex.contact.client.component.store.adapter.SliderAdapter;
import com.smarteist.autoimageslider.SliderView;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The layouts that components, pages and pagers inflate for themselves, created through the code
 * that uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewLayoutsTest {
	private Context context;

	@Before
	public void setUp() {
		context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppNoSplashTheme);
	}

	@Test
	public void storeDetailViewAndItsPages() throws Exception {
		Pages.Server server = new Pages.Server();
		server.serve("/store", "{\"storeInfo\":{\"storeId\":\"7\",\"storeName\":\"Shop\",\"address\":\"Main St\","
				+ "\"realLatitude\":37.5,\"realLongitude\":127.0,\"paymentInfo\":{},\"storeImages\":\"" + server.url("/images") + "\"}}");
		server.serve("/images", "{\"images\":[{\"image\":\"" + server.url("/img?i=1") + "\"},{\"image\":\"" + server.url("/img?i=2") + "\"}]}");
		try {
			for (boolean pofin : new boolean[] {false, true}) {
				// the store detail shown under MainActivity takes the _pofin layouts
				JalnovexApplication.setMainActivity(pofin ? Robolectric.buildActivity(MainActivity.class).get() : null);
				MOMLContext page = Pages.open("<LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>"
						+ "<STOREDETAILVIEW id=\"store\" layout=\"0,40,480,800\"/>", "store");
				View store = page.findByMOMLViewForJni(null, "root.store");
				SliderView slider = store.findViewById(R.id.storedetail_image);
				assertSame(store.findViewById(R.id.storedetail_coord), store.findViewById(R.id.storedetail_appbarlayout).getParent());
				((MOMLUILabel) page.findByMOMLViewForJni(null, "root.result")).runScript("store.loadData('" + server.url("/store?id=7") + "')");
				TextView name = store.findViewById(R.id.storedetail_storename);
				Pages.waitUntil(() -> "Shop".equals(name.getText().toString()));
				assertEquals("Main St", ((TextView) store.findViewById(R.id.storedetail_address)).getText().toString());

				// the slider gets a page for each store image
				ViewPager slides = (ViewPager) slider.getChildAt(0);
				Pages.waitUntil(() -> slides.getAdapter().getCount() == 2);
				slides.setCurrentItem(1, false);
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(1, slides.getCurrentItem());

				// the three pages, each filled by its sub-controller
				ViewPager2 pager = store.findViewById(R.id.storedetail_pages);
				assertEquals(3, ((TabLayout) store.findViewById(R.id.storedetail_tab)).getTabCount());
				View items = shown(pager, 0);
				RecyclerView categories = items.findViewById(R.id.categoryList);
				assertTrue(categories.getParent() instanceof androidx.appcompat.widget.LinearLayoutCompat);
				RowLayoutsTest.views(categories, 0, "mMain", "mTitle");
				RecyclerView itemList = items.findViewById(R.id.itemList);
				String[] item = {"mItemLayout", "mTitle", "mPrice", "mPriceDiscount", "mDefaultimage", "mOutofstock"};
				RowLayoutsTest.views(itemList, 3, "mImageViewPager", "mImageIndicator");
				RowLayoutsTest.views(itemList, 5, "mCategoryTopLayout", "mTitle");
				RowLayoutsTest.views(itemList, 2, "mCategoryLayout", "mTitle", "mArrow");
				RowLayoutsTest.views(itemList, 4, RowLayoutsTest.plus(item, "mItemLayout_bg", "mViewDivider"));
				RowLayoutsTest.views(itemList, 1, item);
				assertEquals("Shop", ((TextView) shown(pager, 1).findViewById(R.id.store_info_storename)).getText().toString());
				RowLayoutsTest.views((RecyclerView) shown(pager, 2).findViewById(R.id.estimate_list), 0, "mEstimate_main", "mWriterIcon",
						"mWriterNameHead", "mEstimateStar", "mWriterTime", "mMainCommentUserMemo", "mLayoutImage", "mWriterImages",
						"mImageCount", "mOwnerTitle", "mOwnerDate", "mOwnerDescription", "mEdit", "mRemove", "mDiv", "mOwnerCommentTop",
						"mLayoutOwner");
			}
		} finally {
			JalnovexApplication.setMainActivity(null);
			server.stop();
		}
	}

	/** Turns the pager to position and returns that page once it is bound and laid out. */
	private static View shown(ViewPager2 pager, int position) throws Exception {
		pager.setCurrentItem(position, false);
		RecyclerView pages = (RecyclerView) pager.getChildAt(0);
		Pages.waitUntil(() -> pages.findViewHolderForAdapterPosition(position) != null);
		return pages.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void storeDetailSliderRows() {
		SliderAdapter slider = new SliderAdapter(context, null);
		ItemSliderAdapterVH vh = slider.onCreateViewHolder(new FrameLayout(context));
		// binding writes to the plain ImageView
		assertNotNull(vh.imageView);
	}

	@Test
	public void feedCommentRowsAndImagePages() {
		CommentAdapter comments = new CommentAdapter(null, new OnClickMethods());
		Comment comment = new Comment();
		comment.setUserName("ann");
		comment.setComment("hello");
		comments.setList(Collections.singletonList(comment));
		ListView list = new ListView(context);
		// FeedAdapter sizes the comment list by measuring each row as a LinearLayout through its second child
		LinearLayout row = (LinearLayout) comments.getView(0, null, list);
		assertEquals("ann  hello", ((TextView) row.getChildAt(1)).getText().toString());

		ImageViewPagerAdapter images = new ImageViewPagerAdapter(context, null, new OnClickMethods());
		images.setData(null, Collections.singletonList(new Image("http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/a.mp4")));
		ViewPager pager = new ViewPager(context);
		View page = (View) images.instantiateItem(pager, 0);
		assertSame(pager, page.getParent());
		assertNotNull(page.findViewById(R.id.ivImageViewpager));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ivPlay).getVisibility());
	}

	@Test
	public void mapMarkerIcons() {
		// as the map containers do: the text marker writes into the layout's amu_text
		IconGenerator text = new IconGenerator(context);
		View textView = View.inflate(context, R.layout.map_text_icon, null);
		text.setContentView(textView);
		text.makeIcon("500m");
		assertEquals("500m", ((TextView) textView.findViewById(R.id.amu_text)).getText().toString());
		for (int layout : new int[] {R.layout.map_image_icon, R.layout.map_cluster_icon}) {
			IconGenerator image = new IconGenerator(context);
			View icon = View.inflate(context, layout, null);
			image.setContentView(icon);
			assertNotNull(icon.findViewById(R.id.image));
			assertNotNull(image.makeIcon());
		}
	}
}
