package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.robolectric.Robolectric;

/**
 * Loads MOML pages through the framework's own loader for the framework tests, and waits for them.
 */
public final class MOMLPages {

	private MOMLPages() {
	}

	/**
	 * Runs the main looper while a page loads on its worker threads, until the view at path (such
	 * as "root.title") exists; null when it is still missing after about ten seconds.
	 */
	public static MOMLUIFrameLayout waitForView(MOMLContext context, String path) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			MOMLUIFrameLayout view = context.findByMOMLViewForJni(null, path);
			if (view != null)
				return view;
			Thread.sleep(20);
		}
		return null;
	}

	/** The view, or the first view inside it, that has a click listener; null when none has. */
	public static View clickable(View view) {
		if (view.hasOnClickListeners())
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The view, or the first view inside it, of the given type; null when there is none. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static void write(File folder, String name, String text) throws IOException {
		FileWriter w = new FileWriter(new File(folder, name));
		w.write(text);
		w.close();
	}

	/**
	 * Writes an application whose start page is page into folder, loads it from storage in a new
	 * MOMLFragmentActivity and waits for the view at readyPath.
	 */
	public static MOMLFragmentActivity loadApplication(File folder, String page, String readyPath) throws Exception {
		write(folder, "app.xml", "<MOML><APP><NAME name=\"test\" appFolder=\"test\"/><START url=\"page.xml\"/></APP></MOML>");
		write(folder, "page.xml", page);
		return loadApplicationInfo(folder, "app.xml", readyPath);
	}

	/**
	 * Loads the application info file appInfo of folder from storage in a new MOMLFragmentActivity
	 * and waits for the view at readyPath (none when it is null).
	 */
	public static MOMLFragmentActivity loadApplicationInfo(File folder, String appInfo, String readyPath) throws Exception {
		MOMLFragmentActivity activity = Robolectric.buildActivity(MOMLFragmentActivity.class).setup().get();
		activity.loadApplication("storage:" + new File(folder, appInfo).getAbsolutePath());
		if (readyPath != null)
			assertNotNull(readyPath, waitForView(MOMLContextManager.getInstance().findMomlContext(activity.getMomlView()), readyPath));
		return activity;
	}

	/**
	 * Loads an application whose start page holds the given UILAYOUT elements, waits for the view
	 * with id readyId and returns the page's context.
	 */
	public static MOMLContext loadLayout(File folder, String elements, String readyId) throws Exception {
		MOMLFragmentActivity activity = loadApplication(folder, "<MOML><UILAYOUT>" + elements + "</UILAYOUT></MOML>", "root." + readyId);
		return MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
	}

	/** Runs the main looper and gives the page's worker threads a moment. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
