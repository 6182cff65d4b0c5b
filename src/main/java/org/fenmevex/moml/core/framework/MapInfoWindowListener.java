/*
 * Turns a tap on a marker's info window into an onAnnTouched event on the map view.
 */
package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.ui.MOMLUIMapView2;

public class MapInfoWindowListener implements GoogleMap.OnInfoWindowClickListener {

	final MOMLUIMapView2 view;

	public MapInfoWindowListener(MOMLUIMapView2 _mapContext) {
		view = _mapContext;
	}

	public void onInfoWindowClick(Marker marker)
	{
		// The event data is a flat list of alternating names and values; index is always 0, and
		// title is the marker's title.
		ArrayList<String> evObj = new ArrayList<String>();
		evObj.add("index");
		evObj.add("0");
		evObj.add("title");
		evObj.add(marker.getTitle());

		view.dispatchEvent("onAnnTouched", evObj);
	}
}
