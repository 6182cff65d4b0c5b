package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.calendar.RCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.ExMessageInput;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.adapter.CommentAdapter;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.model.Comment;
import com.jalnovex.contact.client.component.list.RecyclerItemList.model.Category;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.model.StoreInfo;
import com.jalnovex.contact.client.component.list.common.ImageViewPagerAdapter;
import com.jalnovex.contact.client.component.list.common.model.Image;
import com.jalnovex.contact.client.component.list.common.model.OnClickMethods;
import com.jalnovex.contact.client.component.store.StoreDetailView;
import com.jalnovex.contact.client.component.store.adapter.CategoryAdapter;
import com.jalnovex.contact.client.component.store.adapter.ItemSliderAdapterVH;
import com.jalnovex.contact.client.component.store.adapter.SliderAdapter;
import com.jalnovex.contact.client.component.store.adapter.StoreDetailViewAdapter;
import com.necer.ncalendar.calendar.MCalendar;
import com.necer.ncalendar.calendar.NCalendar;
import com.smarteist.autoimageslider.SliderView;
import com.stfalcon.chatkit.messages.MessagesList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
	public void storeDetailViewAndItsPages() {
		StoreDetailView detail = new StoreDetailView();
		detail.initBase(context, null, null, null);
		View root = detail.createView(context);
		assertTrue(root.findViewById(R.id.storedetail_image) instanceof SliderView);
		AppBarLayout appBar = root.findViewById(R.id.storedetail_appbarlayout);
		assertSame(root.findViewById(R.id.storedetail_coord), appBar.getParent());
		for (int id : new int[] {R.id.storedetail_storename, R.id.map_store_name, R.id.storedetail_min_order, R.id.storedetail_min_delivery,
				R.id.storedetail_min_delivery_title, R.id.storedetail_order_type, R.id.storedetail_distance, R.id.storedetail_address,
				R.id.storedetail_location_desc}) {
			assertTrue(root.getResources().getResourceEntryName(id), root.findViewById(id) instanceof TextView);
		}
		assertNotNull(root.findViewById(R.id.storedetail_map_layout));

		// the pager's three pages, each built by its sub-controller as the component's adapter does
		StoreInfo info = new Gson().fromJson("{\"storeId\":\"7\",\"storeName\":\"s\",\"paymentInfo\":{}}", StoreInfo.class);
		StoreDetailViewAdapter pages = new StoreDetailViewAdapter(null, null, new OnClickMethods(), info, null, null, null, null);
		ViewPager2 pager = root.findViewById(R.id.storedetail_pages);
		TabLayout tabs = root.findViewById(R.id.storedetail_tab);
		pager.setAdapter(pages);
		new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText("t" + position)).attach();
		for (int type = 0; type < 3; type++) {
			RecyclerView.ViewHolder page = pages.onCreateViewHolder((ViewGroup) pager.getChildAt(0), type);
			pages.onBindViewHolder(page, type);
			// lists get LinearLayoutCompat / RelativeLayout params from their sub-controller; a pass of
			// measure and layout fails on a parent of another class
			page.itemView.setLayoutParams(new RecyclerView.LayoutParams(480, 800));
			page.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			page.itemView.layout(0, 0, 480, 800);
		}
		assertEquals(3, tabs.getTabCount());
	}

	@Test
	public void storeDetailPagersRows() {
		SliderAdapter slider = new SliderAdapter(context, null);
		ItemSliderAdapterVH vh = slider.onCreateViewHolder(new FrameLayout(context));
		// binding writes to the plain ImageView
		assertNotNull(vh.imageView);

		CategoryAdapter categories = new CategoryAdapter(context, null, null, new OnClickMethods());
		categories.setData(new Category[] {new Category("drinks")});
		RecyclerView strip = new RecyclerView(context);
		strip.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		RecyclerView.ViewHolder row = categories.onCreateViewHolder(strip, 0);
		categories.onBindViewHolder(row, 0);
		assertEquals("drinks", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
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
	public void chatAndCommentLists() {
		CommentList comments = new CommentList();
		comments.initBase(context, null, null, null);
		View commentView = comments.createView(context);
		assertTrue(commentView.findViewById(R.id.messagesInput) instanceof ExMessageInput);
		assertTrue(commentView.findViewById(R.id.messagesList) instanceof MessagesList);
		assertEquals(context.getString(R.string.hint_enter_a_comment),
				((ExMessageInput) commentView.findViewById(R.id.messagesInput)).getInputEditText().getHint().toString());

		ChatList chat = new ChatList();
		chat.initBase(context, null, null, null);
		assertNotNull(chat.createView(context).findViewById(R.id.messagesList));
	}

	@Test
	public void calendars() {
		CCalendar schedule = new CCalendar();
		schedule.initBase(context, null, null, null);
		View scheduleView = schedule.createView(context);
		assertTrue(scheduleView.findViewById(R.id.calendarview) instanceof NCalendar);
		assertEquals(7, ((ViewGroup) scheduleView.findViewById(R.id.cal_sun).getParent()).getChildCount());

		RCalendar reservation = new RCalendar();
		reservation.initBase(context, null, null, null);
		View reservationView = reservation.createView(context);
		assertTrue(reservationView.findViewById(R.id.calendarview) instanceof MCalendar);
		assertTrue(reservationView.findViewById(R.id.calHourlistview) instanceof RecyclerView);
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
