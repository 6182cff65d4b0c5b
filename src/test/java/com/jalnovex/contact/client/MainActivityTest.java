package com.jalnovex.contact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnovex.contact.client.component.beacon.BeaconClient;

import org.altbeacon.beacon.Region;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * MainActivity as the app starts it: it registers the app's components and objects on its MOML
 * view, and scripts reach them by name, also from pages loaded into it (array, contact, beacon,
 * util, multiPhotos, crop, appsviewer).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity main;
	private MOMLUIObject root;

	@Before
	public void startMainActivity() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = main.getMomlView().getRoot();
	}

	@Test
	public void arrayObjectKeepsAListPerKey() {
		root.runScript("array.add('fruit', 'apple')");
		root.runScript("array.add('fruit', 'banana')");
		root.runScript("array.addAt('fruit', 0, 'kiwi')");
		assertEquals("kiwi|apple|banana", root.runScript("array.getAll('fruit', '|')"));
		assertEquals("2", root.runScript("array.find('fruit', 'nan')"));
		assertEquals("-1", root.runScript("array.find('fruit', 'plum')"));
		assertEquals("", root.runScript("array.get('fruit', 3)"));
		assertEquals("", root.runScript("array.get('veg', 0)"));

		root.runScript("array.set('fruit', 1, 'pear')");
		root.runScript("array.removeAt('fruit', 7)");
		root.runScript("array.remove('fruit', 'kiwi')");
		assertEquals("pear,banana", root.runScript("array.getAll('fruit', ',')"));
		assertEquals("2", root.runScript("array.len('fruit')"));
		root.runScript("array.clear('fruit')");
		assertEquals("", root.runScript("array.getAll('fruit', ',')"));
		// a key that holds no list has length 0 and clears to nothing
		root.runScript("array.clear('veg')");
		assertEquals("0", root.runScript("array.len('veg')"));
	}

	@Test
	public void contactObjectOpensTheInsertContactScreen() {
		root.runScript("contact.add('Kim', '010-1234-5678', 'TEL')");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
		assertEquals("Kim", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
		ArrayList<ContentValues> data = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
		assertEquals("010-1234-5678", data.get(0).getAsString(Phone.NUMBER));
		assertEquals(Phone.TYPE_HOME, (int) data.get(0).getAsInteger(Phone.TYPE));

		root.runScript("contact.add('Lee', '010-9999', 'cell')");
		intent = shadowOf(main).getNextStartedActivity();
		ArrayList<ContentValues> mobile = intent.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
		assertEquals(Phone.TYPE_MOBILE, (int) mobile.get(0).getAsInteger(Phone.TYPE));
	}

	@Test
	public void beaconObjectMonitorsRegionsAndAlertsOnEntry() {
		assertEquals("1", root.runScript("util.isExist('beacon')"));
		String uuid = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
		root.runScript("beacon.addBeacon('" + uuid + "', 'door', '1', '2', 'A', 'L', 'Welcome in', 'Store', '', 'vibration', '')");
		root.runScript("beacon.addBeacon('" + uuid + "', 'back', '1', '3', 'A', 'L', 'Back door', 'Store', '', '', '')");
		root.runScript("beacon.removeBeacon('" + uuid.toUpperCase() + "', '1', '03')");
		root.runScript("beacon.startMonitor('')");
		assertNotNull(BeaconClient.regionBootstrap);

		JalnovexApplication app = JalnovexApplication.getJalnovexApplicationContext();
		app.didEnterRegion(new Region(uuid + ":1:3", null, null, null));
		app.didEnterRegion(new Region(uuid + ":1:2", null, null, null));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification alert = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Store", alert.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Welcome in", alert.extras.getString(Notification.EXTRA_TEXT));

		root.runScript("beacon.stopMonitor()");
		assertNull(BeaconClient.regionBootstrap);
	}

	/** Loads a page into the shell: the functions, a label "result" and the elements. */
	private MOMLUILabel page(String functions, String elements) throws Exception {
		MOMLPages.loadApplication(main, folder.getRoot(), "<MOML><FUNCTIONLIST>" + functions + "</FUNCTIONLIST><UILAYOUT>"
				+ "<LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>" + elements + "</UILAYOUT></MOML>", "root.result");
		return (MOMLUILabel) MOMLContextManager.getInstance().findMomlContext(main.getMomlView()).findByMOMLViewForJni(null, "root.result");
	}

	@Test
	public void utilSavesADownloadedImageToTheAlbum() throws Exception {
		Pages.Server server = new Pages.Server();
		try {
			server.serve("/img", "picture bytes");
			MOMLUILabel result = page("<FUNCTION id=\"onSaved(status, path)\"><CMD cmd=\"result.text = status + ' ' + path\"/></FUNCTION>", "");
			// a device has its camera folder
			File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			camera.mkdirs();

			root.runScript("util.saveImageToAlbum('" + server.url("/img?id=1") + "', 'function.root.onSaved')");
			MOMLPages.waitUntil(() -> result.getAttrValue("text").startsWith("success "));
			File saved = new File(result.getAttrValue("text").substring("success ".length()));
			assertEquals(camera, saved.getParentFile());
			assertEquals("picture bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals("file://" + saved.getPath(), scan.getDataString());

			root.runScript("util.saveImageToAlbum('" + server.url("/none") + "', 'function.root.onSaved')");
			MOMLPages.waitUntil(() -> "fail download fail".equals(result.getAttrValue("text")));
		} finally {
			server.stop();
		}
	}

	@Test
	public void utilSharesTheStoreAndPostsALocalPush() {
		root.runScript("saveVariable.shareURL = 'https://client.example/share'");
		root.runScript("userVariable.store.name = 'Green Cafe'");
		root.runScript("util.shareStore('Latte', 'S001')");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://client.example/share?p=Latte&ruid=S001 Cont.act [Green Cafe]", share.getStringExtra(Intent.EXTRA_TEXT));

		root.runScript("util.localPush('Green Cafe', 'Your order is ready', '7', '')");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification push = shadowOf(manager).getNotification(7);
		assertEquals("Green Cafe", push.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your order is ready", push.extras.getString(Notification.EXTRA_TEXT));
		// Android 8 and later show a notification only on a channel of the app
		assertNotNull(manager.getNotificationChannel(push.getChannelId()));
	}

	@Test
	public void utilSetsTheScreenBrightnessAndRestoresIt() {
		float before = main.getWindow().getAttributes().screenBrightness;
		root.runScript("util.setScreenBrightness('0.8')");
		assertEquals(0.8f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		root.runScript("util.screenBrightnessInit()");
		assertEquals(before, main.getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void utilDatesFromTimestamps() {
		// noon UTC of 1 July 2024 is 1 July in every time zone
		assertEquals("2024-07", root.runScript("util.getDateFromTimestamp('1719835200000', 'yyyy-MM')"));
		long now = Long.parseLong(root.runScript("util.getTimestamp()"));
		assertTrue(Math.abs(System.currentTimeMillis() - now) < 60000);
		assertEquals("2024-02-29", root.runScript("util.getCurrentEndDateOfMonth('2024-02-10', 'yyyy-MM-dd')"));
	}

	@Test
	public void utilMeasuresDistancesAndFormatsPhoneNumbers() {
		assertEquals("500m", root.runScript("util.getDistanceString('37.5', '127.0', '37.5045', '127.0')"));
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.KOREA);
		try {
			assertEquals("02-1234-5678", root.runScript("util.formatPhoneNumber('0212345678')"));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void utilTellsWhichFeaturesTheAppHas() {
		assertEquals("1", root.runScript("util.isExist('chat')"));
		assertEquals("1", root.runScript("util.isExist('RCALENDAR')"));
		assertEquals("0", root.runScript("util.isExist('WALLET')"));
		assertEquals("false", root.runScript("util.DEBUG()"));
	}

	@Test
	public void multiPhotosKeepsCopiesOfThePickedPhotosAtTheSizeAskedFor() throws Exception {
		Pages.createPicassoProvider();
		File photo = new File(folder.getRoot(), "photo.jpg");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		MOMLUILabel result = page("<FUNCTION id=\"onPick(xml)\"><CMD cmd=\"result.text = xml\"/></FUNCTION>", "");

		root.runScript("multiPhotos.openMaxSize('centercrop', '1', 'function.root.onPick', '80', '50')");
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<String>(Collections.singletonList(photo.getPath()));
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		File copy = new File(main.getCacheDir(), "photo.jpg");
		assertTrue(result.getAttrValue("text"), result.getAttrValue("text").endsWith(
				"<DATA><images><oimage>storage:" + photo.getPath() + "</oimage><image>storage:" + copy.getPath() + "</image></images></DATA>"));
		MOMLPages.waitUntil(() -> "true".equals(root.runScript("multiPhotos.isCompleted()")));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy.getPath(), bounds);
		assertEquals(50, bounds.outWidth);
		assertEquals(50, bounds.outHeight);
		// an empty size keeps the photo's own size, so the square is its shorter side
		root.runScript("multiPhotos.openMaxSize('centercrop', '1', 'function.root.onPick', '80', '')");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		assertTrue(result.getAttrValue("text").endsWith("</DATA>"));
		MOMLPages.waitUntil(() -> "true".equals(root.runScript("multiPhotos.isCompleted()")));
		BitmapFactory.decodeFile(copy.getPath(), bounds);
		assertEquals(100, bounds.outWidth);
		assertEquals(100, bounds.outHeight);

		// freeform bounds the longer side of each photo by the size asked for, not by the photo before
		File narrow = new File(folder.getRoot(), "narrow.jpg"), wide = new File(folder.getRoot(), "wide.jpg");
		ImageIO.write(new BufferedImage(350, 200, BufferedImage.TYPE_INT_RGB), "jpg", narrow);
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", wide);
		root.runScript("multiPhotos.openMaxSize('freeform', '2', 'function.root.onPick', '80', '400')");
		picker = shadowOf(main).getNextStartedActivityForResult();
		picked = new ArrayList<String>(Arrays.asList(narrow.getPath(), wide.getPath()));
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		MOMLPages.waitUntil(() -> "true".equals(root.runScript("multiPhotos.isCompleted()")));
		BitmapFactory.decodeFile(new File(main.getCacheDir(), "narrow.jpg").getPath(), bounds);
		assertEquals(350, bounds.outWidth);
		BitmapFactory.decodeFile(new File(main.getCacheDir(), "wide.jpg").getPath(), bounds);
		assertEquals(400, bounds.outWidth);
		assertEquals(300, bounds.outHeight);
	}

	@Test
	public void multiPhotosOpensNothingWithoutACallbackAndReportsACancel() throws Exception {
		MOMLUILabel result = page("<FUNCTION id=\"onPick(xml)\"><CMD cmd=\"result.text = xml\"/></FUNCTION>", "");
		assertEquals("false", root.runScript("multiPhotos.open('', '', '', '')"));
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		root.runScript("multiPhotos.open('', '', 'function.root.onPick', '')");
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals("cancel", result.getAttrValue("text"));
	}

	@Test
	public void cropOpensTheSystemCropAndReturnsTheCroppedFile() throws Exception {
		// The call waits for the crop's result: here a script thread of its own makes it, and the
		// result comes on the main thread.
		HandlerThread scripts = new HandlerThread("script");
		scripts.start();
		String[] cropped = new String[1];
		new Handler(scripts.getLooper()).post(() -> cropped[0] = root.runScript("crop.open('storage:/sdcard/DCIM/photo.jpg', '300', '300', 'square')"));
		ShadowActivity.IntentForResult crop = startedWhileWaiting(scripts);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("file:///sdcard/DCIM/photo.jpg", crop.intent.getDataString());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
		Uri output = crop.intent.getParcelableExtra("output");
		assertEquals(new File(main.getExternalCacheDir(), "crop"), new File(output.getPath()).getParentFile());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		MOMLPages.waitUntil(() -> cropped[0] != null);
		assertEquals(output.getPath(), cropped[0]);

		cropped[0] = null;
		new Handler(scripts.getLooper()).post(() -> cropped[0] = root.runScript("crop.open('storage:/sdcard/DCIM/photo.jpg')"));
		crop = startedWhileWaiting(scripts);
		assertTrue(!crop.intent.hasExtra("outputX") && !crop.intent.hasExtra("aspectX"));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		MOMLPages.waitUntil(() -> cropped[0] != null);
		assertEquals("fail", cropped[0]);
		scripts.quit();
	}

	/** The activity the script thread started for a result, once the thread waits for it. */
	private ShadowActivity.IntentForResult startedWhileWaiting(Thread scripts) throws Exception {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		MOMLPages.waitUntil(() -> {
			if (started[0] == null)
				started[0] = shadowOf(main).getNextStartedActivityForResult();
			return started[0] != null && scripts.getState() == Thread.State.WAITING;
		});
		return started[0];
	}

	@Test
	public void utilLaysABlurredPictureOfOneElementOverAnother() throws Exception {
		page("", "<WINDOW id=\"back\" layout=\"0,40,300,200\" defaultImg=\"#3f51b5\"/><WINDOW id=\"front\" layout=\"0,300,300,200\"/>");
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(main.getMomlView());
		ViewGroup back = context.findByMOMLViewForJni(null, "root.back");
		ViewGroup front = context.findByMOMLViewForJni(null, "root.front");
		root.runScript("util.setBlur('root.back', 'root.front', '10')");
		ImageView blurred = front.findViewWithTag("blurredImageView");
		Bitmap picture = ((BitmapDrawable) blurred.getDrawable()).getBitmap();
		assertEquals(back.getWidth(), picture.getWidth());
		assertEquals(back.getHeight(), picture.getHeight());
		root.runScript("util.resetBlur('root.front')");
		assertNull(front.findViewWithTag("blurredImageView"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void utilReportsDragsInTheLayoutsUnits() throws Exception {
		root.runScript("util.setDragEvent('root.pad')");
		MOMLUILabel result = page("<FUNCTION id=\"begin(x, y)\"><CMD cmd=\"result.text = 'begin ' + x + ',' + y\"/></FUNCTION>"
				+ "<FUNCTION id=\"move(x, y, dx, dy)\"><CMD cmd=\"result.text = result.text + ' move ' + x + ',' + y + ',' + dx + ',' + dy\"/></FUNCTION>"
				+ "<FUNCTION id=\"end(x, y, dx, dy)\"><CMD cmd=\"result.text = result.text + ' end ' + x + ',' + y + ',' + dx + ',' + dy\"/></FUNCTION>",
				"<WINDOW id=\"pad\" layout=\"0,40,400,400\" onDragBegin=\"function.root.begin\" onDragMove=\"function.root.move\" onDragEnd=\"function.root.end\"/>");
		View pad = MOMLContextManager.getInstance().findMomlContext(main.getMomlView()).findByMOMLViewForJni(null, "root.pad");
		long now = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, 120, 0));
		// a 360 px wide screen is 720 units wide; 616 px below the 24 px status bar are 1230 units
		assertEquals("begin 100,100 move 300,239,100,39 end 300,239,100,39", result.getAttrValue("text"));
	}

	@Test
	public void utilRemovesCachedDataButKeepsSettingsAndWebViews() throws Exception {
		File data = main.getCacheDir().getParentFile();
		File moml = new File(main.getExternalCacheDir(), "Contact/MOML");
		String[] removed = { "files/a.txt", "databases/d.db" };
		String[] kept = { "shared_prefs/p.xml", "app_webview/w.dat", "lib/x.so" };
		for (String path : removed)
			touch(new File(data, path));
		for (String path : kept)
			touch(new File(data, path));
		touch(new File(moml, "Temp/t.txt"));
		touch(new File(moml, "Temp/WebViewCache/w.dat"));
		touch(new File(moml, "saveVariable.dat"));

		root.runScript("util.removeCacheData()");
		for (String path : removed)
			assertTrue(path, !new File(data, path.split("/")[0]).exists());
		for (String path : kept)
			assertTrue(path, new File(data, path).exists());
		assertTrue(!new File(moml, "Temp/t.txt").exists());
		assertTrue(new File(moml, "Temp/WebViewCache/w.dat").exists());
		assertTrue(new File(moml, "saveVariable.dat").exists());
	}

	private static void touch(File file) throws Exception {
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile() || file.exists());
	}

	@Test
	public void appsviewerGivesAnAppUrlWithoutSchemeHttp() {
		String[][] urls = { { "client.example/store/basic/applicationInfo.basic.xml", "http://client.example/store/basic/applicationInfo.basic.xml" },
				{ "https://client.example/a/b/applicationInfo.c.xml", "https://client.example/a/b/applicationInfo.c.xml" },
				{ "storage:/sdcard/app/a/applicationInfo.c.xml", "storage:/sdcard/app/a/applicationInfo.c.xml" },
				{ "embed:/app/a/applicationInfo.c.xml", "embed:/app/a/applicationInfo.c.xml" } };
		for (String[] url : urls) {
			root.runScript("appsviewer.loadApplication('" + url[0] + "', 'Green Cafe', 'S001', '', '', 'r1')");
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(MOMLAppActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(url[1], open.getStringExtra("url"));
			assertEquals("r1", open.getStringExtra("runData"));
		}
	}
}
