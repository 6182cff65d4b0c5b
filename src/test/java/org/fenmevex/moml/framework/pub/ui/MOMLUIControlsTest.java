package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.fenmevex.moml.core.framework.RubItem;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.webkit.pub.core.AgateObject;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * One control of each group, rendered from a MOML page that the framework's own loader reads from
 * storage: a form control (RADIO), a list (LIST over a data source), an image (IMAGE) and the web
 * views (WEBVIEW with its LINKMAP, AGATEWEBVIEW with its OVERLAYMAP).
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIControlsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;

	/** Loads an application whose start page holds the given elements, and waits for the last id. */
	private MOMLUIFrameLayout load(String elements, String lastId) throws Exception {
		context = MOMLPages.loadLayout(folder.getRoot(), elements, lastId);
		idle();
		return context.findByMOMLViewForJni(null, "root." + lastId);
	}

	private static void idle() throws InterruptedException {
		MOMLPages.idle();
	}

	@Test
	public void radioButtonsOfOneGroupKeepOneChecked() throws Exception {
		MOMLUIRadioButton second = (MOMLUIRadioButton) load(
				"<RADIO id=\"first\" layout=\"0,0,100,40\" group=\"size\" text=\"small\" selected=\"true\"/>"
						+ "<RADIO id=\"second\" layout=\"0,40,100,40\" group=\"size\" text=\"large\"/>"
						+ "<RADIO id=\"other\" layout=\"0,80,100,40\" group=\"color\" text=\"red\" selected=\"true\"/>",
				"second");
		MOMLUIRadioButton first = (MOMLUIRadioButton) context.findByMOMLViewForJni(null, "root.first");
		MOMLUIRadioButton other = (MOMLUIRadioButton) context.findByMOMLViewForJni(null, "root.other");
		assertEquals("small", first.getCtrlView().getText().toString());
		assertEquals("true", first.getSelected());
		assertEquals("false", second.getSelected());

		second.getCtrlView().performClick();

		assertEquals("false", first.getSelected());
		assertEquals("true", second.getSelected());
		assertEquals("true", second.getAttrValue("selected"));
		// another group is left alone
		assertEquals("true", other.getSelected());
	}

	@Test
	public void progressBarTakesOnlyProgressWithinItsMax() throws Exception {
		MOMLUIProgressBar bar = (MOMLUIProgressBar) load(
				"<PROGRESSBAR id=\"bar\" layout=\"0,0,200,20\" max=\"200\" progress=\"50\"/>", "bar");
		assertEquals(200, bar.getMax());
		assertEquals(50, bar.getProgress());

		bar.setProgress(201);
		assertEquals(50, bar.getProgress());
		bar.setProgress(200);
		assertEquals(200, bar.getProgress());
		assertEquals("200", bar.getAttrValue("progress"));
	}

	@Test
	public void rubViewRunsTheScriptOfTheItemTheFingerEnters() throws Exception {
		MOMLUIRubView rub = (MOMLUIRubView) load("<LABEL id=\"status\" layout=\"0,0,100,20\" text=\"\"/>"
				+ "<RUBVIEW id=\"rub\" layout=\"0,20,200,200\">"
				+ "<ITEM layout=\"50,50,50,50\" defaultImg=\"#00FF00\" onTouchIn=\"root.status.text = 'in'\" onTouchOut=\"root.status.text = 'out'\"/>"
				+ "</RUBVIEW>", "rub");
		MOMLUILabel status = (MOMLUILabel) context.findByMOMLViewForJni(null, "root.status");
		RubItem item = (RubItem) MOMLUIRubView.getItems(rub).get(0);
		assertEquals(0xFF00FF00, ((ColorDrawable) RubItem.getView(item).getBackground()).getColor());
		long t = android.os.SystemClock.uptimeMillis();
		rub.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("", status.getAttrValue("text"));
		float x = rub.getWidth() * 0.75f, y = rub.getHeight() * 0.75f;
		rub.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		assertEquals("in", status.getAttrValue("text"));
		rub.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("out", status.getAttrValue("text"));
	}

	@Test
	public void imageShowsItsDefaultImage() throws Exception {
		MOMLUIImage image = (MOMLUIImage) load("<IMAGE id=\"logo\" layout=\"0,0,50,50\" defaultImg=\"#FF0000\"/>", "logo");
		MOMLPages.waitUntil(() -> image.getImgView().getBackground() instanceof ColorDrawable, false);
		assertEquals(0xFFFF0000, ((ColorDrawable) image.getImgView().getBackground()).getColor());
		assertTrue(image.initialized);
	}

	@Test
	public void listShowsARowPerDataSourceNode() throws Exception {
		MOMLPages.write(folder.getRoot(), "items.xml", "<ITEMS><ITEM name=\"apple\"/><ITEM name=\"pear\"/></ITEMS>");
		MOMLUIList list = (MOMLUIList) load("<LIST id=\"fruits\" layout=\"0,0,200,300\" dataSource=\"items.xml\">"
				+ "<ROW><LABEL id=\"name\" layout=\"0,0,200,40\" text=\"{xpath.evaluate('@name')}\"/></ROW></LIST>", "fruits");
		ListView listView = list.listView;
		MOMLPages.waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() >= 2, false);
		assertEquals(2, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("pear", MOMLPages.text(row));
	}

	@Test
	public void webViewLoadsItsSrcAndRunsTheCommandOfAHookedLink() throws Exception {
		MOMLUIWebView web = (MOMLUIWebView) load("<LABEL id=\"status\" layout=\"0,0,100,20\" text=\"\"/>"
				+ "<WEBVIEW id=\"web\" layout=\"0,20,300,300\" src=\"page.html\">"
				+ "<LINKMAP baseUrl=\"http://example.test/\"><LINK url=\"buy.html\" cmd=\"root.status.text = 'hooked'\"/></LINKMAP>"
				+ "</WEBVIEW>", "web");
		WebView webView = web.getWebView();
		assertEquals("file:///" + new File(folder.getRoot(), "page.html").getAbsolutePath().substring(1),
				shadowOf(webView).getLastLoadedUrl());

		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.test/buy.html"));
		assertEquals("hooked", ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.status")).getAttrValue("text"));
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.test/other.html"));
	}

	@Test
	public void agateWebViewBridgesScriptsAndOverlaysTheReportedPageElement() throws Exception {
		MOMLUIAgateWebView agate = (MOMLUIAgateWebView) load("<AGATEWEBVIEW id=\"agate\" layout=\"0,0,300,300\" src=\"page.html\">"
				+ "<OVERLAYMAP baseUrl=\"\"><LAYOUT id=\"banner\"><LABEL id=\"bannerText\" text=\"sale\"/></LAYOUT></OVERLAYMAP>"
				+ "</AGATEWEBVIEW>", "agate");
		WebView webView = agate.getWebView();
		// the bridge's object names load without an error
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MOMLError"))
			assertFalse(item.msg, item.msg.contains("res.fileNotFound"));
		// the page's scripts reach MOML through the bridge object
		AgateObject bridge = (AgateObject) shadowOf(webView).getJavascriptInterface("agate");
		assertEquals("ABC", bridge.runScript("string.upper('abc')"));

		String url = "file:///page.html";
		android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, url, null);
		client.onPageFinished(webView, url);

		// the page's script reports the box of the element with id "banner"
		MOMLWebViewOverlayController.OverlayLayoutScriptObject page = (MOMLWebViewOverlayController.OverlayLayoutScriptObject) shadowOf(
				webView).getJavascriptInterface(MOMLWebViewOverlayController.JS_OBJECT_NAME);
		page.layout("banner", "banner", "", 10, 20, 120, 40);
		idle();

		View overlay = null;
		for (int i = 0; i < webView.getChildCount(); i++) {
			if (webView.getChildAt(i) instanceof MOMLUIContainer)
				overlay = webView.getChildAt(i);
		}
		assertNotNull(overlay);
		assertEquals("banner", ((MOMLUIContainer) overlay).id);
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) overlay.getLayoutParams();
		assertEquals(10, params.x);
		assertEquals(20, params.y);
		assertEquals(120, params.width);
		assertEquals(40, params.height);
		assertEquals("sale", MOMLPages.text(overlay));

		// a second report moves the same overlay
		page.layout("banner", "banner", "", 30, 60, 120, 40);
		idle();
		assertEquals(30, ((AbsoluteLayout.LayoutParams) overlay.getLayoutParams()).x);
		assertEquals(1, countContainers(webView));

		// markup without an html or script tag is still loaded as HTML
		agate.runScript("caller.setHtml('<p>sale</p>', 'file:///')");
		assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
	}

	@Test
	public void mapViewWithoutGooglePlayServicesReportsItThroughItsError() throws Exception {
		MOMLUIMapView2 map = (MOMLUIMapView2) load("<MAPVIEW id=\"map\" layout=\"0,0,200,200\" latitude=\"37.5\" longitude=\"127.25\"/>", "map");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// the view's own check (this host has no Google Play services), not an exception
		assertEquals("map view create error : \nGoogle Play service is not ready.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// the center it keeps meanwhile
		assertEquals("37.5", map.runScript("caller.latitude"));
		assertEquals("127.25", map.runScript("caller.longitude"));
	}

	private static int countContainers(WebView webView) {
		int n = 0;
		for (int i = 0; i < webView.getChildCount(); i++) {
			if (webView.getChildAt(i) instanceof MOMLUIContainer)
				n++;
		}
		return n;
	}
}
