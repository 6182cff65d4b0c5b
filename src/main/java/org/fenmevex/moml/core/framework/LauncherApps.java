/*
 * Lists the apps that have a launcher activity and reports the label, APK modification date and
 * version name of the one at a given index. The list is queried from the package manager on first
 * use and kept for the life of the object.
 */
package org.fenmevex.moml.core.framework;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class LauncherApps {

	private MOMLContext momlContext;
	private PackageManager packageManager;
	private List launchers;


	public LauncherApps(MOMLContext momlContext) {
		this.momlContext = momlContext;

	}


	private void loadLaunchers() {
		// Once the package manager is set the query is not repeated, so apps installed later do
		// not appear.
		if (packageManager == null) {
			packageManager = momlContext.getMomlView().getContext().getPackageManager();
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			launchers = packageManager.queryIntentActivities(i, 0);
		}

	}


	public String getAppLabel(int index) {
		loadLaunchers();
		// Only the upper bound is checked, so a negative index throws from List.get instead of
		// returning an empty string.
		if (launchers.size() > index) {
			ResolveInfo ri = (ResolveInfo) launchers.get(index);
			return ri.loadLabel(packageManager).toString();
		}
		return "";
	}


	public String getAppModifiedDate(int index) {
		loadLaunchers();
		if (launchers.size() > index) {
			ResolveInfo ri = (ResolveInfo) launchers.get(index);
			ActivityInfo ai = ri.activityInfo;
			File f = new File(ai.applicationInfo.sourceDir);
			if (f.exists()) {
				// The date is the last-modified time of the APK file, formatted as yyyy-MM-dd in
				// the default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				return sdf.format(f.lastModified());
			}
		}
		return "";
	}

	public String getAppVersion(int index) {
		loadLaunchers();
		if (launchers.size() > index) {
			ResolveInfo ri = (ResolveInfo) launchers.get(index);
			ActivityInfo ai = ri.activityInfo;
			try {
				// An app whose package can no longer be found returns an empty string.
				PackageInfo pi = packageManager.getPackageInfo(ai.applicationInfo.packageName, 0);
				return pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
