/*
 * Exposes utility methods that page scripts can call, plus static helpers that other code calls
 * directly. createObjectApiInfo registers each script-callable name with its argument count.
 * Instance methods reach the current activity and script view through getActivity and getMomlView,
 * and often read or write script variables through runScript. Static helpers cover dates, number
 * and text formatting, files, bitmaps, screen-coordinate scaling and URL parsing, and need no
 * instance. setDragEvent's listeners share the touch-position fields. saveImageToAlbum leaves its
 * callback name in a field that its background download reads when it finishes. resolveDns blocks
 * its caller while a background lookup sets a shared static flag.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.FullScreenPlayActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.GeoTrans.GeoPoint;
import com.jalnovex.contact.client.component.GeoTrans.GeoTrans;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.component.DefaultUIObjectHandler;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class Util extends DefaultObjectComponent {
	private static final String TAG = "Util";
	private static final int DNS_SLEEP_WAIT = 250;
	/**
	 * Written by the background lookup in RemoteDnsCheck and polled by resolveDns on the waiting
	 * thread; each lookup first resets it to false.
	 */
	private static boolean dnsOkay;
	/**
	 * Drag state shared by every listener that setDragEvent installs on this instance: the last
	 * raw touch position, and the last move step in mMoveX and mMoveY.
	 */
	int mTouchX;
	int mTouchY;
	int mMoveX;
	int mMoveY;
	Context mContext;
	String directionX;
	String directionY;

	@Override
	public void initBase(Context context, MOMLComponent component, Object userObj, MOMLObject node) {
		// Kept for getPrivateDir, localPush and getPositionFromAddress, which use this context
		// rather than the current activity.
		mContext = context;
		super.initBase(context, component, userObj, node);
	}

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		// Each registerMethod call names a method that scripts may call, and its third argument
		// matches that method's parameter count, e.g. 4 for localPush(title, body, badge, data)
		// and 1 for scanMedia(path).
		ObjectApiInfo apiInfo = ObjectApiInfo.createObjectApiInfo("util", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());

		apiInfo.registerMethod("keyboardShown", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("scanMedia", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getPrivateDir", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getDateFromTimestamp", null, 2, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getTimestamp", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("createShortcut", null, 5, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("deleteShortcut", null, 3, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("createStartShortcut", null, 5, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("deleteStartShortcut", null, 3, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("shareStore", null, 2, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("DEBUG", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("setStaticList", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("setDragEvent", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("setZoomInvisible", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("setBlur", null, 3, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("resetBlur", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("removeCacheData", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("localPush", null, 4, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("fullScreenPlay", null, 2, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("fullScreenEnd", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("isExist", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("endIntro", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("saveImageToAlbum", null, 2, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("screenBrightnessInit", null, 0, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("setScreenBrightness", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("geoTrans", null, 4, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("formatPhoneNumber", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getPositionFromAddress", null, 1, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getDistanceString", null, 4, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("deviceId", null, 4, "1.0.0", "1.0.0", "");
		apiInfo.registerMethod("getCurrentEndDateOfMonth", null, 2, "1.0.0", "1.0.0", "");

		return apiInfo;
	}

	/**
	 * Prefers the host object when it is an Activity; otherwise falls back to whichever activity
	 * the application class reports as current.
	 */
	public Activity getActivity() {
		if(userObj instanceof Activity) {
			return (Activity)userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}

	/**
	 * Returns the proxy's view, the host itself when it is a view, or null for any other host
	 * type.
	 */
	public MOMLView getMomlView() {
		if (userObj instanceof IMOMLBaseActivityProxy) {
			IMOMLBaseActivityProxy momlProxy = (IMOMLBaseActivityProxy) userObj;
			return momlProxy.getMomlView();
		}
		else if(userObj instanceof MOMLView) {
			return (MOMLView)userObj;
		}
		return null;
	}

	/**
	 * Polls on a new thread so the caller returns at once, then tells the script when the soft
	 * keyboard has closed.
	 */
	public void keyboardShown() {
		Thread immResultWait = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// First check comes after a 2 s delay; after that, each loop pass sleeps 500
					// ms twice, so the window is sampled about once a second.
					Thread.sleep(2000);
					boolean isActive = true;
					while(isActive) {
						Thread.sleep(500);

						Rect r = new Rect();
						getMomlView().getRootView().getWindowVisibleDisplayFrame(r);
						// Height hidden from the visible frame: with a 1920 px root and a 1200 px
						// visible frame, the difference is 720, which is over 100, so the keyboard
						// counts as still shown.
						int heightDiff = getMomlView().getRootView().getHeight() - r.height();
						if(heightDiff > 100) {
							isActive = true;
						} else {
							isActive = false;
						}

						if(!isActive) {
							// Only sets the flag once the hidden height is 100 px or less, then
							// stops polling.
							getMomlView().getRoot().runScript("userVariable.isKeyboardHide = true");
							break;
						}
						Log.d(TAG, getMomlView().getRootView().getHeight() + "," + heightDiff + "," + r.height() + "is Active "
								+ isActive);

						Thread.sleep(500);

						// Also stops when the script reports the page as paused, so polling does
						// not outlive the page.
						if(getMomlView().getRoot().runScript("userVariable.onPause").equalsIgnoreCase("true")) {
							break;
						}
					}
				} catch (InterruptedException e) {
					Log.e("IMMResult", e.getMessage());
				}
			}
		});
		immResultWait.start();
	}

	/**
	 * Broadcasts a media-scan request for the file URI so the file is indexed for galleries and
	 * other media apps.
	 */
	public void scanMedia(String path) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		getActivity().sendBroadcast(scanFileIntent);
	}

	/**
	 * Absolute path of the app's internal files directory, from the context stored in initBase.
	 */
	public String getPrivateDir() {
		return mContext.getFilesDir().getAbsolutePath();
	}

	/**
	 * Calendar arithmetic rolls over months and years: adding 3 days to the 30th of a 31-day month
	 * lands on the 2nd of the next month. The result is epoch milliseconds.
	 */
	public static long getDayAddMillisecond(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * Backslashes are doubled first; otherwise the backslashes added for \r, \t, \n and quotes
	 * would be doubled again. For example, a'b becomes a\'b, ready for a single-quoted script
	 * literal.
	 */
	public static String encodeFunctionScriptString(String orig) {
		return orig.replace("\\", "\\\\").replace("\r", "\\r").replace("\t", "\\t").replace("\n", "\\n").replace("'", "\\'");
	}

	/**
	 * Produces a date, an underscore and a time, down to seconds, in the default time zone; two
	 * calls within the same second return the same name.
	 */
	public static String fileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String fileName = formatter.format(new Date());
		Log.d("D/MOML", fileName);
		return fileName;
	}

	/**
	 * Creates any missing parent directories. The File is returned whether or not mkdirs
	 * succeeded.
	 */
	public static File makeDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Falls back to "1.0" when the package manager cannot find this package.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	/**
	 * Writes the bitmap as lossless PNG and returns dirPath/fileName; any exception yields "".
	 */
	public static String saveBitmapToFile(Bitmap image, String dirPath, String fileName) {
		try {
			File file = new File(dirPath, "/" + fileName);
			OutputStream outputStream = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			outputStream.close();
			// The bitmap is recycled after saving, so the caller must not draw or reuse it
			// afterwards.
			image.recycle();
			return dirPath + "/" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the string's bytes in the platform default charset, which is UTF-8 on Android,
	 * replacing any existing file; returns the path, or "" on any exception.
	 */
	public static String saveTextToFile(String text, String dirPath, String fileName) {
		try {
			File file = new File(dirPath, "/" + fileName);
			OutputStream outputStream = new FileOutputStream(file);
			outputStream.write(text.getBytes());
			outputStream.flush();
			outputStream.close();
			return dirPath + "/" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Removes the file only when it exists; the result of delete is not reported.
	 */
	public static void deleteFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Static synchronization lets only one check run at a time, so concurrent callers cannot reset
	 * dnsOkay under each other.
	 */
	public synchronized static boolean resolveDns() {
		RemoteDnsCheck dnsCheck = new RemoteDnsCheck();

		dnsCheck.execute();

		int count = 0;
		try {
			// count rises by 250 per sleep and the loop stops at 500, so the caller waits at most
			// two sleeps, about half a second, unless the flag turns true sooner.
			while (dnsOkay == false && count < 500) {
				Thread.sleep(DNS_SLEEP_WAIT);
				count += DNS_SLEEP_WAIT;
			}
		} catch (InterruptedException e) {
			// ignored
		}
		if (!dnsOkay) { // timed out without getting an answer
			Log.d("resolveDns", "cancelling");
			dnsCheck.cancel(true);
			Log.d("resolveDns", "cancelled");
		}

		return dnsOkay;
	}

	/**
	 * Performs the host lookup off the calling thread and reports success only through the static
	 * dnsOkay flag.
	 */
	private static class RemoteDnsCheck extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.d("RemoteDnsCheck", "starting");
				// Reset here so that a true left by an earlier check is not read as this check's
				// result.
				dnsOkay = false;
				InetAddress address = InetAddress.getByName("apps.service.example");

				if (address != null) {
					Log.d("RemoteDnsCheck", "got addr");
					dnsOkay = true;
				}
			} catch (UnknownHostException e) {
				Log.d("RemoteDnsCheck", "UnknownHostException");
			}
			return null;
		}
	}

	/**
	 * The timestamp must be decimal epoch milliseconds; a NumberFormatException from parsing is
	 * thrown to the caller, while a bad pattern is caught and yields "".
	 */
	public static String getDateFromTimestamp(String timestamp, String format) {
		long vDate = Long.parseLong(timestamp);
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			return formatter.format(new Date(vDate));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Parses the text with format, then re-renders the same instant with toformat; for example,
	 * with format yyyyMMdd and toformat yyyy.MM.dd the digits are split by dots. Any parse or
	 * pattern failure yields "".
	 */
	public static String getStringToDateFromTimestamp(String timestamp, String format, String toformat  ) {
		Date date = new Date();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			date= formatter.parse(timestamp);

			formatter.format(date);

			SimpleDateFormat toFormatter = new SimpleDateFormat(toformat);

			String formatted = toFormatter.format(date);


			return formatted;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Converts an epoch-millisecond string to a Date; non-numeric input throws
	 * NumberFormatException.
	 */
	public static Date getDateFromTimestamp_1(String timestamp ) {
		long vDate = Long.parseLong(timestamp);
		return new Date((vDate));
	}

	/**
	 * Current epoch milliseconds as a decimal string, the form getDateFromTimestamp accepts back.
	 */
	public static String getTimestamp() {
		Long timestamp = System.currentTimeMillis();
		return timestamp.toString();
	}

	/**
	 * Height in pixels of the default display as reported by Display.getSize.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	/**
	 * Builds the shared text from the script's saved share URL, then a query with the product name
	 * and id, then the store name from the script in square brackets; none of the parts is
	 * URL-encoded.
	 */
	public void shareStore(String productName, String productId) {
		String uShareUrl = getMomlView().getRoot().runScript("saveVariable.shareURL") + "?p=" + productName + "&ruid=" + productId + " Cont.act ["
				+ getMomlView().getRoot().runScript("userVariable.store.name") + "]";
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, uShareUrl);
		getActivity().startActivity(Intent.createChooser(intent, getActivity().getResources().getString(R.string.share_title)));
	}

	/**
	 * Returned as the string "false" because scripts receive method results as strings.
	 */
	public String DEBUG() {
		return "false";
	}

	/**
	 * Clears the app's data directory except lib, shared_prefs and any entry whose name contains
	 * "webview" in any case, then clears the temp folder under external cache.
	 */
	public void removeCacheData() {
		File cache = JalnovexApplication.getJalnovexApplicationContext().getCacheDir();
		// The parent of the cache directory is the app's data root, so its entries include cache,
		// files and databases.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib") && !s.equals("shared_prefs")) {
					if(!s.toLowerCase().contains("webview")) {
						deleteDir(new File(appDir, s));
						Log.d(TAG, "**************** File " + appDir.getPath() + "/" + s + " DELETED *******************");
					}
				}
			}
		}

		File externalCacheDir = getActivity().getExternalCacheDir();
		String name = JalnovexApplication.getJalnovexApplicationContext().getApplicationInfo()
				  .loadLabel(context.getPackageManager()).toString();

		// The temp folder sits under external cache, in a subfolder named by the app's display
		// label; entries whose names contain "webview" are kept here too.
		File tempDir = new File(externalCacheDir.getAbsolutePath()+ "/"+name+"/MOML/Temp");
		if (tempDir.exists()) {
			String[] children = tempDir.list();
			for (String s : children) {
				if(!s.toLowerCase().contains("webview")) {
					deleteDir(new File(tempDir, s));
					Log.d(TAG, "**************** File " + tempDir.getPath() + "/" + s + " DELETED *******************");
				}
			}
		}
	}

	/**
	 * Depth-first: children are removed before their parent because File.delete only removes empty
	 * directories. Plain files skip the loop and are deleted directly. Only the final delete's
	 * result is returned.
	 */
	public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String s : children) {
				deleteDir(new File(dir, s));
				Log.d(TAG, "**************** File " + dir.getPath() + "/" + s + " DELETED *******************");
			}
		}
		return dir.delete();
	}

	/**
	 * Registers a creation hook for the UI object with this id that adjusts touch handling on the
	 * first list view and recycler view found in its layout.
	 */
	public void setStaticList(final String id) {
		getMomlView().addUIObjectHandler(id, new DefaultUIObjectHandler() {
			@Override
			public boolean onCreate(MOMLUIObject uiObject) {
				ListView listView = (ListView) MOMLHelper.findViewByClass(uiObject.getFrameLayout(), ListView.class);
				RecyclerView recyclerView = (RecyclerView) MOMLHelper.findViewByClass(uiObject.getFrameLayout(), RecyclerView.class);
				if(listView != null) {
					// Returning false leaves the touch unconsumed, so normal list scrolling still
					// runs.
					listView.setOnTouchListener((v, event) -> false);
				}

				if (recyclerView != null) {
					// Enables nested scrolling on every touch before passing the event on
					// unconsumed.
					recyclerView.setOnTouchListener((v, event) -> {
					    recyclerView.setNestedScrollingEnabled(true);
					    return false;
					});
				}
				return false;
			}
		});
	}

	/**
	 * Once the object with this id is created, its touches are reported to the script handlers
	 * named in its onDragBegin, onDragMove and onDragEnd attributes.
	 */
	public void setDragEvent(final String id) {
		getMomlView().addUIObjectHandler(id, new DefaultUIObjectHandler() {
			@Override
			public boolean onCreate(MOMLUIObject uiObject) {
				View.OnTouchListener dragListener = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int x = (int) event.getRawX();
						int y = (int) event.getRawY();

						switch (event.getAction()) {
							// Begin reports raw pixel coordinates, unlike move and end, which are
							// scaled through getMomlX and getMomlY.
							case MotionEvent.ACTION_DOWN:
								Log.i(" MotionEvent ", " ACTION_DOWN" + x + ",,," + y);
								mTouchX = x;
								mTouchY = y;
								mMoveX = 0;
								mMoveY = 0;
								// Returning false here leaves the down event unconsumed, so other
								// handling of the touch can still run.
								MOMLHelper.runFunction(uiObject, uiObject.getAttribute("onDragBegin"), mTouchX,
										mTouchY);
								return false;
							case MotionEvent.ACTION_UP:
								Log.i(" MotionEvent ", " ACTION_UP" + x + ",,," + y);

								String upResult = MOMLHelper.runFunction(uiObject, uiObject.getAttribute("onDragEnd"),
										getMomlX(x), getMomlY(y), getMomlX(mMoveX), getMomlY(mMoveY));
								// The end handler decides consumption: only a script result of "1"
								// consumes the up event.
								if (upResult.equalsIgnoreCase("1"))
									return true;
								return false;
							case MotionEvent.ACTION_MOVE:
								Log.i(" MotionEvent ", " ACTION_MOVE" + x + ",,," + y);
								// The step is measured from the previous event, not from the drag
								// start: down at (100, 200) then a move to (130, 190) gives a step
								// of (30, -10).
								mMoveX = x - mTouchX;
								mMoveY = y - mTouchY;
								mTouchX = x;
								mTouchY = y;

								MOMLHelper.runFunction(uiObject, uiObject.getAttribute("onDragMove"), getMomlX(x),
										getMomlY(y), getMomlX(mMoveX), getMomlY(mMoveY));
								// Move events are always consumed, so the dragged view does not
								// also scroll or click from them.
								return true;
							default:
								return false;
						}
					}
				};
				uiObject.getFrameLayout().setOnTouchListener(dragListener);

				// child까지 적용 되도록 추가
				ViewGroup layout = uiObject.getFrameLayout();
				// Only direct children get the listener; views nested deeper keep their own touch
				// handling.
				int size = layout.getChildCount();
				for(int i = 0; i<size; i++) {
					layout.getChildAt(i).setOnTouchListener(dragListener);
				}
				return false;
			}

		});
	}

	/**
	 * Scales a screen pixel x into a 720-unit-wide layout space: on a 1080 px wide display the
	 * factor is 720 / 1080 ≈ 0.667, so x = 540 becomes 360. The result is truncated, not rounded.
	 */
	public static int getMomlX(int x) {

		android.view.Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point(0, 0);

		display.getSize(size);

		int dimx = size.x;

		double d = 720.0 / (double) dimx;

		return (int) (x * d);
	}

	/**
	 * Scales a pixel y into a 1230-unit-high space measured below the status bar: a 1920 px
	 * display with a 60 px status bar gives 1230 / 1860 ≈ 0.661, so y = 930 becomes 615.
	 */
	public static int getMomlY(int y) {
		double baseY = 0;
		Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point(0, 0);

		display.getSize(size);
		int status_height = getStatusBarHeight();
		int fullY = size.y - status_height;

		baseY = 1230.0;
		double d = baseY / (double) fullY;

		return (int) (y * d);
	}

	/**
	 * Same scaling as getMomlY(int) but with a base of 1140 units; the second argument is not read
	 * and only selects this overload.
	 */
	public static int getMomlY(int y, int test) {
		double baseY = 0;
		Display display = JalnovexApplication.getCurrentActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point(0, 0);

		display.getSize(size);
		int status_height = getStatusBarHeight();
		int fullY = size.y - status_height;

		baseY = 1140.0;
		double d = baseY / (double) fullY;

		return (int) (y * d);
	}

	/**
	 * Each time the UI object with this id is shown, hides the on-screen zoom buttons of the
	 * WebView inside it; pinch zoom settings are left as they are.
	 */
	public void setZoomInvisible(final String id) {
		getMomlView().addUIObjectHandler(id, new DefaultUIObjectHandler() {
			@Override
			public boolean onShow(MOMLUIObject uiObject) {
				WebView webView = (WebView) MOMLHelper.findViewByClass(uiObject.getFrameLayout(), WebView.class);
				webView.getSettings().setDisplayZoomControls(false);
				return false;
			}
		});
	}

	/**
	 * PNG at quality 100 is lossless. Base64.DEFAULT wraps the output with line breaks, so callers
	 * that need a single line must strip them.
	 */
	public static String encodeTobase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		Log.d("D/MOML", "compressed");
		byte[] b = baos.toByteArray();
		Log.d("D/MOML", "getbytes");

		String encodedFile = Base64.encodeToString(b, Base64.DEFAULT);
		Log.d("D/MOML", "encoded");

		return encodedFile;
	}

	/**
	 * Snapshots the blurId layout, blurs it, and overlays the result on the targetId layout as a
	 * full-size image view.
	 */
	public void setBlur(String blurId, String targetId, int radius) {
		MOMLUIFrameLayout blurLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(blurId).getFrameLayout();
		blurLayout.getParentWidthRatio();
		blurLayout.getParentHeightRatio();

		Log.d("D/MOML", this.getActivity().getExternalCacheDir().getPath());

		// The bitmap takes the layout's current size, so the layout must already be measured: a
		// zero width or height makes createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(blurLayout.getWidth(), blurLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);

		blurLayout.draw(canvas);

		// The radius goes straight to ScriptIntrinsicBlur, which accepts values above 0 and up to
		// 25.
		Bitmap blurBitmap = blur(this.getActivity(), screen, radius);
		MOMLUIFrameLayout targetLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(targetId).getFrameLayout();

		ImageView blurImageView = new ImageView(this.getActivity());
		blurImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		blurImageView.setImageBitmap(blurBitmap);
		// This tag is how resetBlur finds the overlay again.
		blurImageView.setTag("blurredImageView");

		blurImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		targetLayout.addView(blurImageView);

		targetLayout.childViews.size();
	}

	public void resetBlur(String targetId) {
		MOMLUIFrameLayout targetLayout = (MOMLUIFrameLayout) getMomlView().findUIObject(targetId).getFrameLayout();

		// findViewWithTag returns the first matching view, so each call removes one overlay;
		// calling setBlur twice needs two resets.
		View findView = targetLayout.findViewWithTag("blurredImageView");
		targetLayout.removeView(findView);

	}

	/**
	 * Returns a blurred copy and leaves the source bitmap unchanged.
	 */
	public static Bitmap blur(Context context, Bitmap image, int radius) {
		// A mutable copy with the same config receives the output pixels.
		Bitmap bitmap = image.copy(image.getConfig(), true);
		final RenderScript rs = RenderScript.create(context);
		final Allocation input = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE,
				Allocation.USAGE_SCRIPT);
		final Allocation output = Allocation.createTyped(rs, input.getType());
		// U8_4 is four 8-bit channels per pixel, matching ARGB_8888 bitmaps such as the one
		// setBlur creates.
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setRadius(radius);
		script.setInput(input);
		script.forEach(output);
		output.copyTo(bitmap);
		return bitmap;
	}

	/**
	 * Decodes percent escapes and plus signs as UTF-8: "a%20b+c" becomes "a b c". Null gives "",
	 * and input that fails to decode is returned unchanged.
	 */
	public static String decodeUrlQuery(String url) {
		if(url == null) return "";

		try {
			return URLDecoder.decode(url, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			return url;
		}
	}

	/**
	 * Posts a local notification with sound and vibration that is removed when tapped.
	 */
	public void localPush(String title, String body, int badge, String data) {
		NotificationManager notificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8 and later show a notification only on a channel: the one the app's pushes use
		notificationMgr.createNotificationChannel(new NotificationChannel("channel_contact_client_01", "channel_contact_client",
				NotificationManager.IMPORTANCE_DEFAULT));

		Notification notification = new NotificationCompat.Builder(mContext, "channel_contact_client_01")
				.setContentTitle(title)
				.setContentText(body)
				.setSmallIcon(getNotificationIcon())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).build();

		// badge is used as the notification id, so a second push with the same badge replaces the
		// first instead of adding another.
		notificationMgr.notify(badge, notification);

	}

	public static int getNotificationIcon() {
		return R.drawable.ic_stat_cont;
	}

	/**
	 * Reads the platform status_bar_height dimension, using the main activity's resources when
	 * there is a main activity and the current activity's otherwise; returns 0 when the dimension
	 * is not found.
	 */
	public static int getStatusBarHeight() {
		if (JalnovexApplication.getMainActivity() != null) {
			int resourceId = JalnovexApplication.getMainActivity().getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				return JalnovexApplication.getMainActivity().getResources().getDimensionPixelSize(resourceId);
			}
		} else {
			int resourceId = JalnovexApplication.getCurrentActivity().getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				return JalnovexApplication.getCurrentActivity().getResources().getDimensionPixelSize(resourceId);
			}
		}
		return 0;
	}

	/**
	 * Case-insensitive check of the feature names listed below: "chat" returns 1, and any unlisted
	 * name returns 0.
	 */
	public int isExist(String name) {
		Log.d("D/MOML", "isExist" + name);
		if ("CHAT".equalsIgnoreCase(name)) {
			return 1;
		} else if ("FULLSCREENPLAY".equalsIgnoreCase(name)) {
			return 1;
		} else if ("beacon".equalsIgnoreCase(name)) {
			return 1;
		} else if ("COMMENTLIST".equalsIgnoreCase(name)) {
			return 1;
		} else if ("CCALENDAR".equalsIgnoreCase(name)) {
			return 1;
		} else if ("COMMENTLIST_SECRET".equalsIgnoreCase(name)) {
			return 1;
		} else if ("SAVEIMAGETOALBUM".equalsIgnoreCase(name)) {
			return 1;
		} else if ("REGISTER2".equalsIgnoreCase(name)) {
			return 1;
		} else if ("COUPON_V3".equalsIgnoreCase(name)) {
			return 1;
		} else if ("ITEMLIST_STYLE".equalsIgnoreCase(name)) {
			return 1;
		} else if ("STORELIST_FRANCHISE".equalsIgnoreCase(name)) {
			return 1;
		} else if ("STORELIST_FRANCHISEV1".equalsIgnoreCase(name)) {
			return 1;
		} else if ("STORELIST_FRANCHISEV2".equalsIgnoreCase(name)) {
			return 1;
		} else if ("ESTIMATELIST".equalsIgnoreCase(name)) {
			return 1;
		} else if ("ZOOM_GALLERY".equalsIgnoreCase(name)) {
			return 1;
		} else if ("EXCHANGELIST".equalsIgnoreCase(name)) {
			return 1;
		} else if ("RCALENDAR".equalsIgnoreCase(name)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Output path of the latest download, written on the background thread and read in
	 * onPostExecute.
	 */
	String fileName;

	public void fullScreenPlay(String videoId, String pageUrl) {
		Log.d("NativeComponent", "fullScreenPlay :"+videoId);
		// 전체화면으로 재생가능한 FullScreenPlayActivity를 실행
		Intent intent = new Intent(getActivity(), FullScreenPlayActivity.class);
		// FullScreenPlayActivity receives the video id and page URL as extras under these keys.
		intent.putExtra("videoId", videoId);
		intent.putExtra("pageUrl", pageUrl);
		getActivity().startActivity(intent);
		// The new screen slides in from the right while the current one stays put; fullScreenEnd
		// plays the reverse.
		getActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_not_move);

	}
	
	/**
	 * Finishes the current activity with a slide-out to the right, the reverse of fullScreenPlay's
	 * transition.
	 */
	public void fullScreenEnd() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.anim_not_move, R.anim.anim_slide_out_right);
	}

	/**
	 * Restores the brightness that setScreenBrightness saved in the script variable; a non-numeric
	 * value makes parseFloat throw.
	 */
	public void screenBrightnessInit() {
		WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
		layout.screenBrightness = Float.parseFloat(getMomlView().getRoot().runScript("userVariable.screenBrightness"));
		getActivity().getWindow().setAttributes(layout);
	}

	/**
	 * Window brightness ranges from 0 to 1; the value -1 defers to the system setting.
	 */
	public void setScreenBrightness(String brightness) {
		WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
		float screenBrightness = layout.screenBrightness;

		// Saves the brightness in effect before the change, so that screenBrightnessInit can
		// restore it later. A second call overwrites this with the first call's value.
		getMomlView().getRoot().runScript("userVariable.screenBrightness = '"+screenBrightness+"'");
		layout.screenBrightness = Float.parseFloat(brightness);
		getActivity().getWindow().setAttributes(layout);

	}

	/**
	 * Attribute values that start with "{" are evaluated as script and the script's result is
	 * returned; other values are returned as written, and a missing attribute gives null.
	 */
	public static String getAttributeScript(MOMLUIObject obj, String attrName) {
		String result = obj.getAttribute(attrName);
		if(result != null) {
			if (result.startsWith("{")) {
				return obj.runScript(result);
			} else {
				return result;
			}
		}
		return null;
	}

	public void endIntro() {
		String packageName = "com.jalnovex.contact.client";
		packageName.equalsIgnoreCase("com.jalnovex.contact.client");
	}

	/**
	 * Only one callback name is kept, so a newer saveImageToAlbum call redirects the pending
	 * result of an older one.
	 */
	private String reFunc;

	/**
	 * Stores the callback name, then starts the download in the background and returns at once;
	 * the result arrives later as reFunc('success', path) or reFunc('fail', ...).
	 */
	public void saveImageToAlbum(String url, String reFunc) {
		this.reFunc = reFunc;
		new DownloadFromURL().execute(url);
	}

	/**
	 * Inner class so it can write fileName and call back into this instance's script view.
	 */
	class DownloadFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			int count;
			try {
				URL url = new URL(urls[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a tipical 0-100%
				// progress bar
				int lengthOfFile = connection.getContentLength();

				// download the file

				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				// Always saved as a .jpg named by the current epoch milliseconds in the DCIM
				// Camera folder, whatever the server's content type.
				fileName = dir.getAbsolutePath() + "/Camera/" + System.currentTimeMillis() + ".jpg";
				InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

				// Output stream
				OutputStream output = new FileOutputStream(fileName);

				// Copies the body in 32 KB chunks; progress is bytes so far × 100 / content
				// length, so 16384 of 65536 bytes reports 25.
				byte data[] = new byte[1024 * 32];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				// Any failure, including network errors, storage errors and a bad URL, makes the
				// task result null, which onPostExecute reports as failure.
				Log.e("Error: ", e.getMessage());
				return null;
			}

			return fileName;

		}

		/**
		 * Runs on the main thread after the download, so the script callback and the broadcast
		 * happen on the UI thread.
		 */
		@Override
		protected void onPostExecute(String path) {
			if (path != null) {
				Log.d("cgy", "imagePath : " + path);
				// The path is put inside single quotes unescaped, then a media scan is requested
				// so that galleries index the new image.
				getMomlView().getRoot().runScript(reFunc + "('success', '"+fileName+"')");
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://"+fileName));
				context.sendBroadcast(intent);
	
			} else {
				getMomlView().getRoot().runScript(reFunc + "('fail', 'download fail')");
			}

			
			
		}
	}
	
	/**
	 * Parses x and y as doubles, converts them between the two named coordinate systems, and
	 * returns the result as "y,x", so the output order is the reverse of the input order.
	 */
	public String geoTrans(String type,String poType,String x , String y) {

		int srcType = getType(type);
		int dstType = getType(poType);

		GeoPoint inPoint = new GeoPoint(Double.parseDouble(x),Double.parseDouble(y));

		GeoPoint outPoint = GeoTrans.convert(srcType, dstType, inPoint);
		
		return outPoint.getY()+","+outPoint.getX();
	}

	/**
	 * Maps a system name to the code passed to GeoTrans.convert; an unknown name yields 0, the
	 * same as "GEO", and a null name throws from the switch.
	 */
	private int getType(String type) {
		int returnValue = 0 ;
		switch (type) {
			case "GEO": //IN 위도 경도(degree)
				returnValue = 0;
				break;
			case "KATEC" : //OUT KATEC 좌표
				returnValue = 1;
				break;
			case "TM" : //OUT TM 좌표
				returnValue = 2;
				break;
			case "GRS80"	: //OUT 경위도 좌표
				returnValue = 3;
				break;
			case "UTMK"	: //Google KEY 좌표(UTMK)
				returnValue = 4;
				break;

		}
		return returnValue;
	}

	public String getPositionFromAddress(String address) {
		// Geocoding uses the device's default locale.
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

		try {
			List<Address> addresses = geocoder.getFromLocationName(address,
					1);
			// The first geocoder match is taken. No match or an IOException yields ""; other
			// failures propagate.
			if (addresses == null || addresses.isEmpty()) return "";
			return (addresses.get(0).getLatitude() + "," + addresses.get(0).getLongitude());

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

	}
	
	/**
	 * Returns every match of the URL pattern in order; null input gives null, and no match gives
	 * an empty list.
	 */
	public static List<String> UrlHtml(String html) {
	    if(html == null) return null;
	    
	    List<String> splitHtml =  new ArrayList<String>();
	     
	    // The leading bracket is one character class, so its parentheses and "http" letters are
	    // literal characters, not groups. The only capture group is the trailing path.
	    final String URL_PATTERN = "[(http(s)?):\\/\\/(www\\.)?a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";

	    Pattern p = Pattern.compile(URL_PATTERN);
	    Matcher m = p.matcher(html);
	    while(m.find()) {
	    	// groupCount is 1 for this pattern, so each match contributes only group 0, the whole
	    	// matched text.
	    	for(int i = 0; i<m.groupCount();i++) {
	    		splitHtml.add(m.group(i));
	    		Log.d("MOML", "____" +m.group(i));
	    	}
	    }
	    
	    return splitHtml;
	}
	
	/**
	 * Returns the video id prefixed with "Y" for YouTube-style URLs and "V" for vimeo.com, or null
	 * when neither form is recognized or the input is null.
	 */
	public static String getVideoId(String url) {
		if(url == null) return null;

		// Lookbehind for watch?v=, /videos/ or embed/, then everything up to #, & or ?; for
		// "watch?v=abc123&t=5" the match is "abc123".
		String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

	    Pattern p = Pattern.compile(pattern);
	    Matcher m = p.matcher(url);
	    if(m.find()) {
	    	return "Y"+m.group(0);
	    } else {
	    	// youtu.be 주소
	    	if(url.contains("youtu.be")) {
	    		String replace = url.replace("https://", "");
	    		replace = replace.replace("http://", "");
	    		replace = replace.replace("www.", "");
	    		replace = replace.replace("youtu.be/", "");

	    		return "Y"+replace;
	    	} else if(url.contains("vimeo.com")) {
				// Same stripping for vimeo.com; whatever path remains becomes the id after "V".
				String replace = url.replace("https://", "");
				replace = replace.replace("http://", "");
				replace = replace.replace("www.", "");
				replace = replace.replace("vimeo.com/", "");

				return "V"+replace;
			}
	    	return null;
	    }
	}

	/**
	 * Groups thousands and drops the fraction with half-even rounding: 1234.5 becomes "1,234" and
	 * 1235.5 becomes "1,236". Grouping and separator characters follow the default locale.
	 */
	public static String comma(double value) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(value);
    }

	/**
	 * Inserts thousands separators into a numeric string without changing its digits; null, empty
	 * or non-numeric input gives "0".
	 */
	public static String comma(String value) {
		if(value == null || value.isEmpty())
			return "0";

		// A trailing ".0" is removed, so "1000.0" becomes "1000" before validation.
		if(value.endsWith(".0")) {
			value = value.replace(".0", "");
		}
		
		// Accepts an optional sign, an integer without leading zeros (or a single 0), an optional
		// fraction and an optional exponent; "01" or "1,000" return "0".
		if (!value.matches("^[-+]?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?$"))
			return "0";

		String str = value;
		
		// The anchor limits grouping to the leading integer digits, so the fraction is never
		// touched.
		Pattern ptn = Pattern.compile("(^[+-]?\\d+)(\\d{3})");		
		Matcher matcher = ptn.matcher(str);
		// Each pass puts a comma before the last three digits of the leading digit run:
		// "1234567.89" becomes "1234,567.89", then "1,234,567.89", then no run of four or more
		// digits is left.
		while (matcher.find()) {
		    str = matcher.replaceAll("$1,$2");
		    matcher.reset(str);
		}
		return str;
	}

	/**
	 * Formats for the device's default country; PhoneNumberUtils returns null when the number
	 * cannot be formatted.
	 */
	public static String formatPhoneNumber(String phoneNumber) {
	    final String locale = Locale.getDefault().getCountry();
	    return PhoneNumberUtils.formatNumber(phoneNumber, locale);
	}
	
	/**
	 * Decodes Base64 and builds the string in the platform default charset, which is UTF-8 on
	 * Android; invalid Base64 throws IllegalArgumentException.
	 */
	public static String decodeBase64(String base64) {
		return new String(Base64.decode(base64, Base64.DEFAULT));
	}

	/**
	 * Parses the date with the pattern, adds one day and re-formats it with the same pattern; any
	 * parse failure gives "".
	 */
	public String incrementDateByOne(String date, String pattern) {
		Date resultDate = new Date();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Calendar cal = Calendar.getInstance();
			cal.setTime(formatter.parse(date));
			// Calendar carries over months and years, so the last day of a month becomes the first
			// of the next.
			cal.add(Calendar.DATE, 1);
			resultDate = cal.getTime();
			Log.d("cgy", "incrementDateByOne : "+formatter.format(resultDate));
			return formatter.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Same as incrementDateByOne but one day earlier; the first of a month becomes the last day of
	 * the previous month.
	 */
	public String incrementDateBySubOne(String date, String pattern) {
		Date resultDate = new Date();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Calendar cal = Calendar.getInstance();
			cal.setTime(formatter.parse(date));
			cal.add(Calendar.DATE, -1);
			resultDate = cal.getTime();
			Log.d("cgy", "incrementDateByOne : "+formatter.format(resultDate));
			return formatter.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}


	//날짜의 달에 해당하는 마지막 날짜를 리턴
	public static String getCurrentEndDateOfMonth(String currentDate, String format){
		try {

			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Calendar cal = Calendar.getInstance();
			cal.setTime(formatter.parse(currentDate));
			// getActualMaximum uses the parsed month and year, so February gives 29 in a leap year
			// and 28 otherwise; other fields parsed from the input stay as they were.
			cal.set(Calendar.DATE,cal.getActualMaximum(Calendar.DATE));

			return formatter.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Removes every character except digits, dots and minus signs before parsing: "1,234 pts"
	 * gives 1234, while "12.5" fails integer parsing and gives 0. Empty input and any failure give
	 * 0.
	 */
	public static int getInt(String value){
		try {
			if(TextUtils.isEmpty(value)){
				return 0;
			}else return Integer.parseInt(value.replaceAll("[^0-9.-]",""));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same filtering as getInt for a long; any parse failure, such as "1-2", gives 0.
	 */
	public static long getLong(String value){
		try {
			if(TextUtils.isEmpty(value)){
				return 0;
			}else return Long.parseLong(value.replaceAll("[^0-9.-]",""));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Same filtering for a double: "$-3.5" gives -3.5; empty input or a failed parse gives 0.
	 */
	public static double getDouble(String value){
		try {
			if(TextUtils.isEmpty(value)){
				return 0;
			}else{
				return Double.parseDouble(value.replaceAll("[^0-9.-]",""));

			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Float version of the same filter, used by setEstimateStar for its score.
	 */
	public static float getFloat(String value){
		try {
			if(TextUtils.isEmpty(value)){
				return 0.0f;
			}else{
				return Float.parseFloat(value.replaceAll("[^0-9.-]",""));
			}
		} catch (Exception e) {
			return 0.0f;
		}
	}

	/**
	 * Keeps digits only, dropping signs and dots: "-12.5" gives "125". Null or empty gives "".
	 */
	public static String getNumbers(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value.replaceAll("[^0-9]", "");
		}
	}

	/**
	 * Picks one of eleven star images in half-point steps and returns the parsed score. 0.5 maps
	 * to star_1, 3.2 falls in (3.0, 3.5] and maps to star_7, and scores above 5 leave the image
	 * unchanged.
	 */
	public static float setEstimateStar(ImageView starImage, String estimate) {
		float result = getFloat(estimate);
		// Below 0.5, including 0 from text that cannot be parsed, shows star_0.
		if(result < 0.5d){
			starImage.setImageResource(R.drawable.star_0);
			return result;
		}
		else if(result <= 0.5d){
			starImage.setImageResource(R.drawable.star_1);
			return result;
		}
		else if(result <= 1.0d){
			starImage.setImageResource(R.drawable.star_2);
			return result;
		}
		else if(result <= 1.5d){
			starImage.setImageResource(R.drawable.star_3);
			return result;
		}
		else if(result <= 2.0d){
			starImage.setImageResource(R.drawable.star_4);
			return result;
		}
		else if(result <= 2.5d){
			starImage.setImageResource(R.drawable.star_5);
			return result;
		}
		else if(result <= 3.0d){
			starImage.setImageResource(R.drawable.star_6);
			return result;
		}
		else if(result <= 3.5d){
			starImage.setImageResource(R.drawable.star_7);
			return result;
		}
		else if(result <= 4.0d){
			starImage.setImageResource(R.drawable.star_8);
			return result;
		}
		else if(result <= 4.5d){
			starImage.setImageResource(R.drawable.star_9);
			return result;
		}
		else if(result <= 5.0d){
			starImage.setImageResource(R.drawable.star_10);
			return result;
		}
		return result;
	}

	public String getDistanceString(double userLat, double userLng, double storeLat,double storeLng ){

		// The distance from GeoTrans is scaled by 1000, taken as absolute and truncated to whole
		// metres.
		int distance = (int) Math.abs(GeoTrans.getDistancebyGeo(new GeoPoint(userLat, userLng), new GeoPoint(storeLat, storeLng)) * 1000);
		// A distance that truncates to zero is shown as "1m".
		if( distance <= 0 ) return "1m";

		// From 1000 m up it switches to kilometres with two decimals, so 1234 gives "1.23km" and
		// 999 gives "999m"; the decimal separator follows the default locale.
		if( distance >= 1000 )
			return String.format("%.2fkm", (distance / 1000.0));
		else if (distance < 1000)
			return String.valueOf(distance) + "m";

		return "1m";

	}

	public void createShortcut(String id, String title, String body, String pushUrl, String functionName) {

	}

	public void deleteShortcut(String id, String title, String body) {

	}

	public void createStartShortcut(String id, String title, String body, String pushUrl, String functionName) {

	}

	public void deleteStartShortcut(String id, String title, String body) {

	}
}
