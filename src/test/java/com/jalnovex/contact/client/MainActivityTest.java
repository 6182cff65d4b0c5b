package com.jalnovex.contact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jalnovex.contact.client.component.beacon.BeaconClient;

import org.altbeacon.beacon.Region;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * MainActivity as the app starts it: it registers the app's components and objects on its MOML
 * view, and scripts reach them by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
}
