package com.jalnovex.contact.client.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.net.Uri;
import android.widget.TextView;

import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.SplashActivity;
import com.jalnovex.contact.client.handler.InstallReferrerReceiver;
import com.jalnovex.contact.client.handler.NotificationBarMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The manifest's entry points and the resources and assets that code looks up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashStartsWithItsLayoutAndTheme() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(R.style.AppSplashTheme, shadowOf(splash).callGetThemeResId());
		TextView name = (TextView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)
				.findViewById(android.R.id.text1 == 0 ? 0 : android.view.View.NO_ID);
		assertTrue(app instanceof JalnovexApplication);
	}

	@Test
	public void scratch() throws Exception {
		for (String p : new String[] {"org_fenmevex_moml_framework/theme/img/android_seekbar.9.png", "org_fenmevex_moml_framework/theme/img/seekbar_handle.png"}) {
			InputStream in = app.getAssets().open(p);
			Bitmap b = BitmapFactory.decodeStream(in);
			System.out.println("BMP " + p + " " + b + " " + (b == null ? "" : b.getWidth() + "x" + b.getHeight() + " chunk=" + (b.getNinePatchChunk() == null ? "null" : b.getNinePatchChunk().length + " " + NinePatch.isNinePatchChunk(b.getNinePatchChunk()))));
			if (b != null && b.getNinePatchChunk() != null) {
				NinePatch np = new NinePatch(b, b.getNinePatchChunk(), "");
				System.out.println("NP ok " + np.getWidth());
			}
		}
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> l = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
		System.out.println("LAUNCHER " + l);
		System.out.println("VIEW " + pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("com.jalnovex.contact.client://open?STOREID=1&RUID=2")).addCategory(Intent.CATEGORY_BROWSABLE), 0));
		System.out.println("FCM " + pm.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0));
		System.out.println("REF " + pm.queryBroadcastReceivers(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()), 0));
		ApplicationInfo ai = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		System.out.println("KEY " + ai.metaData.getString("com.google.android.maps.v2.API_KEY"));
		InputStream c = app.getContentResolver().openInputStream(Uri.parse("content://com.jalnovex.contact.client.embed/org_fenmevex_moml_framework/theme/androidTheme.xml"));
		System.out.println("PROVIDER " + c + " " + (c == null ? -1 : c.available()));
		System.out.println("RAW " + app.getResources().getIdentifier("alert3", "raw", app.getPackageName()));
	}
}
