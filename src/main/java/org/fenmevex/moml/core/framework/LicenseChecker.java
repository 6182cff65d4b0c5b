/*
 * Decides whether the app may keep running on this device and ends the process when it may not.
 * The result of MOMLContext.checkDevice is used first. Only for other results does it compare the
 * device's Android ID with a fixed list, and only when the initializer class can be loaded.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class LicenseChecker {
	private static String initializerName = "MOMLUIInitializer";
    public static boolean verifyDevice(Context context) {
		// A result of 0 exits, 1 accepts, and any other value goes on to the ID check.
		int result = MOMLContext.checkDevice(context);
		if (result == 0) {
			System.exit(-1);
    		return false;
		} else if (result == 1) {
			return true;
		}
		String[] androidIds = {"~",
				"9774d56d682e549c",
				"84121a79dc669a08",
				"d845d8ce2ae92ec7",
				"c3d884c38321c993",
				"7edb4fc98099eb8e",
				"d63cf6ae638e1ee7",
				};
    	Class<?> initializerClass = null;
    	try {
			initializerClass = Class.forName("org.fenmevex.moml.framework.core." + initializerName);
		} catch (Exception e) {
		}
		// When the initializer class cannot be loaded, the device is accepted without the ID
		// check.
		if (initializerClass == null) {
			return true;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		if (MOMLMisc.isNotEmpty(androidId)) {
			for (int i=0; i<androidIds.length; i++) {
        		if (androidId.equals(androidIds[i])) {
        			return true;
        		}
        	}
		}
		// Reached when no listed ID matched, including when the ID fails isNotEmpty.
		Log.d("MOMLUIInitializer", "Android ID:" + androidId);
		System.exit(-1);
		return false;
    }
}
