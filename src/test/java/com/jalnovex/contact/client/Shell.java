package com.jalnovex.contact.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StandInBackend;

/**
 * An activity of the app started the way the system starts it, showing the pages of the stand-in
 * backend (Shell.Backend first), and the label "info" its pages write to.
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
	 * their arrival no longer writes to "info": the list loads them, then asks for the page after
	 * them once, and each answer writes "Stores loaded".
	 */
	public static Shell<MainActivity> startShell() throws Exception {
		AtomicInteger pages = new AtomicInteger();
		JalnovexApplication.getRequestQueue().addRequestFinishedListener(request -> {
			if (request.getUrl().contains("/storeList?"))
				pages.incrementAndGet();
		});
		Shell<MainActivity> shell = start(MainActivity.class, null);
		MOMLPages.waitUntil(() -> pages.get() == 2 && shell.info().startsWith("Stores loaded"));
		return shell;
	}

	/** Starts the activity with intent (null: as the launcher does) and waits for its page's "info". */
	public static <T extends MOMLFragmentActivity> Shell<T> start(Class<T> type, Intent intent) throws Exception {
		return start(type, intent, "info");
	}

	/** Starts the activity with intent and waits for the label readyId of its page. */
	public static <T extends MOMLFragmentActivity> Shell<T> start(Class<T> type, Intent intent, String readyId) throws Exception {
		Pages.createPicassoProvider();
		Shell<T> shell = new Shell<T>(Robolectric.buildActivity(type, intent).setup());
		started.add(shell);
		// the clock stands still while the page loads, as a page loads long before a second passes
		MOMLPages.waitUntil(() -> shell.text(readyId) != null, false);
		return shell;
	}

	/**
	 * The stand-in backend of each test (a @Rule), which destroys the activities started here after
	 * it: one process of the app runs its activities one after another, while the app's statics (the
	 * running flags, the broadcast receivers) outlive a test.
	 */
	public static final class Backend extends ExternalResource {
		private StandInBackend backend;

		@Override
		protected void before() throws Exception {
			backend = StandInBackend.start();
		}

		@Override
		protected void after() {
			for (Shell<?> shell : started)
				shell.controller.close();
			started.clear();
			backend.stop();
		}

		public StandInBackend get() {
			return backend;
		}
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

	/** The next activity this one started, as the system would start it. */
	public Intent nextStarted() {
		Activity activity = controller.get();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("an activity was started", intent != null);
		return intent;
	}
}
