package com.jalnovex.contact.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An activity of the app started the way the system starts it, showing the pages of the stand-in
 * backend (StandInBackend.start() first), and the label "info" its pages write to.
 */
public final class Shell<T extends MOMLFragmentActivity> {
	private static final List<Shell<?>> started = new ArrayList<Shell<?>>();
	public final ActivityController<T> controller;
	public final MOMLContext context;
	public final MOMLUIObject root;

	private Shell(ActivityController<T> controller) {
		this.controller = controller;
		this.context = MOMLContextManager.getInstance().findMomlContext(controller.get().getMomlView());
		this.root = controller.get().getMomlView().getRoot();
	}

	/**
	 * Starts the shell as the launcher does and waits until its start page has its stores, so that
	 * their arrival no longer writes to "info".
	 */
	public static Shell<MainActivity> startShell() throws Exception {
		Shell<MainActivity> shell = start(MainActivity.class, null);
		shell.waitFor(() -> shell.info().startsWith("Stores loaded"));
		return shell;
	}

	/** Starts the activity with intent (null: as the launcher does) and waits for its page's "info". */
	public static <T extends MOMLFragmentActivity> Shell<T> start(Class<T> type, Intent intent) throws Exception {
		return start(type, intent, "info");
	}

	/** Starts the activity with intent and waits for the label readyId of its page. */
	public static <T extends MOMLFragmentActivity> Shell<T> start(Class<T> type, Intent intent, String readyId) throws Exception {
		// Picasso.get() needs its provider, which a device creates at start and Robolectric on first use.
		RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient("com.jalnovex.contact.client.com.squareup.picasso").close();
		Shell<T> shell = new Shell<T>(Robolectric.buildActivity(type, intent).setup());
		started.add(shell);
		// the clock stands still while the page loads, as a page loads long before a second passes
		shell.waitFor(() -> shell.text(readyId) != null, false);
		return shell;
	}

	/**
	 * Destroys the activities started here: one process of the app runs its activities one after
	 * another, while the app's statics (the running flags, the broadcast receivers) outlive a test.
	 */
	public static void closeAll() {
		for (Shell<?> shell : started)
			shell.controller.close();
		started.clear();
	}

	public T get() {
		return controller.get();
	}

	/** The text of the page's label "info", null before the page is there. */
	public String info() {
		return text("info");
	}

	/** The text of the label at path below the root ("info", "setting.state"), null before it is there. */
	public String text(String path) {
		MOMLUIFrameLayout label = context.findByMOMLViewForJni(null, "root." + path);
		return label instanceof MOMLUILabel ? ((MOMLUILabel) label).getAttrValue("text") : null;
	}

	public void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, true);
	}

	/** Runs the main looper (moving the clock on or not) until condition holds, 20 s at most. */
	public void waitFor(Callable<Boolean> condition, boolean clockMoves) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !condition.call();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (clockMoves)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			else
				shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The next activity this one started, as the system would start it. */
	public Intent nextStarted() {
		Activity activity = controller.get();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("an activity was started", intent != null);
		return intent;
	}
}
