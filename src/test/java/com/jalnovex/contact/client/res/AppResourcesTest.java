package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.SplashActivity;
import com.jalnovex.contact.client.handler.InstallReferrerReceiver;
import com.jalnovex.contact.client.handler.NotificationBarMessageHandler;

import org.fenmevex.moml.webkit.pub.ui.AssetFileContentProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The manifest's entry points, through which the system starts the app's parts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
	private final Application app = RuntimeEnvironment.getApplication();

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

	private static ResolveInfo only(List<ResolveInfo> found) {
		assertEquals(String.valueOf(found), 1, found.size());
		return found.get(0);
	}
}
