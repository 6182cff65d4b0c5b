package org.fenmevex.moml.framework.pub.object.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.fenmevex.moml.component.locationclient.MOMLLocationClient;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device objects (device, device.gps, device.gsm.umts, device.light) run by the engine on a
 * loaded application, with Robolectric's location, telephony and sensor services as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceObjectsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLFragmentActivity activity;
	private MOMLUIObject root;

	@Before
	public void loadApplication() throws Exception {
		activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML>"
				+ "<FUNCTION id=\"moved(latitude, longitude)\"><CMD cmd=\"userVariable.at = latitude + ',' + longitude\"/></FUNCTION>"
				+ "<FUNCTION id=\"lit\"><CMD cmd=\"userVariable.lux = device.light.intensity()\"/></FUNCTION>"
				+ "<FUNCTION id=\"ask(item)\"><CMD cmd=\"device.systemPopup('Order', 'Send ' + item + '?', "
				+ "'Yes:userVariable.answer = item', 'No:userVariable.answer = \\'no \\' + item', '')\"/></FUNCTION>"
				+ "<UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>", "root.ready");
		root = activity.getMomlView().getRoot();
	}

	@Test
	public void systemPopupRunsTheActionOfThePressedButtonWithTheParametersOfItsFunction() {
		root.runScript("function.root.ask('tea')");
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send tea?", shadowOf(popup).getMessage().toString());

		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no tea", root.runScript("userVariable.answer"));
	}

	@Test
	public void deviceHandsNumbersToThePhoneAndMessageApps() {
		root.runScript("device.tel('0101234')");
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		root.runScript("device.tel('0101234')");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0101234", call.getDataString());

		shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
		root.runScript("device.sms('010;011', 'hi', 'app')");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:010%3B011", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
	}

	@Test
	public void gpsReportsEachNewLocationToItsListeners() {
		// The device defines the permission and the user has granted it.
		definePermission(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		root.runScript("device.gps.addEventListener('onChange', 'function.root.moved'), device.gps.start()");

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.25);
		shadowOf(locations).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("37.5,127.25", root.runScript("userVariable.at"));
		assertEquals("37.5", root.runScript("device.gps.latitude()"));
	}

	@Test
	public void locationClientStopsWhileItIsStillConnecting() {
		MOMLLocationClient client = new MOMLLocationClient(activity, null);
		client.startPeriodicUpdates();
		client.stopPeriodicUpdates();
	}

	@Test
	public void gsmUmtsTellsTheNetworkOfThePhone() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperatorName("Carrier");
		shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("Carrier gsm ringing", root.runScript(
				"device.gsm.umts.networkName() + ' ' + device.gsm.umts.phoneType() + ' ' + device.gsm.umts.callState()"));
	}

	@Test
	public void lightRunsItsUpdateFunctionOnEachReading() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensors).addSensor(light);
		root.runScript("device.light.updateFunction('function.root.lit'), device.light.intensity()");

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] { 120f }).setTimestamp(1).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("120", root.runScript("userVariable.lux"));

		// Closing the screen stops the readings.
		((ViewGroup) activity.getMomlView().getParent()).removeView(activity.getMomlView());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	private void definePermission(String name) {
		PermissionInfo info = new PermissionInfo();
		info.name = name;
		shadowOf(activity.getPackageManager()).addPermissionInfo(info);
	}

	@Test
	public void permissionStatusFollowsTheDeviceTheManifestAndTheUser() {
		assertEquals("unknown", root.runScript("device.getPermissionStatus('location')"));
		definePermission(Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals("unasked", root.runScript("device.getPermissionStatus('location')"));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		assertEquals("denied", root.runScript("device.getPermissionStatus('device.gps')"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals("granted", root.runScript("device.getPermissionStatus('location')"));

		definePermission(Manifest.permission.READ_CONTACTS);
		assertEquals("notConfigured", root.runScript("device.getPermissionStatus('android.permission.READ_CONTACTS')"));
	}
}
