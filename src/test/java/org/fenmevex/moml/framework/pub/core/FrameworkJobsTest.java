package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The framework's own jobs around the pages: the application info, page commands, themes and
 * strings, the back key, the error dialog, the busy counter and the resource cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;

	private MOMLFragmentActivity start(String appInfo) throws Exception {
		MOMLPages.write(folder.getRoot(), "app.xml", appInfo);
		MOMLFragmentActivity activity = MOMLPages.loadApplicationInfo(folder.getRoot(), "app.xml", null);
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		return activity;
	}

	private String text(String path) throws InterruptedException {
		MOMLUIFrameLayout view = MOMLPages.waitForView(context, path);
		assertNotNull(path, view);
		return ((MOMLUILabel) view).getAttrValue("text");
	}

	@Test
	public void applicationInfoTakesBaseThemeStringsAndOrientation() throws Exception {
		File base = folder.newFolder("base");
		MOMLPages.write(base, "main.xml", "<MOML><UILAYOUT><LABEL id=\"hello\" layout=\"0,0,200,50\" text=\".@greeting\" themeId=\"big\"/></UILAYOUT></MOML>");
		MOMLPages.write(folder.getRoot(), "theme.xml", "<MOML><THEME id=\"big\" element=\"LABEL\" fontSize=\"40\"/></MOML>");
		MOMLPages.write(folder.getRoot(), "strings.xml", "<MOML><STRINGS key=\"greeting\" en=\"Hello\" ko=\"Annyeong\"/></MOML>");
		MOMLFragmentActivity activity = start("<MOML><APP><BASE url=\"storage:" + base.getAbsolutePath() + "/\"/><START url=\"/main.xml\"/>"
				+ "<THEME default=\"ios\" src=\"theme.xml\"/><STRING src=\"strings.xml\"/><ORIENTATION type=\"landscape\"/></APP></MOML>");

		assertEquals("Hello", text("root.hello"));
		assertEquals("40", ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.hello")).getAttrValue("fontSize"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// The named framework theme was found: no error came up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void urlCommandLoadsAPageIntoItsTargetAndCloseRemovesIt() throws Exception {
		MOMLPages.write(folder.getRoot(), "second.xml", "<MOML><UILAYOUT><LABEL id=\"inner\" layout=\"0,0,100,20\" text=\"second\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML><UILAYOUT>"
				+ "<BUTTON id=\"open\" layout=\"0,0,100,40\" onClick=\"url:second.xml\" target=\"frame\"/>"
				+ "<CONTAINER id=\"frame\" layout=\"0,50,200,200\" onClick=\"action:close()\"/></UILAYOUT></MOML>", "root.open");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.open")).performClick();
		assertEquals("second", text("root.frame.inner"));

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.frame")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, context.findByMOMLViewForJni(null, "root.frame"));
	}

	@Test
	public void backKeyGoesToAPopupFirstThenAsksToQuit() throws Exception {
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML><UILAYOUT>"
				+ "<POPUP id=\"pop\" layout=\"0,0,100,100\" onBackKey=\"userVariable.back = 'popup', 1\"/></UILAYOUT></MOML>", "root.pop");
		MOMLUIObject root = activity.getMomlView().getRoot();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("popup", root.runScript("userVariable.back"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		root.runScript("root.pop.visible = false");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit?", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scriptErrorsShowOneDialogAtATimeUnlessSuppressed() throws Exception {
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(),
				"<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>", "root.ready");
		MOMLUIObject root = activity.getMomlView().getRoot();

		root.runScript("nosuch.call()");
		root.runScript("other.call()");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("MOMLError", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("unregistered script object : \n") && message.endsWith("page.xml(-1): nosuch.call"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		root.runScript("third.call()");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("third.call"));
	}

	@Test
	public void debugSuppressErrorKeepsTheDialogAway() throws Exception {
		MOMLPages.write(folder.getRoot(), "main.xml", "<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = start("<MOML><APP><START url=\"main.xml\"/><DEBUG suppressError=\"x|script.unknownObject\"/></APP></MOML>");
		assertNotNull(MOMLPages.waitForView(context, "root.ready"));

		activity.getMomlView().getRoot().runScript("nosuch.call()");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void jobsAndTheBackKeyWaitWhileAPageLoads() throws Exception {
		MOMLPages.write(folder.getRoot(), "second.xml", "<MOML><UILAYOUT><LABEL id=\"inner\" layout=\"0,0,100,20\" text=\"second\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML><UILAYOUT>"
				+ "<BUTTON id=\"open\" layout=\"0,0,100,40\" onClick=\"url:second.xml\" target=\"frame\"/>"
				+ "<CONTAINER id=\"frame\" layout=\"0,50,200,200\"/></UILAYOUT></MOML>", "root.open");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		final boolean[] ran = new boolean[1];
		Runnable job = new Runnable() {
			@Override
			public void run() {
				ran[0] = true;
			}
		};

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.open")).performClick();
		assertEquals(1, context.getBusyCounter().getBusyCount());
		// The page load also locks the screen, and the back key is swallowed meanwhile.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		context.getBusyCounter().postDelayedJob(job, 60000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!ran[0] || context.getBusyCounter().getBusyCount() == 0);

		assertEquals("second", text("root.frame.inner"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
	}

	private static HttpServer serve(final Map<String, String> files, final Map<String, Integer> hits) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				synchronized (hits) {
					hits.put(path, hits.containsKey(path) ? hits.get(path) + 1 : 1);
				}
				String body = files.get(path);
				byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** application.load of page, waiting for its title label to show text. */
	private void reload(MOMLFragmentActivity activity, String page, String text) throws Exception {
		MOMLUIObject root = activity.getMomlView().getRoot();
		root.runScript("root.title.text = ''");
		root.runScript("application.load('" + page + "')");
		MOMLPages.waitUntil(() -> text.equals(text("root.title")), false);
	}

	@Test
	public void httpPagesAreServedFromTheCacheUntilTheLastUserOfItsDataStartsAgain() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		Map<String, Integer> hits = new HashMap<String, Integer>();
		files.put("/app/app.xml", "<MOML><APP><START url=\"main.xml\"/></APP></MOML>");
		files.put("/app/main.xml", "<MOML><UILAYOUT><LABEL id=\"title\" layout=\"0,0,100,20\" text=\"main\"/></UILAYOUT></MOML>");
		HttpServer server = serve(files, hits);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/app.xml";
			ActivityController<MOMLFragmentActivity> first = startHttp(url);
			reload(first.get(), "main.xml", "main");
			assertEquals(Integer.valueOf(1), hits.get("/app/main.xml"));

			// While another context uses the same data, a new start keeps the cache.
			ActivityController<MOMLFragmentActivity> second = startHttp(url);
			assertEquals(Integer.valueOf(1), hits.get("/app/main.xml"));
			first.pause().stop().destroy();
			second.pause().stop().destroy();
			startHttp(url);
			assertEquals(Integer.valueOf(2), hits.get("/app/main.xml"));
		} finally {
			server.stop(0);
		}
	}

	private ActivityController<MOMLFragmentActivity> startHttp(String url) throws InterruptedException {
		ActivityController<MOMLFragmentActivity> controller = Robolectric.buildActivity(MOMLFragmentActivity.class).setup();
		controller.get().loadApplication(url);
		context = MOMLContextManager.getInstance().findMomlContext(controller.get().getMomlView());
		assertEquals("main", text("root.title"));
		return controller;
	}

	@Test
	public void updateInfoInstallsTheListedResourcesAndRealTimePagesAreFetchedEachTime() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		Map<String, Integer> hits = new HashMap<String, Integer>();
		files.put("/app/app.xml", "<MOML><APP><NAME name=\"upd\" appFolder=\"upd\"/><START url=\"main.xml\"/>"
				+ "<UPDATEINFO url=\"server_res_ver_info.xml\" realTimeType=\"qMark\"/></APP></MOML>");
		files.put("/app/server_res_ver_info.xml", "<application_info version=\"1\" date=\"d\"><update_list version=\"1\" date=\"d\"/>"
				+ "<file path=\"/main.xml\" version=\"a1\" date=\"d\"/></application_info>");
		files.put("/app/main.xml", "<MOML><UILAYOUT><LABEL id=\"title\" layout=\"0,0,100,20\" text=\"installed\"/></UILAYOUT></MOML>");
		files.put("/app/live.xml", "<MOML><UILAYOUT><LABEL id=\"title\" layout=\"0,0,100,20\" text=\"live\"/></UILAYOUT></MOML>");
		HttpServer server = serve(files, hits);
		try {
			MOMLFragmentActivity activity = Robolectric.buildActivity(MOMLFragmentActivity.class).setup().get();
			activity.loadApplication("http://127.0.0.1:" + server.getAddress().getPort() + "/app/app.xml");
			context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

			assertEquals("installed", text("root.title"));
			assertTrue(new File(context.getApplicationInfo().getDataPath() + "UpdateInfo/Res/main.xml").isFile());
			reload(activity, "main.xml", "installed");
			assertEquals(Integer.valueOf(1), hits.get("/app/main.xml"));

			// realTimeType "qMark": a page asked for with a query comes from the server each time.
			reload(activity, "live.xml?v=1", "live");
			reload(activity, "live.xml?v=1", "live");
			assertEquals(Integer.valueOf(2), hits.get("/app/live.xml"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void backgroundSoundOfTheStartPlaysWhileTheActivityIsInFront() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		MOMLPages.write(folder.getRoot(), "main.xml", "<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>");
		MOMLPages.write(folder.getRoot(), "app.xml", "<MOML><APP><START url=\"main.xml\" backgroundSound=\"embed:/org_fenmevex_moml_framework/application/autoFitBackground.png\"/></APP></MOML>");
		ActivityController<MOMLFragmentActivity> controller = Robolectric.buildActivity(MOMLFragmentActivity.class).setup();
		controller.get().loadApplication("storage:" + new File(folder.getRoot(), "app.xml").getAbsolutePath());
		context = MOMLContextManager.getInstance().findMomlContext(controller.get().getMomlView());
		assertNotNull(MOMLPages.waitForView(context, "root.ready"));

		assertTrue(context.getMomlViewInternal().getBackgroundSound().isPlaying());
		controller.pause();
		assertTrue(!context.getMomlViewInternal().getBackgroundSound().isPlaying());
		controller.resume();
		assertTrue(context.getMomlViewInternal().getBackgroundSound().isPlaying());
	}

	@Test
	public void actionCommandsMoveANavigationContainerAndTheBackKeyGoesBack() throws Exception {
		MOMLPages.write(folder.getRoot(), "home.xml", "<MOML><UILAYOUT><BUTTON id=\"go\" layout=\"0,0,100,40\" onClick=\"action:go('root.nav', 'detail')\"/></UILAYOUT></MOML>");
		MOMLPages.write(folder.getRoot(), "detail.xml", "<MOML><UILAYOUT><BUTTON id=\"up\" layout=\"0,0,100,40\" onClick=\"action:back('root.nav')\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML><UILAYOUT>"
				+ "<NAVIGATIONCONTAINER id=\"nav\" layout=\"0,0,300,300\" transitionInEffect=\"none\" transitionOutEffect=\"none\">"
				+ "<VIEWITEM id=\"home\" src=\"home.xml\"><VIEWITEM id=\"detail\" src=\"detail.xml\"/></VIEWITEM></NAVIGATIONCONTAINER>"
				+ "</UILAYOUT></MOML>", "root.nav.home.go");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.nav.home.go")).performClick();
		assertNotNull(MOMLPages.waitForView(context, "root.nav.detail.up"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("detail", activity.getMomlView().getRoot().runScript("root.nav.selectedItem"));

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.nav.detail.up")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("home", activity.getMomlView().getRoot().runScript("root.nav.selectedItem"));

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.nav.home.go")).performClick();
		assertNotNull(MOMLPages.waitForView(context, "root.nav.detail.up"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("home", activity.getMomlView().getRoot().runScript("root.nav.selectedItem"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logFilterPicksLogsByNameAndPrefix() throws Exception {
		MOMLPages.write(folder.getRoot(), "main.xml", "<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = start("<MOML><APP><START url=\"main.xml\"/><DEBUG log=\"ui*|!uiList|net\"/></APP></MOML>");
		assertNotNull(MOMLPages.waitForView(context, "root.ready"));
		MOMLUIObject root = activity.getMomlView().getRoot();
		ShadowLog.clear();

		root.runScript("application.log('uiButton', 'a'), application.log('uiList', 'b'), application.log('net', 'c'), application.log('db', 'd')");
		root.runScript("application.logFilter = 'all', application.log('db', 'e')");
		StringBuilder logged = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MOMLLOG"))
			logged.append(item.msg).append(';');
		assertEquals("[uiButton] a;[net] c;[db] e;", logged.toString());
	}

	@Test
	public void aThemeChosenByScriptHoldsFromTheNextStartWhileItsFileExists() throws Exception {
		MOMLPages.write(folder.getRoot(), "dark.xml", "<MOML><THEME element=\"LABEL\" fontSize=\"33\"/></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(),
				"<MOML><UILAYOUT><LABEL id=\"title\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>", "root.title");
		activity.getMomlView().getRoot().runScript("application.loadTheme('dark.xml')");

		MOMLFragmentActivity next = MOMLPages.loadApplicationInfo(folder.getRoot(), "app.xml", "root.title");
		context = MOMLContextManager.getInstance().findMomlContext(next.getMomlView());
		assertEquals("33", ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.title")).getAttrValue("fontSize"));
		assertEquals("dark.xml", context.getApplicationInfo().getThemeSrc());

		new File(folder.getRoot(), "dark.xml").delete();
		MOMLFragmentActivity plain = MOMLPages.loadApplicationInfo(folder.getRoot(), "app.xml", "root.title");
		context = MOMLContextManager.getInstance().findMomlContext(plain.getMomlView());
		assertEquals("", context.getApplicationInfo().getThemeSrc());
	}

	@Test
	public void themesOfThePageComeBeforeThoseOfTheApplication() throws Exception {
		MOMLPages.write(folder.getRoot(), "theme.xml", "<MOML><THEME element=\"LABEL\" fontSize=\"40\" textColor=\"#ff0000\"/>"
				+ "<THEME element=\"BUTTON\" fontSize=\"30\"/></MOML>");
		MOMLPages.write(folder.getRoot(), "main.xml", "<MOML><THEMES id=\"small\"><THEME element=\"LABEL\" fontSize=\"21\"/></THEMES>"
				+ "<UILAYOUT theme=\"small\"><LABEL id=\"title\" layout=\"0,0,100,20\"/><BUTTON id=\"ok\" layout=\"0,20,100,20\"/></UILAYOUT></MOML>");
		start("<MOML><APP><START url=\"main.xml\"/><THEME src=\"theme.xml\"/></APP></MOML>");

		// The page's entry for an element stands in place of the application's, all of it.
		MOMLUILabel title = (MOMLUILabel) MOMLPages.waitForView(context, "root.title");
		assertEquals("21", title.getAttrValue("fontSize"));
		assertEquals("#000000", title.getAttrValue("textColor"));
		assertEquals("30", ((MOMLUILabel) MOMLPages.waitForView(context, "root.ok")).getAttrValue("fontSize"));
	}

	/** Waits for the error dialog of a load, closes it and gives its message. */
	private static String errorShown() throws Exception {
		MOMLPages.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void aPageThatCannotBeLoadedIsReportedWithItsCause() throws Exception {
		MOMLPages.write(folder.getRoot(), "broken.xml", "<MOML><UILAYOUT><LABEL id=\"a\"></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML><UILAYOUT>"
				+ "<BUTTON id=\"missing\" layout=\"0,0,100,40\" onClick=\"url:none.xml\" target=\"frame\"/>"
				+ "<BUTTON id=\"broken\" layout=\"0,40,100,40\" onClick=\"url:broken.xml\" target=\"frame\"/>"
				+ "<BUTTON id=\"wrong\" layout=\"0,80,100,40\" onClick=\"url:broken.xml\" target=\"missing\"/>"
				+ "<CONTAINER id=\"frame\" layout=\"0,120,200,200\"/></UILAYOUT></MOML>", "root.frame");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.missing")).performClick();
		assertTrue(errorShown().startsWith("can't find resource file"));
		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.broken")).performClick();
		assertTrue(errorShown().startsWith("XML parsing error : \n" + "storage:" + folder.getRoot().getAbsolutePath() + "/broken.xml"));
		MOMLPages.clickable(context.findByMOMLViewForJni(null, "root.wrong")).performClick();
		assertEquals("invalid target : \nmissing", errorShown());
	}
}
