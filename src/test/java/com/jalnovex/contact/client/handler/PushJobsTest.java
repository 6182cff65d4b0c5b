package com.jalnovex.contact.client.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnovex.contact.client.MOMLAppActivity;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.Shell;

import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Push jobs with the stand-in backend and the shell it serves: a push the FCM service receives
 * while the shell runs or waits in the background, and the device registration that the token and
 * the yooicpush object lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	@Rule
	public final Shell.Backend backend = new Shell.Backend();
	private Shell<MainActivity> shell;
	private MOMLUIObject root;

	@Before
	public void startShell() throws Exception {
		// A process keeps one database helper for its one application; each test here has its own.
		Field helper = FcmDatabase.class.getDeclaredField("fcmDatabase");
		helper.setAccessible(true);
		helper.set(null, null);
		// What a device has and Robolectric lacks: an ANDROID_ID, and the phone permission granted
		// (without it the app asks telephony for an id, which Robolectric answers with null).
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shell = Shell.startShell();
		root = shell.root;
		// the script side's push inbox has opened the app's database
		root.runScript("db.exec('select count(*) from sqlite_master')");
	}

	private NotificationBarMessageHandler fcm() {
		return Robolectric.buildService(NotificationBarMessageHandler.class).create().get();
	}

	private static RemoteMessage push(String messageId, String alert) {
		return new RemoteMessage.Builder("sender@fcm.example").addData("alert", alert).addData("mi", messageId).addData("mt", "A")
				.addData("si", "S001").addData("sound", "alert1").build();
	}

	/** The notification showing text, null while there is none. */
	private Notification notification(String text) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications())
			if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT)))
				return notification;
		return null;
	}

	private static RemoteMessage push(String messageId, String alert, String picture) {
		RemoteMessage.Builder push = new RemoteMessage.Builder("sender@fcm.example").addData("alert", alert).addData("mi", messageId);
		if (picture != null)
			push.addData("ig", picture);
		return push.build();
	}

	@Test
	public void pushWhileTheShellRunsIsStoredShownAndNotified() throws Exception {
		fcm().onMessageReceived(push("m1", "Your order is ready"));

		// the running shell hears it and its start page gets it
		MOMLPages.waitUntil(() -> "Push: Your order is ready".equals(shell.info()));
		assertEquals("Active", root.runScript("yooiccert.app_status()"));
		// the script's push inbox reads the stored row
		root.runScript("db.exec('select msg, menuType from push_v2 where messageId = \\'m1\\'')");
		assertEquals("1", root.runScript("db.rowCount()"));
		assertEquals("Your+order+is+ready", root.runScript("db.data(0, 0)"));
		assertEquals("A^groupId=S001^franchiseGroupId=", root.runScript("db.data(0, 1)"));

		assertEquals("channel_contact_client_01", notification("Your order is ready").getChannelId());
	}

	@Test
	public void pushTappedFromTheBackgroundReachesTheStartPage() throws Exception {
		shell.controller.pause();
		fcm().onMessageReceived(push("m2", "Coupon for you"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals("Push: Coupon for you", shell.info());

		// the user taps the notification: the shell comes back with the push in its intent
		Intent tap = shadowOf(notification("Coupon for you").contentIntent).getSavedIntent();
		shell.controller.newIntent(tap).resume();
		MOMLPages.waitUntil(() -> "Push: Coupon for you".equals(shell.info()));
		assertEquals("Inactive", root.runScript("yooiccert.app_status()"));
	}

	@Test
	public void pushWhileAStoreAppIsInFrontReachesIt() throws Exception {
		root.runScript("function.root.openStore('0', 'S001', '')");
		Intent open = shell.nextStarted();
		shell.controller.pause();
		Shell<MOMLAppActivity> store = Shell.start(MOMLAppActivity.class, open);
		MOMLPages.waitUntil(() -> "Store S001".equals(store.info()));

		fcm().onMessageReceived(push("m3", "Fresh bread at 4"));
		MOMLPages.waitUntil(() -> "Push: Fresh bread at 4".equals(store.info()));
		assertEquals("Active", store.root.runScript("yooiccert.app_status()"));
	}

	@Test
	public void pushPictureAndRepeatsFollowTheirRules() throws Exception {
		NotificationBarMessageHandler fcm = fcm();
		// a push's picture shows big; one that can't be loaded leaves the text
		fcm.onMessageReceived(push("p1", "New cake", "https://api.contact-service.example/img/cake.png"));
		// Picasso holds the push's target weakly: a collection while it loads must not lose the push
		System.gc();
		MOMLPages.waitUntil(() -> notification("New cake") != null);
		assertTrue(notification("New cake").extras.containsKey(Notification.EXTRA_PICTURE));
		// as FCM delivers it, on a worker thread
		Thread worker = new Thread(() -> fcm.onMessageReceived(push("p3", "New pie", "https://api.contact-service.example/img/pie.png")));
		worker.start();
		worker.join();
		MOMLPages.waitUntil(() -> notification("New pie") != null);
		assertTrue(notification("New pie").extras.containsKey(Notification.EXTRA_PICTURE));
		fcm.onMessageReceived(push("p2", "Lost cake", "https://api.contact-service.example/missing.png"));
		MOMLPages.waitUntil(() -> notification("Lost cake") != null);
		assertEquals("Lost cake", notification("Lost cake").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// a message delivered twice is stored once
		fcm.onMessageReceived(push("p2", "Lost cake", null));
		root.runScript("db.exec('select msg from push_v2 where messageId = \\'p2\\'')");
		assertEquals("1", root.runScript("db.rowCount()"));

		// a push with no alert is still stored and notified
		fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("mi", "p4").build());
		root.runScript("db.exec('select msg from push_v2 where messageId = \\'p4\\'')");
		assertEquals("1", root.runScript("db.rowCount()"));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
				.anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT) == null));
	}

	@Test
	public void theTokenAndTheLoginRegisterTheDeviceWithTheBackend() throws Exception {
		// the login id is stored before the FCM token is asked for; FCM itself can't be had here, so
		// the fetch ends in its failure branch and onNewToken brings the token instead
		assertEquals("true", root.runScript("yooicpush.register2('', 'user@example.com')"));
		assertEquals("user@example.com", PreferenceManager.getDefaultSharedPreferences(app).getString("loginid", null));
		MOMLPages.waitUntil(() -> !ShadowLog.getLogsForTag("PushObjectComponent").isEmpty());
		assertEquals("Fetching FCM registration token failed", ShadowLog.getLogsForTag("PushObjectComponent").get(0).msg);
		fcm().onNewToken("token-1");

		MOMLPages.waitUntil(() -> backend.get().getRegistrations().size() == 1);
		Map<String, String> registration = backend.get().getRegistrations().get(0);
		assertEquals("user@example.com", registration.get("userLoginId"));
		assertEquals("token-1", registration.get("deviceToken"));
		assertEquals("a1b2c3d4", registration.get("deviceId"));
		assertEquals("", registration.get("storeId"));
		assertEquals("YCG", registration.get("groupId"));
		assertEquals("Android", registration.get("operatingSystem"));
		assertEquals("customer", registration.get("partyId"));
		assertEquals("token-1", root.runScript("yooicpush.getDeviceToken()"));

		// the script registers again with the device id kept from the first time
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
		assertEquals("true", root.runScript("yooicpush.register('')"));
		MOMLPages.waitUntil(() -> backend.get().getRegistrations().size() == 2);
		assertEquals("a1b2c3d4", backend.get().getRegistrations().get(1).get("deviceId"));
	}

	@Test
	public void noRegistrationWithoutALoginOrAToken() throws Exception {
		// a token but no login yet
		fcm().onNewToken("token-1");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("loginid", "null").apply();
		root.runScript("yooicpush.register('')");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("loginid", "user@example.com").putString("token", "").apply();
		root.runScript("yooicpush.register('')");
		// only this one has both
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "token-2").apply();
		root.runScript("yooicpush.register('')");

		MOMLPages.waitUntil(() -> backend.get().getRegistrations().size() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(500);
		assertEquals(1, backend.get().getRegistrations().size());
		assertEquals("token-2", backend.get().getRegistrations().get(0).get("deviceToken"));
	}
}
