package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.robolectric.Robolectric;

/**
 * Loads MOML pages through the framework's own loader, and waits for what pages load: the one wait
 * of the framework and app tests.
 */
public final class MOMLPages {

	private MOMLPages() {
	}

	/**
	 * How long a wait lasts at most, in ms: on a loaded two-core machine what a page's worker
	 * threads load and decode can take seconds.
	 */
	private static final long TIMEOUT = 30000;

	/**
	 * Runs the main looper while a page loads on its worker threads, until the view at path (such
	 * as "root.title") exists; null when it is still missing after the timeout.
	 */
	public static MOMLUIFrameLayout waitForView(MOMLContext context, String path) throws InterruptedException {
		for (long end = System.currentTimeMillis() + TIMEOUT; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			MOMLUIFrameLayout view = context.findByMOMLViewForJni(null, path);
			if (view != null)
				return view;
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Runs the main looper, moving its clock on 20 ms a round for the delayed work of the page and
	 * of other loopers (Picasso's), until condition holds; fails "timed out" after the timeout.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		waitUntil(condition, true);
	}

	/**
	 * Runs the main looper until condition holds, with the clock moving on or standing still (as a
	 * page loads long before a second passes); fails "timed out" after the timeout.
	 */
	public static void waitUntil(Callable<Boolean> condition, boolean clockMoves) throws Exception {
		for (long end = System.currentTimeMillis() + TIMEOUT;;) {
			if (clockMoves)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			else
				shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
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

	/** The views of a type below view, depth first. */
	public static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/** The first text shown by the view or a view inside it (without the mark MOML puts before it); null when none is. */
	public static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().replace("\ufeff", "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = text(((ViewGroup) view).getChildAt(i));
				if (text != null && text.length() > 0)
					return text;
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
		return loadApplication(Robolectric.buildActivity(MOMLFragmentActivity.class).setup().get(), folder, page, readyPath);
	}

	/**
	 * Writes an application whose start page is page into folder, loads it from storage in
	 * activity (one of the program's, such as its main activity) and waits for the view at readyPath.
	 */
	public static <T extends MOMLFragmentActivity> T loadApplication(T activity, File folder, String page, String readyPath) throws Exception {
		write(folder, "app.xml", "<MOML><APP><NAME name=\"test\" appFolder=\"test\"/><START url=\"page.xml\"/></APP></MOML>");
		write(folder, "page.xml", page);
		return loadApplicationInfo(activity, folder, "app.xml", readyPath);
	}

	/**
	 * Loads the application info file appInfo of folder from storage in a new MOMLFragmentActivity
	 * and waits for the view at readyPath (none when it is null).
	 */
	public static MOMLFragmentActivity loadApplicationInfo(File folder, String appInfo, String readyPath) throws Exception {
		return loadApplicationInfo(Robolectric.buildActivity(MOMLFragmentActivity.class).setup().get(), folder, appInfo, readyPath);
	}

	private static <T extends MOMLFragmentActivity> T loadApplicationInfo(T activity, File folder, String appInfo, String readyPath) throws Exception {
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

	/**
	 * A provider of the device (such as its MediaStore) that only answers queries, for
	 * Robolectric.setupContentProvider.
	 */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Runs the main looper and gives the page's worker threads a moment. */
	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
