/*
 * Copies each new camera position of the map into the MOMLUIMapView2's center latitude, longitude
 * and zoom level, then refreshes its markers.
 */
package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView2;

public class MapCameraListener implements GoogleMap.OnCameraChangeListener {

	final MOMLUIMapView2 view;

	public MapCameraListener(MOMLUIMapView2 _mapContext) {
		view = _mapContext;
	}

	public void onCameraChange(CameraPosition cameraPosition)
    {
    	LatLng _center = cameraPosition.target;
		MOMLUIMapView2.assignCenterLatitude(view, _center.latitude);
		MOMLUIMapView2.assignCenterLongitude(view, _center.longitude);
		// The float zoom is truncated to an int, so 12.8 becomes 12.
		MOMLUIMapView2.assignZoomLevel(view, (int)cameraPosition.zoom);
        MOMLUIMapView2.refreshMarkers(view);
    }
}
