package com.jalnovex.contact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalnovex.contact.client.component.AppsViewer;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A store's mini-app with the stand-in backend: opened from the shell by appsviewer in
 * MOMLAppActivity and closed again, opened by MOMLAppActivity itself from a store id, and embedded
 * as a view over the shell.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAppJobsTest {
	@Rule
	public final Shell.Backend backend = new Shell.Backend();

	@Test
	public void appsviewerOpensTheStoreAppAndClosesIt() throws Exception {
		Shell<MainActivity> shell = Shell.startShell();
		String shellBase = shell.get().getMomlView().getMOMLApplicationInfo().getBaseUrl();
		shell.root.runScript("function.root.openStore('0', 'S001', '')");
		Intent open = shell.nextStarted();
		assertEquals(MOMLAppActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("S001", open.getStringExtra("storeId"));

		Shell<MOMLAppActivity> store = Shell.start(MOMLAppActivity.class, open);
		MOMLPages.waitUntil(() -> "Store S001".equals(store.info()));
		// the store's strings come from /appres of the store
		assertEquals("Green Cafe", store.text("title"));
		assertEquals("https://api.contact-service.example/ctl", store.root.runScript("userVariable.HTTPS"));
		assertEquals("https://api.contact-service.example", store.root.runScript("userVariable.HTTP"));
		assertEquals("https://api.contact-service.example/store/basic", shell.get().getMomlView().getMOMLApplicationInfo().getBaseUrl());

		store.root.runScript("appsviewer.closeApplication()");
		assertEquals(MainActivity.class.getName(), store.nextStarted().getComponent().getClassName());
		assertTrue(store.get().isFinishing());
		assertEquals(shellBase, shell.get().getMomlView().getMOMLApplicationInfo().getBaseUrl());
	}

	@Test
	public void appsviewerEmbedsTheStoreViewUntilItIsClosed() throws Exception {
		Shell<MainActivity> shell = Shell.startShell();
		MOMLView main = shell.get().getMomlView();
		String shellBase = main.getMOMLApplicationInfo().getBaseUrl();
		shell.root.runScript("function.root.openView()");
		MOMLView view = AppsViewer.findAppMOMLView(main);
		assertEquals(View.INVISIBLE, view.getVisibility());

		// the view shows itself once loaded and the shell hears it
		MOMLPages.waitUntil(() -> "Store view open".equals(shell.info()));
		assertEquals(View.VISIBLE, view.getVisibility());
		MOMLContext viewContext = MOMLContextManager.getInstance().findMomlContext(view);
		assertEquals("Store view S001", ((MOMLUILabel) viewContext.findByMOMLViewForJni(null, "root.title")).getAttrValue("text"));
		assertEquals("https://service.example", view.getRoot().runScript("userVariable.HTTP"));
		// its feed comes from service.example
		MOMLPages.waitUntil(() -> ((MOMLUILabel) viewContext.findByMOMLViewForJni(null, "root.info")).getAttrValue("text").startsWith("success"));

		view.getRoot().runScript("appsviewer.closeView()");
		assertNull(AppsViewer.findAppMOMLView(main));
		assertEquals(shellBase, main.getMOMLApplicationInfo().getBaseUrl());
	}

	@Test
	public void storeAppStartsFromAStoreIdThroughBasicAppInfo() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.example/store?STOREID=S002&RUID=r9"));
		Shell<MOMLAppActivity> store = Shell.start(MOMLAppActivity.class, link);
		MOMLPages.waitUntil(() -> "Store S002".equals(store.info()));
		assertEquals("Blue Bakery", store.text("title"));
		assertEquals("https://api.contact-service.example", store.root.runScript("userVariable.HTTP"));
		assertEquals("r9", store.root.runScript("userVariable.runData"));
	}

	@Test
	public void storeWithoutAppInfoIsReportedInADialog() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MOMLAppActivity.class).putExtra("storeId", "S999");
		try (ActivityController<MOMLAppActivity> store = Robolectric.buildActivity(MOMLAppActivity.class, open).setup()) {
			MOMLPages.waitUntil(() -> ShadowDialog.getLatestDialog() != null, false);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("[S999] The app info could not be loaded.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		}
	}
}
