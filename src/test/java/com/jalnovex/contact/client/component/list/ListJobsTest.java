package com.jalnovex.contact.client.component.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.Pages;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.Shell;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The list components' jobs on a page: the list loads its dataSource page by page, shows the rows
 * and tells the page's functions what it loaded and which row was tapped; the page's script calls
 * its methods.
 */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
	/** The page's functions: each adds what it heard to a label (load, click or event). */
	private static final String FUNCTIONS = "<FUNCTION id=\"onLoad(status, msg, count)\"><CMD cmd=\"load.text = load.text + '/' + status + ' ' + msg + ' ' + count\"/></FUNCTION>"
			+ "<FUNCTION id=\"onClick(a, b, c, d)\"><CMD cmd=\"click.text = a + ' ' + b\"/></FUNCTION>"
			+ "<FUNCTION id=\"onEvent(a, b, c)\"><CMD cmd=\"event.text = a + ' ' + b\"/></FUNCTION>"
			+ "<FUNCTION id=\"onLink(url)\"><CMD cmd=\"event.text = url\"/></FUNCTION>"
			+ "<FUNCTION id=\"getStickerString(s)\"><RETURN cmd=\"'[' + s + ']'\"/></FUNCTION>"
			+ "<FUNCTION id=\"getStickerStringColor(s)\"><RETURN cmd=\"'#ff0000'\"/></FUNCTION>";
	/** The attributes that hand the list's reports to the page's functions. */
	private static final String REPORTS = " layout=\"0,120,720,1000\" onLoadData=\"function.onLoad\" onListItemClick=\"function.onClick\"";

	@Rule
	public final Pages.Server server = new Pages.Server();
	@Rule
	public final Shell.Backend backend = new Shell.Backend();
	private MOMLContext context;

	/** Opens a page with the labels and the element (whose id is "list") and returns the list's RecyclerView. */
	private RecyclerView open(String element) throws Exception {
		context = Pages.context(Pages.show("<MOML><FUNCTIONLIST>" + FUNCTIONS + "</FUNCTIONLIST><UILAYOUT>"
				+ "<LABEL id=\"load\" layout=\"0,0,400,40\" text=\"\"/><LABEL id=\"click\" layout=\"0,40,400,40\" text=\"\"/>"
				+ "<LABEL id=\"event\" layout=\"0,80,400,40\" text=\"\"/>" + element + "</UILAYOUT></MOML>"));
		return Pages.list(MOMLPages.waitForView(context, "root.list"));
	}

	private String label(String id) {
		return ((MOMLUILabel) context.findByMOMLViewForJni(null, "root." + id)).getAttrValue("text");
	}

	private void waitFor(String id, String expected) throws Exception {
		try {
			MOMLPages.waitUntil(() -> expected.equals(label(id)));
		} catch (AssertionError e) {
			assertEquals(expected, label(id));
		}
	}

	/** Runs a script as the page's own label does and returns its value. */
	private String run(String script) {
		String value = ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.load")).runScript(script);
		shadowOf(Looper.getMainLooper()).idle();
		return value;
	}

	/** The row at position once the list has bound it. */
	private static View row(RecyclerView list, int position) throws Exception {
		MOMLPages.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the first view below view (depth first) that listens for taps. */
	private static void tap(View view) {
		MOMLPages.clickable(view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A list response: the key holds the rows, each row its JSON fields. */
	private static String rows(String key, String... rows) {
		return "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"" + key + "\":[" + String.join(",", rows) + "]}";
	}

	private static String store(String id) {
		return "{\"storeId\":\"" + id + "\",\"storeName\":\"Store " + id + "\",\"category\":\"cafe\",\"address\":\"Main St\",\"estimate\":4.5}";
	}

	/** A response whose group holds the rows under key. */
	private static String group(String key, String... rows) {
		return "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"group\":{\"title\":\"Picked\",\"" + key + "\":[" + String.join(",", rows) + "]}}";
	}

	@Test
	public void storeListPagesThroughTheStoresAndReportsTaps() throws Exception {
		server.serveInTurn("/stores", rows("stores", store("S1"), store("S2")), rows("stores", store("S3")), rows("stores"));
		RecyclerView list = open("<CLIENTSTORELIST id=\"list\"" + REPORTS + " style=\"medium\" scroll=\"vertical\" autoHeight=\"false\""
				+ " dataSource=\"" + server.url("/stores?group=G|area=A") + "\"/>");

		// binding the last row asks for the next page, until a page comes back empty
		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/stores?group=G&area=A&idx=0&len=10", "/stores?group=G&area=A&idx=2&len=10&createdStamp=",
				"/stores?group=G&area=A&idx=3&len=10&createdStamp="), server.requests);
		tap(row(list, 1));
		assertEquals("1 S2", label("click"));

		assertEquals("2", run("list.findStoreId('S3')"));
		assertTrue(run("list.getStore(0)").contains("\"storeName\":\"Store S1\""));
		run("list.removeStoreWithStoreId('S2')");
		run("list.addStore('{\"store\":" + store("S9") + "}')");
		assertEquals("3", run("list.count()"));
		assertEquals("0", run("list.findStoreId('S9')"));
		run("list.editBookmarkItemAt(1, 'Y', 'C7')");
		assertTrue(label("load"), label("load").contains("/success edit|success| 3"));
		assertTrue(run("list.getStore(1)").contains("\"concernSeqId\":\"C7\""));
		// a store listed twice goes at once
		run("list.addStore('{\"store\":" + store("S9") + "}')");
		run("list.removeStoreWithStoreId('S9')");
		assertEquals("-1", run("list.findStoreId('S9')"));
	}

	@Test
	public void recommendedStoreBannersPageAndReportTaps() throws Exception {
		String banner = "{\"bannerSeqId\":\"%s\",\"storeId\":\"S1\",\"bannerType\":\"S\"}";
		server.serveInTurn("/banners", group("banners", String.format(banner, "B1"), String.format(banner, "B2")),
				group("banners", String.format(banner, "B3")), group("banners"));
		RecyclerView list = open("<CLIENTRECOMMENDSTORELIST id=\"list\"" + REPORTS + " scroll=\"vertical\" rowCount=\"4\""
				+ " dataSource=\"" + server.url("/banners?code=R1|x=1") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/banners?code=R1&x=1&idx=0&len=10", "/banners?code=R1&x=1&idx=2&len=10&createdStamp=",
				"/banners?code=R1&x=1&idx=3&len=10&createdStamp="), server.requests);
		tap(row(list, 2));
		assertTrue(label("click"), label("click").startsWith("2 {") && label("click").contains("\"bannerSeqId\":\"B3\""));
		assertTrue(run("list.getBanner(1)").contains("\"bannerSeqId\":\"B2\""));
		assertEquals("0", run("list.findStoreId('S1')"));
		assertEquals("-1", run("list.findStoreId('S7')"));
	}

	@Test
	public void bookmarksShowTheStoresAndTakeScriptEdits() throws Exception {
		server.serve("/bookmarks", rows("stores", store("S1"), store("S2")));
		RecyclerView list = open("<BOOKMARKLIST id=\"list\" onScroll=\"function.onEvent\"" + REPORTS + " dataSource=\"" + server.url("/bookmarks?user=U|bookmarked=Y") + "\"/>");

		waitFor("load", "/success refresh|ok| 2");
		assertEquals(Arrays.asList("/bookmarks?user=U&bookmarked=Y&idx=0&len=10"), server.requests);
		tap(row(list, 1));
		assertEquals("1 S2", label("click"));

		run("list.setIsNew('S2', 'Y')");
		assertTrue(run("list.getBookmark(1)").contains("\"isNew\":\"Y\""));
		run("list.addBookmark('{\"store\":" + store("S9") + "}')");
		run("list.removeBookmarkWithStoreId('S1')");
		assertEquals("0", run("list.findStoreId('S9')"));
		assertEquals("-1", run("list.findStoreId('S1')"));
		// a store bookmarked twice goes at once; emptied, the list takes a bookmark again
		run("list.addBookmark('{\"store\":" + store("S9") + "}')");
		run("list.removeBookmarkWithStoreId('S9')");
		assertEquals("-1", run("list.findStoreId('S9')"));
		run("list.removeBookmarkWithStoreId('S2')");
		run("list.addBookmark('{\"store\":" + store("S9") + "}')");
		assertEquals("0", run("list.findStoreId('S9')"));

		// the Bookmarks page of the README's start, on its screen: once the rows fit, the list sets the
		// height of the page's storeList, (300 + 128) scaled by 1230 / (1280 - 48); no error dialog
		// comes, with one bookmark or none
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		Shell<MainActivity> shell = Shell.startShell();
		tap(shell.context.findByMOMLViewForJni(null, "root.mStores"));
		RecyclerView bookmarks = Pages.list(MOMLPages.waitForView(shell.context, "root.bookmarks"));
		MOMLPages.waitUntil(() -> bookmarks.getAdapter().getItemCount() == 2);
		shell.root.runScript("root.bookmarks.removeBookmarkWithStoreId('S001')");
		MOMLPages.idle();
		shell.root.runScript("root.bookmarks.removeBookmarkWithStoreId('S002')");
		MOMLPages.idle();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(426, shell.context.findByMOMLViewForJni(null, "root.storeList").getHeight());
	}

	@Test
	public void itemListPagesByTheLastItemsStampAndEditsAnItemByItsId() throws Exception {
		String item = "{\"itemId\":\"%s\",\"title\":\"%s\",\"price\":\"1000\",\"priceDiscount\":\"%s\",\"createdStamp\":%d}";
		server.serveInTurn("/itemList", rows("items", String.format(item, "I1", "Tea", "900", 3000), String.format(item, "I2", "Cake", "", 2000)),
				rows("items", String.format(item, "I3", "Pie", "", 1000)), rows("items"),
				rows("items", String.format(item, "I0", "Jam", "", 4000)), rows("items"));
		server.serve("/itemDetail", "{\"item\":" + String.format(item, "I2", "Big cake", "", 2000) + "}");
		RecyclerView list = open("<ITEMLIST id=\"list\"" + REPORTS + " style=\"v1\"/>");
		run("list.dataCount = 2");
		run("list.dataSource = '" + server.url("/itemList?store=S1") + "'");

		// the count the page hears includes the banner row
		waitFor("load", "/success refresh|ok| 3/success loadmore|ok| 4/success loadmore|ok| 4");
		assertEquals(Arrays.asList("/itemList?store=S1&idx=0&len=2", "/itemList?store=S1&idx=2&len=2&createdStamp=2000",
				"/itemList?store=S1&idx=3&len=2&createdStamp=1000"), server.requests);
		// the banner row comes first
		tap(row(list, 1));
		assertEquals("0 I1", label("click"));

		run("list.editItemAt(1, 'I2')");
		waitFor("load", "/success refresh|ok| 3/success loadmore|ok| 4/success loadmore|ok| 4/success edit|null|null 4");
		assertEquals("/itemDetail?store=S1&itemId=I2", server.requests.get(3));
		assertTrue(run("list.getItemWithItemId('I2')").contains("\"title\":\"Big cake\""));
		assertEquals("2", run("list.getItemPosition('I3')"));
		// an item added on top, without a discount, takes the row that showed the first one's struck price
		run("list.addItem()");
		waitFor("load", "/success refresh|ok| 3/success loadmore|ok| 4/success loadmore|ok| 4/success edit|null|null 4/success add|ok| 5/success loadmore|ok| 5");
		assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tvPrice)).getText().toString());
	}

	@Test
	public void itemGridShowsAStickerWithAQuoteAndALockedListLeavesSidewaysDragsToItsRows() throws Exception {
		server.serveInTurn("/itemList", rows("items", "{\"itemId\":\"I1\",\"title\":\"Tea\",\"price\":\"1000\",\"sticker\":\"Chef's\"}"), rows("items"));
		RecyclerView list = open("<ITEMLIST id=\"list\"" + REPORTS + " style=\"v5\" dataSource=\"" + server.url("/itemList?store=S1") + "\"/>");
		assertEquals("[Chef's]", ((TextView) row(list, 1).findViewById(R.id.tvSticker)).getText().toString());

		// locked, the list takes a drag twice as long down as sideways, and leaves the reverse to its rows
		run("list.setScrollLock('true')");
		ViewGroup swipe = (ViewGroup) list.getParent();
		swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 140, 0)));
		assertFalse(swipe.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 140, 120, 0)));
		// a straight drag down reaches the list, whose grid, and the v4 list after it, stay still
		assertFalse(list.getLayoutManager().canScrollVertically());
		run("list.setStyle('v4', 2)");
		assertFalse(list.getLayoutManager().canScrollVertically());
		run("list.setScrollLock('false')");
		assertTrue(list.getLayoutManager().canScrollVertically());
	}

	@Test
	public void feedPagesByTheLastFeedsStampAndReportsTaps() throws Exception {
		String feed = "{\"type\":\"F\",\"feedRecordSeqId\":\"%s\",\"userName\":\"Ann\",\"comment\":\"%s\",\"createdStamp\":\"%d\","
				+ "\"like\":{\"cnt\":1,\"mylike\":\"N\"},\"comments\":[{\"userName\":\"Bob\",\"comment\":\"nice\"}]}";
		String video = "https://www.youtube.com/watch?v=abc";
		server.serveInTurn("/feedList", rows("feeds", String.format(feed, "F1", "see " + video, 3000), String.format(feed, "F2", "hello", 2000)),
				rows("feeds", String.format(feed, "F3", "hi", 1000)), rows("feeds"));
		server.serve("/getFeedRecordInfo", "{\"feed\":" + String.format(feed, "F2", "edited", 2000) + "}");
		RecyclerView list = open("<FEEDLIST id=\"list\"" + REPORTS + " style=\"v1\" onFeedClick=\"function.onClick\""
				+ " onLikeClick=\"function.onEvent\" onClickLink=\"function.onLink\" youtubeImg=\"" + server.url("/yt/|.jpg") + "\""
				+ " dataSource=\"" + server.url("/feedList?store=S1") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/feedList?store=S1&idx=0&len=10", "/feedList?store=S1&idx=2&len=10&createdStamp=2000",
				"/feedList?store=S1&idx=3&len=10&createdStamp=1000"), server.requests.subList(0, 3));
		View first = row(list, 0);
		// a YouTube link in the text becomes a video page that opens the video
		ViewPager pages = first.findViewById(R.id.vpImageViewPager);
		MOMLPages.waitUntil(() -> pages.getChildCount() > 0);
		assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());
		pages.getChildAt(0).performClick();
		assertEquals(video, label("event"));
		// the feed's comments are listed under it, name and text
		ListView comments = first.findViewById(R.id.lvComment);
		MOMLPages.waitUntil(() -> comments.getChildCount() > 0);
		assertEquals("Bob  nice", ((TextView) ((ViewGroup) comments.getChildAt(0)).getChildAt(1)).getText().toString());

		View second = row(list, 1);
		second.findViewById(R.id.feed_main).performClick();
		assertTrue(label("click"), label("click").startsWith("1 {"));
		second.findViewById(R.id.ivLike).performClick();
		assertEquals("1 F2", label("event"));

		run("list.editFeedAt(1, 'F2')");
		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3/success edit|null|null 3");
		assertTrue(server.requests.contains("/getFeedRecordInfo?store=S1&feedRecordSeqId=F2"));
		assertTrue(run("list.getItem(1)").contains("\"comment\":\"edited\""));
	}

	@Test
	public void orderHistoryPagesByTheLastOrdersStampAndReloadsAnOrderFoundByItsInvoiceId() throws Exception {
		String order = "{\"invoiceId\":\"%s\",\"storeName\":\"Shop\",\"orderTitle\":\"Tea\",\"total\":\"1000\",\"status\":\"%s\",\"createdStamp\":%d,"
				+ "\"item\":{\"itemId\":\"I1\"}}";
		String orders = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"invoiceInfo\":{\"invoiceItems\":{\"invoiceItem\":[%s]}}}";
		server.serveInTurn("/storeItemOrderList", String.format(orders, String.format(order, "V2", "I", 2000) + "," + String.format(order, "V1", "I", 3000)),
				String.format(orders, String.format(order, "V3", "I", 1000)), String.format(orders, ""));
		server.serve("/getInvoiceItemHeaderInfo", "{\"invoiceHeaderInfo\":" + String.format(order, "V2", "C", 2000) + "}");
		RecyclerView list = open("<ORDERLIST id=\"list\"" + REPORTS + " style=\"v1\" dataSource=\"" + server.url("/storeItemOrderList?user=U") + "\"/>");

		// newest first
		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/storeItemOrderList?user=U&idx=0&len=10", "/storeItemOrderList?user=U&idx=2&len=10&createdStamp=2000",
				"/storeItemOrderList?user=U&idx=3&len=10&createdStamp=1000"), server.requests);
		tap(row(list, 0));
		assertEquals("0 V1", label("click"));

		// a negative index has the order looked up by its invoice id
		run("list.editItemAt(-1, 'v2')");
		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3/success edit|null|null 3");
		assertEquals("/getInvoiceItemHeaderInfo?user=U&invoiceId=v2&isFirst=y&isFirst=y", server.requests.get(3));
		assertTrue(run("list.getItem(1)").contains("\"status\":\"C\""));
		run("list.removeItemWithInvoiceId('V1')");
		assertEquals("2", run("list.itemCount()"));
		// the rows after the removed one report their new place
		tap(row(list, 1));
		assertEquals("1 V3", label("click"));
	}

	@Test
	public void noticesPageAndReportTapsOnRowsAndLinks() throws Exception {
		String note = "{\"description\":\"%s\",\"createdStamp\":\"2024-05-01\"}";
		String notes = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"notices\":{\"notices\":[%s]}}";
		server.serveInTurn("/notices", String.format(notes, String.format(note, "Open at 9") + "," + String.format(note, "See https://example.com/a")),
				String.format(notes, String.format(note, "Closed Sunday")), String.format(notes, ""));
		RecyclerView list = open("<NOTELIST id=\"list\"" + REPORTS + " style=\"v1\" onClickLink=\"function.onLink\""
				+ " dataSource=\"" + server.url("/notices?store=S1|kind=n") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/notices?store=S1&kind=n&idx=0&len=10", "/notices?store=S1&kind=n&idx=2&len=10&createdStamp=",
				"/notices?store=S1&kind=n&idx=3&len=10&createdStamp="), server.requests);
		View second = row(list, 1);
		tap(second);
		assertTrue(label("click"), label("click").startsWith("1 {") && label("click").contains("See https://example.com/a"));
		TextView text = second.findViewById(R.id.tvDesc);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		assertEquals("https://example.com/a", label("event"));

		assertTrue(run("list.getNote(2)").contains("Closed Sunday"));
		run("list.removeNoteAt(0)");
		run("list.addNote('" + String.format(notes, String.format(note, "New")).replace("\"", "\\\"") + "')");
		assertTrue(run("list.getNote(0)").contains("New"));
		assertEquals("0", run("list.firstVisibleItemPosition()"));
	}

	private static final String COUPON = "{\"couponId\":\"%s\",\"couponName\":\"10%% off\",\"couponText\":\"Any tea\",\"amount\":\"10%%\","
			+ "\"status\":\"%s\",\"timeLimit\":\"N\",\"showToCustomer\":\"N\"}";

	@Test
	public void couponsShowAndReportTaps() throws Exception {
		server.serve("/coupons", rows("coupons", String.format(COUPON, "C1", "N"), String.format(COUPON, "C2", "U")));
		RecyclerView list = open("<COUPONLIST id=\"list\"" + REPORTS + " style=\"item_v1\" dataSource=\"" + server.url("/coupons?user=U|store=S1") + "\"/>");

		waitFor("load", "/success refresh|ok| 2");
		assertEquals(Arrays.asList("/coupons?user=U&store=S1"), server.requests);
		tap(row(list, 1));
		assertTrue(label("click"), label("click").startsWith("1 {") && label("click").contains("\"couponId\":\"C2\""));
		assertTrue(run("list.getCoupon(0)").contains("\"couponId\":\"C1\""));
		assertEquals("0", run("list.firstVisibleItemPosition()"));
	}

	@Test
	public void pointStoresPageAndTellTheTotals() throws Exception {
		String store = "{\"storeId\":\"%s\",\"storeName\":\"Shop\",\"point\":100}";
		String stores = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"points\":[%s],\"totalPoint\":300,\"totalExpiryPoint\":50}";
		server.serveInTurn("/pointStores", String.format(stores, String.format(store, "S1") + "," + String.format(store, "S2")),
				String.format(stores, String.format(store, "S3")), String.format(stores, ""));
		RecyclerView list = open("<POINTSTORELIST id=\"list\"" + REPORTS + " style=\"v1\" scroll=\"vertical\" rowCount=\"4\""
				+ " dataSource=\"" + server.url("/pointStores?user=U|type=point") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/pointStores?user=U&type=point&idx=0&len=10", "/pointStores?user=U&type=point&idx=2&len=10&createdStamp=",
				"/pointStores?user=U&type=point&idx=3&len=10&createdStamp="), server.requests);
		tap(row(list, 2));
		assertTrue(label("click"), label("click").startsWith("2 {") && label("click").contains("\"storeId\":\"S3\""));
		assertTrue(run("list.getItem(1)").contains("\"storeId\":\"S2\""));
		assertEquals("300.0", run("list.getTotalPoint()"));
		assertEquals("50.0", run("list.getTotalExpiryPoint()"));
	}

	@Test
	public void pointHistoryPagesAndReportsTaps() throws Exception {
		String point = "{\"pointRecordSeqId\":\"%s\",\"storeName\":\"Shop\",\"point\":%d,\"pointType\":\"D\",\"createdStamp\":1700000000000,"
				+ "\"expiredDate\":%d}";
		String points = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"points\":[%s],\"totalPoint\":80,\"myPoint\":{\"storeId\":\"S1\"}}";
		server.serveInTurn("/points", String.format(points, String.format(point, "P2", -20, 1900000000000L) + "," + String.format(point, "P1", 100, 1800000000000L)),
				String.format(points, String.format(point, "P3", 0, 1700000000000L)), String.format(points, ""));
		// with expiry the first page comes in the order the points expire, each row showing its expiry date
		RecyclerView list = open("<POINTLIST id=\"list\"" + REPORTS + " style=\"v1\" scroll=\"vertical\" rowCount=\"4\" expiry=\"true\""
				+ " dataSource=\"" + server.url("/points?store=S1|type=point") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/points?store=S1&type=point&idx=0&len=10", "/points?store=S1&type=point&idx=2&len=10&createdStamp=",
				"/points?store=S1&type=point&idx=3&len=10&createdStamp="), server.requests);
		View second = row(list, 1);
		tap(second);
		assertTrue(label("click"), label("click").startsWith("1 {") && label("click").contains("\"pointRecordSeqId\":\"P2\""));
		assertTrue(((TextView) second.findViewById(R.id.tvDate)).getText().toString().startsWith(
				new SimpleDateFormat("yyyy/MM/dd").format(new Date(1900000000000L))));
		assertTrue(run("list.getItem(2)").contains("\"pointRecordSeqId\":\"P3\""));
		assertEquals("80.0", run("list.getTotalPoint()"));
		assertTrue(run("list.getMyPoint()").contains("\"storeId\":\"S1\""));
	}

	@Test
	public void pointGiftsPageAndReportTaps() throws Exception {
		String gift = "{\"rewardHistorySeqId\":\"%s\",\"storeName\":\"Shop\",\"recvPhoneNumber\":\"01012345678\",\"sendTime\":1700000000000,"
				+ "\"transRewardValue\":10,\"rewardType\":\"P\",\"status\":\"AR\"}";
		server.serveInTurn("/exchanges", "{\"totalPoint\":30,\"totalExpiryPoint\":10," + rows("exchanges", String.format(gift, "G1"), String.format(gift, "G2")).substring(1),
				rows("exchanges", String.format(gift, "G3")), rows("exchanges"));
		RecyclerView list = open("<EXCHANGELIST id=\"list\"" + REPORTS + " style=\"Send\" scroll=\"vertical\" rowCount=\"4\""
				+ " dataSource=\"" + server.url("/exchanges?direction=send|user=U") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		assertEquals(Arrays.asList("/exchanges?direction=send&user=U&idx=0&len=10", "/exchanges?direction=send&user=U&idx=2&len=10&createdStamp=",
				"/exchanges?direction=send&user=U&idx=3&len=10&createdStamp="), server.requests);
		tap(row(list, 2));
		assertTrue(label("click"), label("click").startsWith("2 {") && label("click").contains("\"rewardHistorySeqId\":\"G3\""));
		assertTrue(run("list.getItem(0)").contains("\"rewardHistorySeqId\":\"G1\""));
		assertEquals("30.0", run("list.getTotalPoint()"));
		assertEquals("10.0", run("list.getTotalExpiryPoint()"));
	}

	@Test
	public void reviewsLetTheirAuthorEditAndRemove() throws Exception {
		String review = "{\"estimateId\":\"%s\",\"estimaterId\":\"%s\",\"estimaterName\":\"Ann\",\"estimate\":4,\"status\":\"n\","
				+ "\"description\":\"Good\",\"lastUpdatedStamp\":1700000000000}";
		server.serve("/estimates", "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"estimates\":{\"totalCount\":2,\"estimate\":["
				+ String.format(review, "E1", "other") + "," + String.format(review, "E2", "me") + "]}}");
		CertInfo.getInstance().login_status = "login";
		CertInfo.getInstance().login_id = "me";
		try {
			RecyclerView list = open("<ESTIMATELIST id=\"list\"" + REPORTS + " style=\"v1\" onEdit=\"function.onClick\" onRemove=\"function.onEvent\""
					+ " dataSource=\"" + server.url("/estimates?store=S1") + "\"/>");

			waitFor("load", "/success refresh|ok| 2");
			assertEquals(Arrays.asList("/estimates?store=S1&idx=0&len=10"), server.requests);
			assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnEdit).getVisibility());
			View mine = row(list, 1);
			mine.findViewById(R.id.btnEdit).performClick();
			assertTrue(label("click"), label("click").startsWith("1 {") && label("click").contains("\"estimateId\":\"E2\""));
			mine.findViewById(R.id.btnRemove).performClick();
			assertTrue(label("event"), label("event").startsWith("1 {") && label("event").contains("\"estimateId\":\"E2\""));
			assertTrue(run("list.getItem(0)").contains("\"estimateId\":\"E1\""));
		} finally {
			CertInfo.getInstance().login_status = "";
			CertInfo.getInstance().login_id = "";
		}
	}

	@Test
	public void aFailedPageKeepsTheRowsAndTheNextPageStillLoads() throws Exception {
		server.serveInTurn("/stores", rows("stores", store("S1"), store("S2")), "<html>busy</html>", rows("stores", store("S3")), rows("stores"));
		open("<CLIENTSTORELIST id=\"list\"" + REPORTS + " style=\"medium\" scroll=\"vertical\" autoHeight=\"false\""
				+ " dataSource=\"" + server.url("/stores?group=G") + "\"/>");
		MOMLPages.waitUntil(() -> label("load").contains("/fail"));
		assertTrue(label("load"), label("load").matches("/success refresh\\|ok\\| 2/fail com\\.android\\.volley\\.ParseError.* 2"));

		run("list.loadMore()");
		MOMLPages.waitUntil(() -> label("load").endsWith("/success loadmore|ok| 3/success loadmore|ok| 3"));
		assertEquals("/stores?group=G&idx=2&len=10&createdStamp=", server.requests.get(2));
	}

	@Test
	public void anEmptyAnswerFoldsTheAutoHeightLists() throws Exception {
		server.serve("/stores", "{\"responseMessage\":\"ok\",\"errorMessage\":\"none\"}");
		server.serve("/banners", "{}");
		open("<CLIENTSTORELIST id=\"list\"" + REPORTS + " style=\"small\" dataSource=\"" + server.url("/stores?group=G") + "\"/>"
				+ "<CLIENTRECOMMENDSTORELIST id=\"list2\" layout=\"0,800,720,300\" scroll=\"vertical\" dataSource=\"" + server.url("/banners?code=R") + "\"/>");
		waitFor("load", "/success refresh|ok|none 0");
		MOMLPages.waitUntil(() -> server.requests.size() == 2 && "0".equals(run("list2.height")));
		assertEquals("0", run("list.height"));

		// an empty body is a load of no rows
		server.serve("/orders", "");
		open("<ORDERLIST id=\"list\"" + REPORTS + " style=\"v1\" dataSource=\"" + server.url("/orders?user=U") + "\"/>");
		waitFor("load", "/success refresh|null|null 0");
	}

	@Test
	public void pagingStopsWhenThePageSaysSo() throws Exception {
		// the item list stops after a page shorter than the page size; loadMore="false" turns paging off
		server.serve("/itemList", rows("items", "{\"itemId\":\"I1\",\"title\":\"Tea\",\"createdStamp\":1000}"));
		server.serve("/stores", rows("stores", store("S1")));
		open("<ITEMLIST id=\"list\"" + REPORTS + " style=\"v1\" dataSource=\"" + server.url("/itemList?store=S1") + "\"/>"
				+ "<CLIENTSTORELIST id=\"list2\" layout=\"0,800,720,300\" style=\"small\" scroll=\"vertical\" loadMore=\"false\""
				+ " dataSource=\"" + server.url("/stores?group=G") + "\"/>");
		waitFor("load", "/success refresh|ok| 2");
		MOMLPages.waitUntil(() -> "1".equals(run("list2.count()")));
		run("list.loadMore()");
		run("list2.loadMore()");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// the two lists ask at the same time, on Volley's threads
		List<String> asked = new ArrayList<>(server.requests);
		Collections.sort(asked);
		assertEquals(Arrays.asList("/itemList?store=S1&idx=0&len=10", "/stores?group=G&idx=0&len=10"), asked);
	}

	@Test
	public void stampStoresPageToo() throws Exception {
		String stamp = "{\"stampSeqId\":\"%s\",\"storeName\":\"Shop\",\"stampCount\":3,\"useType\":\"A\"}";
		String stamps = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"stamps\":[%s],\"totalStamp\":9}";
		server.serveInTurn("/pointStores", String.format(stamps, String.format(stamp, "T1") + "," + String.format(stamp, "T2")),
				String.format(stamps, String.format(stamp, "T3")), String.format(stamps, ""));
		server.serve("/stamps", String.format(stamps, String.format(stamp, "T4")), String.format(stamps, ""));
		RecyclerView list = open("<POINTSTORELIST id=\"list\"" + REPORTS + " style=\"v1\" scroll=\"vertical\" rowCount=\"4\""
				+ " dataSource=\"" + server.url("/pointStores?type=stamp") + "\"/>"
				+ "<POINTLIST id=\"list2\" layout=\"0,800,720,300\" style=\"v1\" dataSource=\"" + server.url("/stamps?type=stamp") + "\"/>");

		waitFor("load", "/success refresh|ok| 2/success loadmore|ok| 3/success loadmore|ok| 3");
		tap(row(list, 2));
		assertTrue(label("click"), label("click").startsWith("2 {") && label("click").contains("\"stampSeqId\":\"T3\""));
		assertTrue(run("list.getItem(1)").contains("\"stampSeqId\":\"T2\""));
		// and the stamp history of a store
		MOMLPages.waitUntil(() -> "1".equals(run("list2.count()")));
		assertTrue(run("list2.getItem(0)").contains("\"stampSeqId\":\"T4\""));
	}

	@Test
	public void couponsGroupByIdOrComeInline() throws Exception {
		// runs of one coupon id make one row that counts the unused ones (status N)
		server.serve("/coupons", rows("coupons", String.format(COUPON, "A", "N"), String.format(COUPON, "A", "U"), String.format(COUPON, "B", "N"),
				String.format(COUPON, "A", "N")));
		RecyclerView list = open("<COUPONLIST id=\"list\"" + REPORTS + " style=\"group_v1\" dataSource=\"" + server.url("/coupons?user=U") + "\"/>"
				+ "<COUPONLIST id=\"list2\" layout=\"0,800,720,300\" style=\"item_v1\" onLoadData=\"function.onLoad\"/>");
		waitFor("load", "/success refresh|ok| 3");
		assertTrue(((TextView) row(list, 0).findViewById(R.id.tvRemainCount)).getText().toString().startsWith("1"));
		assertTrue(run("list.getCoupon(2)").contains("\"couponId\":\"A\""));

		// an inline group is shown as it is, without a request
		run("list2.dataSource = '{\"group\":" + String.format(COUPON, "C", "N") + ",\"coupons\":[" + String.format(COUPON, "C", "N") + ","
				+ String.format(COUPON, "C", "U") + "],\"remainCount\":1,\"totalCount\":2}'");
		waitFor("load", "/success refresh|ok| 3/success refresh|| 2");
		assertEquals(1, server.requests.size());
		assertTrue(run("list2.getCoupon(1)").contains("\"status\":\"U\""));
	}

	@Test
	public void privateCommentsShowOnlyToTheirWriter() throws Exception {
		String comment = "{\"feedCommentSeqId\":\"%s\",\"writerId\":\"%s\",\"userName\":\"%s\",\"comment\":\"%s\",\"isPrivate\":\"%s\"}";
		server.serve("/comments", rows("comments", String.format(comment, "c1", "w1", "Ann", "mine", "Y"),
				String.format(comment, "c2", "w2", "Bob", "hidden", "Y"), String.format(comment, "c3", "w3", "Cy", "open", "N")));
		RecyclerView list = open("<COMMENTLIST id=\"list\"" + REPORTS + "/>");
		run("saveVariable.yooiccert.login_id = 'w1'");
		run("list.dataSource = '" + server.url("/comments?feed=F1") + "'");

		waitFor("load", "/success refresh|ok| 3");
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			shown.add(((TextView) row.findViewById(R.id.userName)).getText() + ": " + ((TextView) row.findViewById(R.id.messageText)).getText());
		}
		String secret = list.getContext().getString(R.string.secret_comment);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Ann (" + secret + "): mine", "Bob: " + secret, "Cy: open")));
	}

	@Test
	public void chatRefreshLatestAsksFromTheStoresFirstMessageAndAddsOnlyNewOnes() throws Exception {
		String msg = "{\"senderId\":\"%s\",\"sendMessage\":\"%s\",\"createdStamp\":\"%d\"}";
		String chats = "{\"responseMessage\":\"ok\",\"errorMessage\":\"\",\"msg\":{\"storeIcon\":\"\",\"msgs\":[%s]}}";
		server.serveInTurn("/chat", String.format(chats, String.format(msg, "me", "hi", 1700000000000L) + "," + String.format(msg, "store", "hello", 1700000060000L)),
				String.format(chats, String.format(msg, "store", "hello", 1700000060000L) + "," + String.format(msg, "store", "ready", 1700000120000L)));
		RecyclerView list = open("<CHAT id=\"list\"" + REPORTS + "/>");
		run("list.senderId = 'me'");
		run("list.dataSource = '" + server.url("/chat?room=1") + "'");
		waitFor("load", "/success refresh|ok| 2");

		run("list.refreshLatest()");
		waitFor("load", "/success refresh|ok| 2/success refresh|ok| 3");
		assertEquals("/chat?room=1&fromDate=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1700000060000L)), server.requests.get(1));
		assertEquals(3, list.getAdapter().getItemCount());
	}
}
