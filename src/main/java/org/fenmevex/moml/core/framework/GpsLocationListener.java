/*
 * Turns each location fix into script events for a MOMLGpsDevice. onLocationChanged ignores fixes
 * unless the device is started. It clears the updates-requested flag so pending fallback tasks
 * stop, stores the fix, and runs the fallback provider function when one and a call context are
 * set. It then dispatches a key/value list of coordinates, geocoded address parts and accuracy,
 * and removes the device's GPS when no handler takes either event. The provider enable, disable
 * and status callbacks do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice;

public  class GpsLocationListener implements LocationListener {
	
	final MOMLGpsDevice device;
	/**
	 * @param device the device to set
	 */
	public GpsLocationListener( final MOMLGpsDevice device) {
		super();
		this.device = device;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(!MOMLGpsDevice.isStarted(this.device)){
			return;
		}
		// Clearing this flag makes GpsNetworkFallbackTask and GpsLastKnownFallbackTask return at
		// once if they run after this fix.
		MOMLGpsDevice.setUpdatesRequested(this.device, false);
		MOMLGpsDevice.setLastLocation(device, location);

		if(MOMLGpsDevice.getFallbackProvider(this.device) != null && MOMLGpsDevice.getCallContext(this.device)!=null){
			device.getMomlContext().getFuncManager().functionExecute(
					MOMLGpsDevice.getCallContext(this.device), MOMLGpsDevice.getFallbackProvider(this.device));
		}

    	// The list alternates key then value, ten pairs in all, so entry 2k is a key and entry
    	// 2k+1 its value; each address part is looked up from the stored latitude and longitude.
    	ArrayList<String> mapValue = new ArrayList<String>();
    	mapValue.add("latitude");
    	mapValue.add(Double.toString(MOMLGpsDevice.getLastLocation(device).getLatitude()));

    	mapValue.add("longitude");
    	mapValue.add(Double.toString(MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("address");
    	mapValue.add(device.address(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("country");
    	mapValue.add(device.country(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("adminArea");
    	mapValue.add(device.adminArea(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("subAdminArea");
    	mapValue.add(device.subAdminArea(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("locality");
    	mapValue.add(device.locality(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("subLocality");
    	mapValue.add(device.subLocality(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("thoroughfare");
    	mapValue.add(device.thoroughfare(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("subThoroughfare");
    	mapValue.add(device.subThoroughfare(MOMLGpsDevice.getLastLocation(device).getLatitude(),
    			MOMLGpsDevice.getLastLocation(device).getLongitude()));

    	mapValue.add("accuracy");
    	mapValue.add(Float.toString(MOMLGpsDevice.getLastLocation(device).getAccuracy()));

        // Both events are dispatched as separate statements, so an onChange handler still runs
        // when a gpsLocation handler exists.
        boolean foundGpsLocation = device.dispatchEvent("gpsLocation", mapValue);
        boolean foundOnChange = device.dispatchEvent("onChange", mapValue);
        
        if(foundGpsLocation || foundOnChange){
        	//keep update
        }else{
        	// Reached only when neither dispatch reported a handler, so updates continue only
        	// while some script listens.
        	device.removeGPS();
        }
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
