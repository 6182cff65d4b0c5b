package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.SplashActivity;
import com.jalnovex.contact.client.handler.InstallReferrerReceiver;
import com.jalnovex.contact.client.handler.NotificationBarMessageHandler;

import org.fenmevex.moml.webkit.pub.ui.AssetFileContentProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The manifest's entry points, and the resources and assets that code looks up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashStartsWithItsLayoutAndTheme() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(R.style.AppSplashTheme, (int) shadowOf(splash).callGetThemeResId());
		ViewGroup content = splash.findViewById(android.R.id.content);
		TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(app.getString(R.string.app_name), name.getText().toString());
	}

	@Test
	public void manifestEntryPoints() throws Exception {
		assertTrue(app instanceof JalnovexApplication);
		PackageManager pm = app.getPackageManager();
		String pkg = app.getPackageName();
		assertEquals(SplashActivity.class.getName(),
				only(pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0))
						.activityInfo.name);
		assertEquals(NotificationBarMessageHandler.class.getName(),
				only(pm.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(pkg), 0)).serviceInfo.name);
		assertEquals(InstallReferrerReceiver.class.getName(),
				only(pm.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(pkg), 0)).activityInfo.name);
		// File.pathToUrl hands web views content://<package>.embed/... for embedded files
		assertEquals(AssetFileContentProvider.class.getName(), pm.resolveContentProvider(pkg + ".embed", 0).name);
		// MAPVIEW reads the key as a string and refuses to start without it
		assertTrue(pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData
				.getString("com.google.android.maps.v2.API_KEY").length() > 0);
	}

	@Test
	public void resourcesAndAssetsLookedUpByName() throws Exception {
		// a push names its sound as a raw resource
		for (String sound : new String[] {"alert1", "alert2", "alert3", "alert4", "alert5", "alert6", "alert7", "silent"}) {
			assertNotEquals(sound, 0, app.getResources().getIdentifier(sound, "raw", app.getPackageName()));
		}
		// framework dialogs look up their texts by name
		for (String text : new String[] {"org_fenmevex_moml_framework_quit_title", "org_fenmevex_moml_framework_ok",
				"org_fenmevex_moml_framework_webview_permissionerror_title", "title_all_update", "notice_confirm_all_update", "yes", "no"}) {
			assertNotEquals(text, 0, app.getResources().getIdentifier(text, "string", app.getPackageName()));
		}
		// read at every start: DeviceInfo takes the first element below MOML, the theme its THEME entries
		DocumentBuilderFactory xml = DocumentBuilderFactory.newInstance();
		Element device = xml.newDocumentBuilder().parse(app.getAssets().open("org_fenmevex_moml_framework/device/deviceInfo.xml"))
				.getDocumentElement();
		assertEquals("MOML", device.getTagName());
		assertTrue(device.getElementsByTagName("*").getLength() > 0);
		assertEquals("MOML", xml.newDocumentBuilder().parse(app.getAssets().open("org_fenmevex_moml_framework/theme/androidTheme.xml"))
				.getDocumentElement().getTagName());
	}

	private static ResolveInfo only(List<ResolveInfo> found) {
		assertEquals(String.valueOf(found), 1, found.size());
		return found.get(0);
	}
}
