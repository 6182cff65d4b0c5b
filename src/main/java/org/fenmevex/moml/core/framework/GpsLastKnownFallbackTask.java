/*
 * Scheduled fallback that feeds the provider's last known location to the device's listener as if
 * it were a new fix, but only while the GPS device is still waiting for one. It returns early once
 * GpsLocationListener has received a location, because that clears the updates-requested flag.
 */
package org.fenmevex.moml.core.framework;

import android.location.Location;

import org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice;

public  class GpsLastKnownFallbackTask implements Runnable {
	
	final MOMLGpsDevice device;
	/**
	 * @param device the device to set
	 */
	public GpsLastKnownFallbackTask( final MOMLGpsDevice device) {
		super();
		this.device = device;
	}
	
	@Override
    public void run() {
		if(!MOMLGpsDevice.isUpdatesRequested(device)){
			return;
		}
		//Now use last known location
		LogPrinter.printInfo("MOML",  "gps timeout. using last known location.");
		Location location = MOMLGpsDevice.getLocationManager(device).getLastKnownLocation(MOMLGpsDevice.getProviderName(device));
		// A null last location is only logged; no event is raised.
		if(location!=null){
			device.locationListener.onLocationChanged(location);
		}else{
			LogPrinter.printInfo("MOML",  "LastKnownLocation is null.");
		}
	}
}
