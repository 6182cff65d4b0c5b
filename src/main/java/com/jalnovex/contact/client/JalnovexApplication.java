package com.jalnovex.contact.client;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalnovex.contact.client.component.beacon.BeaconClient;
import com.jalnovex.contact.client.component.beacon.BeaconItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.fenmevex.moml.framework.pub.core.MOMLView;

/**
 * The app: keeps the current and main activity, the main MOML view and the Volley queue every
 * request goes through, and monitors the beacon regions the "beacon" script object hands in,
 * posting the region's alert when the device enters it.
 */
public class JalnovexApplication extends Application implements BootstrapNotifier {

	/** Beacon layout used when startMonitor is given none (iBeacon frames). */
	private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
	private static final String CHANNEL_ID = "channel_contact_client_01";

	private static JalnovexApplication instance;
	private static Activity currentActivity;
	private static Activity mainActivity;
	private static MOMLView mainMomlView;
	private static RequestQueue requestQueue;

	private final HashMap<String, BeaconItem> monitoredBeacons = new HashMap<String, BeaconItem>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
	}

	public static JalnovexApplication getJalnovexApplicationContext() {
		return instance;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	public static void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	public static MOMLView getMainMomlView() {
		return mainMomlView;
	}

	public static void setMainMomlView(MOMLView view) {
		mainMomlView = view;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Monitors the regions of beacons, replacing any earlier monitoring. layout is the AltBeacon
	 * layout of the beacons' frames (its "key:value" pairs); empty means iBeacon.
	 */
	public void startMonitor(ArrayList<BeaconItem> beacons, String layout) {
		stopMonitor();
		BeaconClient.beaconManager = BeaconManager.getInstanceForApplication(this);
		String beaconLayout = TextUtils.isEmpty(layout) ? IBEACON_LAYOUT : layout;
		boolean known = false;
		for (BeaconParser parser : BeaconClient.beaconManager.getBeaconParsers()) {
			known |= beaconLayout.equals(parser.getLayout());
		}
		if (!known) {
			BeaconClient.beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(beaconLayout));
		}

		ArrayList<Region> regions = new ArrayList<Region>();
		for (BeaconItem item : beacons) {
			String regionId = item.uuid + ":" + item.major + ":" + item.minor;
			monitoredBeacons.put(regionId, item);
			regions.add(new Region(regionId, Identifier.parse(item.uuid), Identifier.fromInt(item.major), Identifier.fromInt(item.minor)));
		}
		BeaconClient.regionBootstrap = new RegionBootstrap(this, regions);
	}

	public void stopMonitor() {
		if (BeaconClient.regionBootstrap != null) {
			BeaconClient.regionBootstrap.disable();
			BeaconClient.regionBootstrap = null;
		}
		monitoredBeacons.clear();
	}

	@Override
	public void didEnterRegion(Region region) {
		BeaconItem item = monitoredBeacons.get(region.getUniqueId());
		if (item != null) {
			notifyBeacon(item);
		}
	}

	@Override
	public void didExitRegion(Region region) {
	}

	@Override
	public void didDetermineStateForRegion(int state, Region region) {
	}

	/**
	 * Posts the beacon's entry alert. Tapping it opens the beacon's link, or the app when it has
	 * none.
	 */
	private void notifyBeacon(BeaconItem item) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent tapIntent;
		if (TextUtils.isEmpty(item.intent)) {
			tapIntent = new Intent(this, MainActivity.class).setAction(Intent.ACTION_MAIN)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else {
			tapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.intent)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		Uri sound = null;
		if (!"vibration".equalsIgnoreCase(item.alertType)) {
			sound = TextUtils.isEmpty(item.alertSoundUrl)
					? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(item.alertSoundUrl);
		}

		String channelId = CHANNEL_ID + "_" + String.valueOf(sound).hashCode();
		NotificationChannel channel = new NotificationChannel(channelId, "channel_contact_client",
				NotificationManager.IMPORTANCE_DEFAULT);
		channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
		channel.enableVibration("vibration".equalsIgnoreCase(item.alertType));
		manager.createNotificationChannel(channel);

		int id = (item.uuid + item.major + item.minor).hashCode();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_stat_cont)
				.setContentTitle(TextUtils.isEmpty(item.alertTitle) ? getString(R.string.app_name) : item.alertTitle)
				.setContentText(item.alertMsgEntry)
				.setSound(sound)
				.setContentIntent(PendingIntent.getActivity(this, id, tapIntent, PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.build());
	}
}
