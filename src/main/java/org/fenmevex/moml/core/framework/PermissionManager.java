/*
 * Maps framework permission names to Android permissions, reports their state as words and asks
 * the user for missing ones synchronously. checkPermission classifies a permission as unknown,
 * notConfigured, error, granted, denied or unasked, and the request methods act on that word. For
 * unasked permissions they fire a system request and then spin a nested message loop through
 * LoopController. onRequestPermissionsResult finds the PermissionRequest by its code, records
 * whether every result was granted and quits that loop. pendingRequests is filled by
 * PermissionRequest's constructor.
 */
package org.fenmevex.moml.core.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;

public class PermissionManager {
	/**
	 * Incremented for each PermissionRequest, whose code is the seed modulo 256; the first code is
	 * 20151103 % 256 = 63, and codes repeat after 256 requests.
	 */
	static int requestCodeSeed = 20151103;
	HashMap pendingRequests = new HashMap();

	public PermissionManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}

	/**
	 * Listed aliases map to Android permission constants, any other name passes through unchanged,
	 * and null yields an empty name.
	 */
	private String mapPermission(String permission) {
		String ret = permission;
		if (permission == null) {
			return "";
		}
		if (permission.equals("location") || permission.equals("device.gps")) {
			ret = Manifest.permission.ACCESS_FINE_LOCATION;
		} else if (permission.equals("device.sms") || permission.equals("sms")) {
			ret = Manifest.permission.SEND_SMS;
		} else if (permission.equals("camera")) {
			ret = Manifest.permission.CAMERA;
		} else if (permission.equals("device.id")) {
			ret = Manifest.permission.READ_PHONE_STATE;
		}
		return ret;
	}

	public String checkPermission(String permission) {
		String momlPermission = mapPermission(permission);
		Context context = momlContext.getMomlView().getContext();
		PermissionInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPermissionInfo(momlPermission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A permission the platform does not know at all is reported as unknown before the
		// manifest is checked.
		if (pinfo == null) {
			return "unknown";

		}
		int i;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			for (i = 0; i < packageInfo.requestedPermissions.length; i++) {
				if (packageInfo.requestedPermissions[i].equals(momlPermission)) {
					break;
				}
			}
			// The loop reached the end without a match, so the app's requested permissions do not
			// include it.
			if (i == packageInfo.requestedPermissions.length) {
				return "notConfigured";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "error";
		}
		Activity activity = MOMLContextManager.getInstance().getActivity(momlContext.getMomlView());

		try {
			if (ContextCompat.checkSelfPermission(activity, momlPermission) == PackageManager.PERMISSION_GRANTED) {
				return "granted";
			}
			// Not granted: if the system would show a rationale, the user has refused before and
			// it is reported as denied; otherwise it is unasked.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, momlPermission)) {
				return "denied";
			} else {
				return "unasked";
			}
		} catch (Error e) {
			e.printStackTrace();
			return "granted";
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		PermissionRequest request = (PermissionRequest) pendingRequests.get(requestCode);
		if (request != null) {
			pendingRequests.remove(requestCode);
			int i;
			for (i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					break;
				}

			}
			// Granted only when at least one result exists and all are granted; for example,
			// results [granted, denied] stop at i = 1 and leave granted false.
			if (i > 0 && i == grantResults.length) {
				request.granted = true;
			}
			// Unblocks the request method that is waiting in runLoop.
			request.loop.quitLoop();
		}
	}

	private MOMLContext momlContext;

	public boolean requestPermission(String permission, String refId) {
		String err = checkPermission(permission);
		String momlPermission = mapPermission(permission);

		if (err.equals("notConfigured")) {
			momlContext.setError(refId, "permission error", "\"" + momlPermission + "\"");
			return false;
		} else if (err.equals("unasked")) {
			PermissionRequest request = new PermissionRequest(this);
			Activity activity = MOMLContextManager.getInstance().getActivity(momlContext.getMomlView());
			ActivityCompat.requestPermissions(activity, new String[] { momlPermission }, request.requestCode);

			// Blocks in a nested message loop until onRequestPermissionsResult with this request's
			// code quits it.
			request.loop.runLoop();
			return request.granted;
		} else if (err.equals("granted")) {
			return true;
		} else if (err.equals("denied")) {
			return false;
		} else if (err.equals("error")) {
			return false;
		}
		// An unknown state also ends here as false.
		return false;
	}

	public boolean requestPermissions(String[] permissions, String refId) {
		ArrayList unaskedList = new ArrayList<>();
		int grantedCount = 0;
		for (int i = 0; i < permissions.length; i++) {
			String err = checkPermission(permissions[i]);
			// Any notConfigured, denied or error entry ends the whole call with false; only
			// unasked entries are requested, and granted ones are counted.
			if (err.equals("notConfigured")) {
				momlContext.setError(refId, "permission error", "\"" + permissions[i] + "\"");
				return false;
			} else if (err.equals("unasked")) {
				unaskedList.add(permissions[i]);
			} else if (err.equals("granted")) {
				grantedCount++;
			} else if (err.equals("denied")) {
				return false;
			} else if (err.equals("error")) {
				return false;
			}
		}
		if (unaskedList.size() > 0) {
			PermissionRequest request = new PermissionRequest(this);
			Activity activity = MOMLContextManager.getInstance().getActivity(momlContext.getMomlView());
			ActivityCompat.requestPermissions(activity, (String[]) unaskedList.toArray(new String[unaskedList.size()]), request.requestCode);

			request.loop.runLoop();
			return request.granted;
		}
		// With nothing to ask, the result is true only if every entry was granted; an unknown
		// entry counts as neither.
		return (grantedCount == permissions.length);
	}
}
