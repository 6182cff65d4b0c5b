/*
 * Builds a cached script API descriptor for a map control on the first call to getObjectApiInfo,
 * registering two properties and two methods, and returns that same static instance on every later
 * call.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIMapView {
	public static ObjectApiInfo objApiInfo;

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("MAPVIEW", "1.0.0", "1.0.0", "",
			        MOMLUIMapView.class.getSuperclass());
			objApiInfo.registerProperty("Longitude", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("Latitude", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("moveIndex", "setMoveIndex", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("MyLocationMove", "getMyLocationMove", 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}
}
