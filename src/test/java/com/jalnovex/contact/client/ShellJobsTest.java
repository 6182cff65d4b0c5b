package com.jalnovex.contact.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalnovex.contact.client.handler.InstallReferrerReceiver;

import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The shell (MainActivity) with the stand-in backend: opened for a store by the install referrer
 * or a link, the login state that its start page shows, the scripts it runs on pause and resume,
 * and the full-screen video page util opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final Shell.Backend backend = new Shell.Backend();

	@Test
	public void referrerAndLinkOpenTheirStore() throws Exception {
		// the Play install referrer of a fresh install starts the shell for its store
		new InstallReferrerReceiver().onReceive(app,
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "storeId=S002\\&RUID=r7"));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Shell<MainActivity> shell = Shell.start(MainActivity.class, launch);
		assertEquals("true", shell.root.runScript("userVariable.isDirectStartMiniapp"));
		assertEquals("true", shell.root.runScript("userVariable.runStoreFromActivity"));
		// a second after the start the start page opens the store's mini-app
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent store = shell.nextStarted();
		assertEquals(MOMLAppActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("S002", store.getStringExtra("storeId"));
		assertEquals("r7", store.getStringExtra("runData"));

		// a link while the shell runs opens its store at once
		shell.controller.pause();
		shell.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://client.example/store?STOREID=S003"))).resume();
		store = shell.nextStarted();
		assertEquals("S003", store.getStringExtra("storeId"));
		assertEquals("", store.getStringExtra("runData"));
	}

	@Test
	public void referrerWithoutRuIdHasAnEmptyOneAndAnEmptyReferrerStartsNothing() {
		InstallReferrerReceiver receiver = new InstallReferrerReceiver();
		receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "storeId=S001"));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals("S001", launch.getStringExtra("STOREID"));
		assertEquals("", launch.getStringExtra("RUID"));

		receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginIsStoredAndTheStartPageRefreshesAfterTheMainLogin() throws Exception {
		Shell<MainActivity> shell = Shell.startShell();
		shell.root.runScript("emailLogin.login('user@example.com', 'Mina', 'user01', '')");
		assertEquals("login", shell.root.runScript("yooiccert.login_status()"));
		assertEquals("email", shell.root.runScript("yooiccert.login_type()"));
		assertEquals("user@example.com", shell.root.runScript("yooiccert.login_email()"));

		shell.root.runScript("appsviewer.runMainLogin()");
		shell.controller.pause().resume();
		MOMLPages.waitUntil(() -> "Login: login user@example.com".equals(shell.info()));
		assertEquals("Signed in as user@example.com", shell.text("setting.state"));

		shell.root.runScript("emailLogin.logout('')");
		assertEquals("logout", shell.root.runScript("yooiccert.login_status()"));
		assertEquals("", shell.root.runScript("yooiccert.login_email()"));
	}

	@Test
	public void scriptsKeptForPauseAndResumeRunThen() throws Exception {
		Shell<MainActivity> shell = Shell.startShell();
		shell.root.runScript("userVariable.onPause = \"root.info.text = 'paused'\"");
		shell.root.runScript("userVariable.onResume = \"root.info.text = root.info.text + ', resumed'\"");
		shell.controller.pause();
		assertEquals("paused", shell.info());
		shell.controller.resume();
		assertEquals("paused, resumed", shell.info());
	}

	@Test
	public void utilPlaysAVideoPageFullScreenUntilItEnds() throws Exception {
		Shell<MainActivity> shell = Shell.startShell();
		shell.root.runScript("util.fullScreenPlay('v1', 'https://client.example/appClient/video.xml')");
		Intent play = shell.nextStarted();
		assertEquals(FullScreenPlayActivity.class.getName(), play.getComponent().getClassName());

		Shell<FullScreenPlayActivity> video = Shell.start(FullScreenPlayActivity.class, play, "title");
		assertEquals("Video v1", video.text("title"));
		video.root.runScript("util.fullScreenEnd()");
		assertTrue(video.get().isFinishing());
	}
}
