package com.jalnovex.contact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalnovex.contact.client.component.beacon.BeaconClient;

import org.altbeacon.beacon.Region;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * MainActivity as the app starts it: it registers the app's components and objects on its MOML
 * view, and scripts reach them by name.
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
		MOMLPages.write(folder.getRoot(), "app.xml", "<MOML><APP><NAME name=\"Contact\"/><START url=\"page.xml\"/></APP></MOML>");
		MOMLPages.write(folder.getRoot(), "page.xml", "<MOML><FUNCTIONLIST>" + functions + "</FUNCTIONLIST><UILAYOUT>"
				+ "<LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>" + elements + "</UILAYOUT></MOML>");
		main.loadApplication("storage:" + new File(folder.getRoot(), "app.xml").getAbsolutePath());
		MOMLUIFrameLayout result = MOMLPages.waitForView(MOMLContextManager.getInstance().findMomlContext(main.getMomlView()), "root.result");
		assertNotNull(result);
		return (MOMLUILabel) result;
	}

	private static void waitFor(MOMLUILabel label, String text) throws Exception {
		Pages.waitUntil(() -> text.equals(label.getAttrValue("text")));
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
			Pages.waitUntil(() -> result.getAttrValue("text").startsWith("success "));
			File saved = new File(result.getAttrValue("text").substring("success ".length()));
			assertEquals(camera, saved.getParentFile());
			assertEquals("picture bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals("file://" + saved.getPath(), scan.getDataString());

			root.runScript("util.saveImageToAlbum('" + server.url("/none") + "', 'function.root.onSaved')");
			waitFor(result, "fail download fail");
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
	public void utilFindsPlacesAndFormatsNumbers() {
		Address address = new Address(Locale.KOREA);
		address.setLatitude(37.5665);
		address.setLongitude(126.978);
		shadowOf(new Geocoder(main)).setFromLocation(Collections.singletonList(address));
		assertEquals("37.5665,126.978", root.runScript("util.getPositionFromAddress('Seoul City Hall')"));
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
}
