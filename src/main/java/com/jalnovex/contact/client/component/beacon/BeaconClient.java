/*
 * Exposes beacon monitoring to the script layer as an object named "beacon". Script calls add
 * entries to and remove entries from an in-memory beacon list. startMonitor hands that list, with
 * a layout string, to the application object, and stopMonitor also delegates to the application.
 * canMonitor only inspects the local Bluetooth adapter.
 */
package com.jalnovex.contact.client.component.beacon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.jalnovex.contact.client.JalnovexApplication;

import java.util.ArrayList;
import java.util.Iterator;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class BeaconClient extends DefaultObjectComponent {
	
	private final static String TAG = "BeaconClient";
	
	public static BeaconManager beaconManager;
	public static RegionBootstrap regionBootstrap;
	
	/**
	 * Filled by addBeacon and pruned by removeBeacon; addBeacon does no lookup, so the same beacon
	 * can be stored more than once.
	 */
	ArrayList<BeaconItem> mBeacons = new ArrayList<BeaconItem>();
	
	
	public BeaconClient() {
	}
	
	public void initBase(Context context, MOMLComponent component, Object userObj, MOMLObject object) {
		super.initBase(context, component, userObj, object);
		
	}

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		// The third argument of each registerMethod call equals the parameter count of the Java
		// method of that name, for example 11 for addBeacon and 0 for canMonitor.
		ObjectApiInfo coreObjInfo = ObjectApiInfo.createObjectApiInfo("beacon", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		
        coreObjInfo.registerMethod(new String("startMonitor"), null, 1, "1.0.0", "1.0.0", "");
        coreObjInfo.registerMethod(new String("stopMonitor"), null, 0, "1.0.0", "1.0.0", "");
        coreObjInfo.registerMethod(new String("canMonitor"), null, 0, "1.0.0", "1.0.0", "");
        coreObjInfo.registerMethod(new String("addBeacon"), null, 11, "1.0.0", "1.0.0", "");
        coreObjInfo.registerMethod(new String("removeBeacon"), null, 3, "1.0.0", "1.0.0", "");
        
        return coreObjInfo;
    }
	
	/**
	 * Uses the host object when it is an activity, otherwise falls back to the application's
	 * current activity.
	 */
	public Activity getActivity() {
        if (userObj instanceof Activity)
            return (Activity) userObj;

        return JalnovexApplication.getCurrentActivity();   			
	}
	
	/**
	 * Returns null when the host object is neither a proxy nor a view, so callers must check.
	 */
	public MOMLView getMomlView() {
        if (userObj instanceof IMOMLBaseActivityProxy)
            return ((IMOMLBaseActivityProxy)userObj).getMomlView();
        else if (userObj instanceof MOMLView)
            return (MOMLView)userObj;

        return null;
    }
	
	//================================================================================================================
    //== JavaScript API Func
	//================================================================================================================
	public void startMonitor(final String beaconLayout) {
		
		JalnovexApplication application = JalnovexApplication.getJalnovexApplicationContext();
		// The list object itself is passed here, not a copy of it.
		application.startMonitor(mBeacons, beaconLayout);
		
	}

	public String canMonitor() {
		// Returns strings rather than booleans; "false" covers both a device with no adapter
		// (null) and an adapter that is switched off.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (btAdapter != null && btAdapter.isEnabled()) {
			return "true";
		} else {
			return "false";
		}
	}
	
	public void stopMonitor() {
		JalnovexApplication application = JalnovexApplication.getJalnovexApplicationContext();
		application.stopMonitor();
	}
    
	public void addBeacon(
			final String _Uuid,
			final String _Identifier,
			final String _Major,
			final String _Minor,
			final String _AlertTypeEntry,
			final String _AlertLevelEntry,
			final String _AlertMsgEntry,
			final String _AlertTitle,
			final String _Intent,
			final String _AlertType,
			final String _AlertSoundUrl) {
		
		// Both numbers are parsed before anything is stored, so a non-numeric major or minor
		// throws NumberFormatException and leaves the list unchanged.
		int intMajor = Integer.parseInt(_Major);
		int intMinor = Integer.parseInt(_Minor);
		
		mBeacons.add(new BeaconItem(
				_Uuid,
				_Identifier,
				intMajor,
				intMinor,
				_AlertTypeEntry,
				_AlertLevelEntry,
				_AlertMsgEntry,
				_AlertTitle,
				_Intent,
				_AlertType,
				_AlertSoundUrl
				));
	}
	
	public void removeBeacon(
			final String _Uuid,
			final String _Major,
			final String _Minor) {
		String tmpUuid = _Uuid;
		
		// Remove through the iterator so the list can be modified while walking it
		Iterator<BeaconItem> iterator = mBeacons.iterator();
		while (iterator.hasNext()) {
			BeaconItem item = iterator.next();
			// Every matching entry is removed, not just the first, so duplicates go together. The
			// UUID compare ignores case, and major and minor are parsed only after a UUID match;
			// for example "5" and "7" remove the items with major 5 and minor 7.
			if (item.uuid.equalsIgnoreCase(tmpUuid)
					&& item.major == Integer.parseInt(_Major)
					&& item.minor == Integer.parseInt(_Minor)) {
				iterator.remove();
			}
		}
	}
}
