/*
 * Scheduled fallback for a GPS timeout: while the device still awaits a fix, it switches the
 * device to the network provider and, if that provider is enabled, requests updates from it for
 * the same listener.
 */
package org.fenmevex.moml.core.framework;

import android.location.LocationManager;

import org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice;

public  class GpsNetworkFallbackTask implements Runnable {
	
	final MOMLGpsDevice device;
	/**
	 * @param device the device to set
	 */
	public GpsNetworkFallbackTask( final MOMLGpsDevice device) {
		super();
		this.device = device;
	}
	
	@Override
    public void run() {
		if(!MOMLGpsDevice.isUpdatesRequested(device)){
			return;
		}
		// The provider name changes even when the network provider is disabled, so a later
		// GpsLastKnownFallbackTask lookup also queries it.
		MOMLGpsDevice.setProviderName(device, LocationManager.NETWORK_PROVIDER);
		// Do we have a provider?
		if(MOMLGpsDevice.getLocationManager(device).isProviderEnabled(MOMLGpsDevice.getProviderName(device))){
			//GPS Timeout use NETWORK_PROVIDER
			LogPrinter.printInfo("MOML",  "gps timeout. using NETWORK_PROVIDER.");
			// Updates arrive at most every 3000 ms or every 10 m of movement.
			MOMLGpsDevice.getLocationManager(device).requestLocationUpdates(MOMLGpsDevice.getProviderName(device), 3000, 10, device.locationListener);	
		}
    }
}
