package org.fenmevex.moml.framework.pub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.core.framework.ActiveCallback;
import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.MapCameraListener;
import org.fenmevex.moml.core.framework.MapFragment;
import org.fenmevex.moml.core.framework.MapInfoWindowListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Hosts a Google map fragment inside a layout control and fills it with markers taken from a data
 * source or added from script. The constructor checks the prerequisites and adds the fragment; on
 * any failure it sets an error on the context and returns, which leaves mapFragment null. Pending
 * MarkerOptions wait in markerOptions until updateImage receives their icon; placed Marker objects
 * are then kept in markers under the same key. The center, zoom and distance filter are held in
 * fields and applied to the map only once getMap returns a map.
 */
public class MOMLUIMapView2 extends BaseControlLayout implements ActiveCallback {

	public static ObjectApiInfo objApiInfo;
	/**
	 * Requested center, used when no map exists yet, and by reloadMarkers to position the camera.
	 */
	private double centerLatitude = 0, centerLongitude = 0;
	/**
	 * Origin of the distance filter in degrees, set only by setMarkVisibleDistance.
	 */
	private double originLatitude = 0, originLongitude = 0;
	/**
	 * Filter radius in metres; 0 disables the filter, so visibility is left untouched.
	 */
	private double visibleDistance = 0;
	/**
	 * Stored zoom; setMOMLAttribute starts it at 8 unless a zoomLevel attribute is given.
	 */
	private int zoomLevel = 0;
	// 아이콘이 정상적으로 로딩됬는가에 대해서 판단하기위해서..
	private boolean markerIconLoaded = false;
	/**
	 * Key to placed Marker: "mapview_<row>" for data-source rows and "mapview_user<n>" for markers
	 * added with addMarker.
	 */
	private HashMap markers = new HashMap();
	/**
	 * Key to MarkerOptions waiting for an icon; updateImage removes an entry when the image for
	 * its key arrives.
	 */
	private HashMap markerOptions = new HashMap();
	private MapFragment mapFragment = null;
	/**
	 * Source of the numbers in user marker keys; it starts at 0 and is never reset in this class.
	 */
	private int userMarkerCount;

	public MOMLUIMapView2(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(momlContext, parent, element);

		// The checks run in order: library class, API key, FragmentActivity, Play services. Only
		// if all pass is the fragment created.
		boolean bExistLibrary = true;

		// Check library and make instance for google map
		try {
			// Class.forName throws rather than returning null when the class is missing, so in
			// practice the catch clears the flag.
			if (Class.forName("com.google.android.gms.maps.SupportMapFragment") == null)
				bExistLibrary = false;
		} catch (Exception e) {
			bExistLibrary = false;
		}

		// if there are no library, show error message and return
		if (bExistLibrary == false) {
			getMomlContext().setError("mapview.create", "library load error",
			        "Google Play Service library is not found.");
			return;
		}

		String strApiKey = null;
		try {
			// If the manifest has no meta-data, metaData is null and the call throws; the catch
			// leaves strApiKey null, which gives the key error below.
			ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
			        PackageManager.GET_META_DATA);
			strApiKey = ai.metaData.getString("com.google.android.maps.v2.API_KEY");
		} catch (Exception e) {
		}

		if (strApiKey == null) {
			getMomlContext().setError("mapview.create", "map api key error",
			        "com.google.android.maps.v2.API_KEY not found.");
			return;
		}

		// if activity is not FragmentActivity class, set error and return
		Activity activity = MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView());
		if (activity instanceof FragmentActivity == false) {
			getMomlContext().setError("mapview.create", "map view create error",
			        "activity is not a kind of FragmentActivity class");
			return;
		}

		FragmentActivity activityFragment = (FragmentActivity) activity;

		// User must setup Google Play service.
		int googlePlayCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (googlePlayCheck != ConnectionResult.SUCCESS) {
			getMomlContext().setError("mapview.create", "map view create error", "Google Play service is not ready.");
			return;
		}

		if (activity != null) {
			FragmentManager fragmentManager = activityFragment.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			mapFragment = new MapFragment(getMomlContext(), this);

			String strContainerId = element.getAttrValue("containerId");
			// The containerId attribute becomes this view's id, and the fragment is added into it;
			// without the attribute the id is 999999, and a non-numeric value throws
			// NumberFormatException.
			this.setId(MOMLMisc.isNotEmpty(strContainerId) ? Integer.parseInt(strContainerId) : 999999);

			ft.add(this.getId(), mapFragment);
			// commit is asynchronous, so the fragment's map is not ready when the constructor
			// returns.
			ft.commit();

			// MapsInitializer.initialize(Context) is invoked through reflection
			try {
				// Failure here is only printed, and construction continues.
				Class cls = Class.forName("com.google.android.gms.maps.MapsInitializer");
				Method m = cls.getDeclaredMethod("initialize", new Class[] { Context.class });
				m.invoke(null, new Object[] { getContext() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs when the shared "mapview_marker" icon arrives. It builds one option per data-source row
	 * with that icon, then lets updateMarkers place those inside the visible region. Nothing in
	 * this class resets markerIconLoaded, so updateMarkers stays in its options branch from
	 * then on.
	 */
	private void loadMarkersWithIcon(Bitmap bm) {
		markerIconLoaded = true;

		// Keys use the row index, so skipped rows leave gaps: if row 2 has no latitude, there is
		// no "mapview_2".
		int nodeSize = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);
		XpathManager xm = new XpathManager();
		for (int i = 0; i < nodeSize; i++) {
			xm.setCurrentRow(getMomlContext().getId(), dataSourceId2, i);
			String strLatitude = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("latitudePath"));
			String strLongitude = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("longitudePath"));
			String strTitle = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("titlePath"));
			String strSnippet = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("snippetPath"));

			// Rows with an empty coordinate are skipped, but a non-numeric one makes parseDouble
			// throw.
			if (strLatitude.equalsIgnoreCase("") == true || strLongitude.equalsIgnoreCase("") == true) {
				continue;
			}

			LatLng latlng = new LatLng(Double.parseDouble(strLatitude), Double.parseDouble(strLongitude));

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latlng);

			if (MOMLMisc.isNotEmpty(strTitle))
				markerOption.title(strTitle);

			if (MOMLMisc.isNotEmpty(strSnippet))
				markerOption.snippet(strSnippet);

			// Every row gets the same bitmap, the shared icon passed in.
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(bm));

			markerOptions.put("mapview_" + i, markerOption);
		}

		updateMarkers();
	}

	/**
	 * Does nothing until the map exists. With the shared icon loaded, it adds options that lie
	 * inside the visible bounds and are not in markers yet; placed markers are kept there by key.
	 * Otherwise it filters placed markers by distance from the origin set in
	 * setMarkVisibleDistance.
	 */
	private void updateMarkers() {
		// the map is not available yet before onActive
		if ((mapFragment == null) || (mapFragment.getMap() == null))
			return;

		if (markerIconLoaded == true) {
			Iterator keyValuePairs = markerOptions.keySet().iterator();

			// The bounds are read once per call, so markers enter the map only when updateMarkers
			// runs again after the camera moves, for example through refreshMarkers.
			LatLngBounds viewRect = mapFragment.getMap().getProjection().getVisibleRegion().latLngBounds;

			while ((keyValuePairs.hasNext() == true)) {
				String optionKey = (String) keyValuePairs.next();
				MarkerOptions markerOption = (MarkerOptions) markerOptions.get(optionKey);

				// add new marker which is in the visible frame and has not
				// been added yet
				if ((viewRect.contains(markerOption.getPosition()) == true)
				        && (markers.containsKey(optionKey) == false)) {
					markerOption.visible(true);
					markers.put(optionKey, mapFragment.getMap().addMarker(markerOption));
				} else {
					markerOption.visible(false);
				}
			}
		} else {
			Iterator keyValuePairs = markers.keySet().iterator();

			while ((keyValuePairs.hasNext() == true)) {
				String nodeKey = (String) keyValuePairs.next();
				Marker marker = (Marker) markers.get(nodeKey);

				if (marker == null)
					continue;

				// User markers are always shown in this branch.
				if (nodeKey.startsWith("mapview_user") == false) {
					// The filter runs only when the distance is above zero. Otherwise visibility
					// is left as it was.
					if (visibleDistance > 0) {
						LatLng latlng = marker.getPosition();
						// distanceBetween writes the distance in metres to index 0; the other two
						// slots get bearings. With a radius of 500, a marker 620 m from the origin
						// is hidden.
						float distanceResults[] = new float[3];

						Location.distanceBetween(originLatitude, originLongitude, latlng.latitude, latlng.longitude,
						        distanceResults);

						if (distanceResults[0] <= visibleDistance) {
							marker.setVisible(true);
						} else {
							marker.setVisible(false);
						}
					}
				} else {
					marker.setVisible(true);
				}
			}
		}
	}

	/**
	 * Queues one option per row and requests that row's image under the same key; the marker
	 * appears on the map only when updateImage receives that image.
	 */
	private void loadDataSourceMarkers() {
		int nodeSize = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);
		XpathManager xm = new XpathManager();
		for (int i = 0; i < nodeSize; i++) {
			xm.setCurrentRow(getMomlContext().getId(), dataSourceId2, i);
			String strLatitude = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("latitudePath"));
			String strLongitude = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("longitudePath"));
			String strTitle = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("titlePath"));
			String strSnippet = xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("snippetPath"));

			if (strLatitude.equalsIgnoreCase("") == true || strLongitude.equalsIgnoreCase("") == true) {
				continue;
			}

			LatLng latlng = new LatLng(Double.parseDouble(strLatitude), Double.parseDouble(strLongitude));

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latlng);

			// Unlike loadMarkersWithIcon, this uses equals, so a null title or snippet throws
			// here.
			if (strTitle.equals("") == false)
				markerOption.title(strTitle);

			if (strSnippet.equals("") == false)
				markerOption.snippet(strSnippet);

			markerOptions.put("mapview_" + i, markerOption);

			// The image path comes per row from the imagePath xpath and is resolved against the
			// element's relative path.
			String strImagePath = MOMLMisc.resolveUrl(uiElement.getRelativePath(),
			        xm.xpathEvaluate(getMomlContext().getId(), getAttrValue("imagePath")));

			imageLoader.setImage(getMomlContext(), strImagePath, "mapview_" + i, this.getWidth(), this.getHeight(),
			        "SHOW");
		}
	}

	/**
	 * This runs the marker pass again, so markers that came into the visible bounds get placed.
	 */
	public static void refreshMarkers(MOMLUIMapView2 mapView) {
		mapView.updateMarkers();
	}

	/**
	 * These assign helpers only write fields and do not move the camera.
	 */
	public static void assignCenterLatitude(MOMLUIMapView2 mapView, double value) {
		mapView.centerLatitude = value;
	}

	public static void assignZoomLevel(MOMLUIMapView2 mapView, int value) {
		mapView.zoomLevel = value;
	}

	public static void assignCenterLongitude(MOMLUIMapView2 mapView, double value) {
		mapView.centerLongitude = value;
	}

	public String addMarker(String latitude, String longitude, String title, String snippet, String markerImagePath) {
		// The counter advances before validation, so an empty coordinate still uses up a number;
		// for example, after "mapview_user0" fails, the next key is "mapview_user1".
		String nodeKey = "mapview_user" + userMarkerCount++;

		if (latitude.equals("") == true || longitude.equals("") == true) {
			return "";
		}

		LatLng latlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latlng);

		if (title.equals("") == false)
			markerOption.title(title);

		if (snippet.equals("") == false)
			markerOption.snippet(snippet);

		// The option waits here until updateImage receives the icon for nodeKey and places the
		// marker.
		markerOptions.put(nodeKey, markerOption);

		if ((markerImagePath != null) && (markerImagePath.equals("") == false)) {
			String strMarkerPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), markerImagePath);
			imageLoader.setImage(getMomlContext(), strMarkerPath, nodeKey, this.getWidth(), this.getHeight(), "SHOW");
		} else {
			// With no image path, the built-in user marker image is requested.
			imageLoader.setImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/mapview/img/usermarker.png",
			        nodeKey, this.getWidth(), this.getHeight(), "SHOW");

		}

		// The key is returned at once, even though the marker exists only after its image loads.
		return nodeKey;
	}

	/**
	 * Clears the map and both tables, then rebuilds. It needs mapFragment and its map to be
	 * non-null, because it calls getMap without a check.
	 */
	void reloadMarkers() {
		mapFragment.getMap().clear();

		markers.clear();
		markerOptions.clear();

		// With no imagePath attribute, only the shared icon is requested; updateImage then builds
		// every row with it through loadMarkersWithIcon.
		if ((getAttrValue("imagePath") == null) || (getAttrValue("imagePath").equals("") == true)) {
			imageLoader.setImage(getMomlContext(), "embed:/org_fenmevex_moml_framework/mapview/img/marker.png",
			        "mapview_marker", this.getWidth(), this.getHeight(), "SHOW");
		} else {
			loadDataSourceMarkers();
		}

		try {
			// This blocks the calling thread for 300 ms before the camera moves.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The camera goes to the stored center and not to the data's bounds; newLatLng leaves the
		// zoom as it is.
		mapFragment.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(centerLatitude, centerLongitude)));
	}

	@Override
	public void destroyView() {
		// The map may not exist if the constructor stopped early or onActive has not run.
		if (mapFragment != null && mapFragment.getMap() != null) {
			mapFragment.getMap().clear();
		}

		if (markers != null) {
			markers.clear();
		}

		if (markerOptions != null) {
			markerOptions.clear();
		}

		super.destroyView();
	}

	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new MapCameraListener(this);
	}

	/**
	 * Returns the live camera target when a map exists, else the stored center, as "lat,lon"; for
	 * example, 37.5 and 127.0 give "37.5,127.0".
	 */
	public String getCenter() {
		if (mapFragment != null) {
			GoogleMap map = mapFragment.getMap();
			
			if (map != null) {
				LatLng latlng = map.getCameraPosition().target;
				
				StringBuilder sb = new StringBuilder();
				sb.append(latlng.latitude);
				sb.append(",");
				sb.append(latlng.longitude);
				
				return sb.toString();
			}
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(centerLatitude);
		sb.append(",");
		sb.append(centerLongitude);
		
		return sb.toString();
	}

	public double getCenterLatitude() {
		if (mapFragment != null) {
			GoogleMap map = mapFragment.getMap();
			
			if (map != null) {
				return map.getCameraPosition().target.latitude;
			}
		}
		
		return centerLatitude;
	}

	public double getCenterLongitude() {
		if (mapFragment != null) {
			GoogleMap map = mapFragment.getMap();
			
			if (map != null) {
				return map.getCameraPosition().target.longitude;
			}
		}
		
		return centerLongitude;
	}

	/**
	 * Terrain, none and any other type map to "".
	 */
	public String getMapType() {
		if ((mapFragment == null) || (mapFragment.getMap() == null)) {
			return "";
		} else {
			int nMapType = mapFragment.getMap().getMapType();

			if (nMapType == GoogleMap.MAP_TYPE_NORMAL) {
				return "default";
			} else if (nMapType == GoogleMap.MAP_TYPE_SATELLITE) {
				return "satellite";
			} else if (nMapType == GoogleMap.MAP_TYPE_HYBRID) {
				return "default|satellite";
			} else {
				return "";
			}
		}
	}

	/**
	 * Reads the stored field, not the camera, so a zoom level of 8 gives "8" whatever the map
	 * shows.
	 */
	public String getZoomLevel() {
		return "" + zoomLevel;
	}

	@Override
	public void onActive() {
		if (mapFragment == null) {
			return;
		}

		// The map type and markers are set before the listeners are attached, and the zoom is
		// applied last with an animation.
		setMapType(getAttrValue("mapType"));
		reloadMarkers();

		mapFragment.getMap().setOnInfoWindowClickListener(new MapInfoWindowListener(this));
		mapFragment.getMap().setOnCameraChangeListener(getCameraChangeListener());
		setZoomLevel(getAttrValue("zoomLevel"));
	}

	public void removeMarker(String nodeKey) {
		if ((nodeKey == null) || (nodeKey.equals("") == true)) {
			return;
		}

		// Only placed markers are removed; a marker whose image has not loaded yet is not
		// in markers.
		Marker marker = (Marker) markers.get(nodeKey);
		if (marker == null)
			return;
		marker.remove();
		markers.remove(nodeKey);
	}

	public void setCenter(String center) {
		if (MOMLMisc.isNotEmpty(center)) {
			// Exactly two comma parts are needed; "37.5,127.0" works, but "37.5" or "1,2,3" is
			// ignored. parseDouble trims surrounding spaces.
			String[] pos = center.split(",");

			if (pos.length == 2) {
				setCenter(pos[0], pos[1]);
			}
		}
	}

	public void setCenter(String strCenterLatitude, String strCenterLongitude) {
		if ((strCenterLatitude == null) || (strCenterLongitude == null) || strCenterLatitude.equals("")
		        || strCenterLongitude.equals("")) {
			return;
		}

		// The fields are set even without a map, so getCenter and a later reloadMarkers use them.
		centerLongitude = Double.parseDouble(strCenterLongitude);
		centerLatitude = Double.parseDouble(strCenterLatitude);

		if (mapFragment != null) {
			GoogleMap map = mapFragment.getMap();
			
			if (map != null) {
				map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(centerLatitude, centerLongitude)));
			}
		}
	}

	public void setCenterLatitude(double latitude) {
		// The value is passed as text through setCenter, keeping the current longitude.
		setCenter("" + latitude, "" + centerLongitude);
	}

	public void setCenterLongitude(double longitude) {
		setCenter("" + centerLatitude, "" + longitude);
	}

	public void setDataSource(String dataSourceId) {
		if (dataSourceId == null || dataSourceId.equals("")) {
			return;
		}

		// The rebuild below needs the fragment's map and is skipped until it exists; onActive
		// rebuilds then.
		setDataSource(new CallContext(this), dataSourceId);

		try {
			// This blocks for 300 ms before the markers are rebuilt.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if ((mapFragment != null) && (mapFragment.getMap() != null))
			reloadMarkers();
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		String centerLat = parseLayoutAttrScript("latitude");
		String centerLon = parseLayoutAttrScript("longitude");
		
		if (MOMLMisc.isNotEmpty(centerLat) && MOMLMisc.isNotEmpty(centerLon)) {
			setCenter(centerLat, centerLon);
		}
		
		// center is applied after latitude and longitude, so it wins when both are given.
		String center = parseLayoutAttrScript("center");
		
		if (MOMLMisc.isNotEmpty(center)) {
			setCenter(center);
		}

		String dataSourceAttr = getAttrValue("dataSource");
		setDataSource(new CallContext(this), dataSourceAttr);

		zoomLevel = 8;

		if ((getAttrValue("zoomLevel") != null) && (getAttrValue("zoomLevel").equals("") == false)) {
			// A non-numeric zoomLevel attribute throws NumberFormatException.
			zoomLevel = Integer.parseInt(getAttrValue("zoomLevel"));
		}

		addEventListener(new CallContext(this), "onAnnTouched", getAttrValue("onAnnTouched"));
	}

	public void setMapType(String mapType) {
		if ((mapFragment == null) || (mapFragment.getMap() == null)) {
			return;
		} else {
			if (MOMLMisc.equalsOrBothEmpty(mapType, "default")) {
				mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else if (MOMLMisc.equalsOrBothEmpty(mapType, "satellite")) {
				mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else if ((MOMLMisc.equalsOrBothEmpty(mapType, "default|satellite")) || (MOMLMisc.equalsOrBothEmpty(mapType, "satellite|default"))) {
				mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else {
				mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		}
	}

	/**
	 * Sets the distance filter used by updateMarkers before the shared icon loads. The distance
	 * is in metres, so "500" hides placed row markers more than 500 m from the origin. All three
	 * values are parsed before any is stored, so a bad number keeps the previous filter.
	 */
	public void setMarkVisibleDistance(String originLatitude, String originLongitude, String distance) {
		if ( (originLatitude == null) || (originLongitude == null) || (distance == null) ||
				originLatitude.equals("") || originLongitude.equals("") || distance.equals("")) {
			return;
		}

		// Nothing is stored before all three parse.
		double tmpOriginLatitude = Double.parseDouble(originLatitude);
		double tmpOriginLongitude = Double.parseDouble(originLongitude);
		double tmpDistance = Double.parseDouble(distance);
		
		if((originLatitude.equals("") == false) && (originLongitude.equals("") == false) && (distance.equals("") == false)) {
			this.originLatitude = tmpOriginLatitude;
			this.originLongitude = tmpOriginLongitude;
			this.visibleDistance = tmpDistance;
			
			updateMarkers();
		}
	}

	public void setMoveIndex(int index) {
	}

	public void setZoomLevel(String strZoomLevel) {
		if ((strZoomLevel == null) || (strZoomLevel.equals("") == true)) {
			return;
		}

		// The value is stored even without a map, and getZoomLevel reports it; with a map, the
		// camera zooms over 300 ms.
		zoomLevel = Integer.parseInt(strZoomLevel);
		
		if ((mapFragment != null) && (mapFragment.getMap() != null)) {
			mapFragment.getMap().animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 300, null);
		}
	}

	@Override
	public void updateImage(String nodeKey, Drawable image, String imagePath) {
		if (markerOptions != null) {
			MarkerOptions markerOption = (MarkerOptions) markerOptions.get(nodeKey);

			// The pending option is removed before the image is checked, so a null or non-bitmap
			// image means that key never gets a marker.
			markerOptions.remove(nodeKey);

			if ((image == null) || !(image instanceof BitmapDrawable)) {
				return;
			}

			Bitmap bm = ((BitmapDrawable) image).getBitmap();

			if ((bm != null) && (markerOption != null)) {
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(bm));
			}

			// The shared key has no option of its own, so markerOption is null here and the bitmap
			// goes to loadMarkersWithIcon. A null image returned earlier and leaves
			// markerIconLoaded false.
			if (nodeKey.equals("mapview_marker")) {
				loadMarkersWithIcon(bm);
			} else {
				// Without a map, the image is not used, because its option was already removed.
				if ((mapFragment != null) && (mapFragment.getMap() != null) && (markerOption != null)) {
					Marker m = mapFragment.getMap().addMarker(markerOption);
					markers.put(nodeKey, m);
				}
			}
		}
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// Registers the control's script API on the first call and caches it for later calls.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("MAPVIEW2", "1.1.6", "1.1.1", "",
			        MOMLUIMapView2.class.getSuperclass());
			objApiInfo.registerProperty("center", null, "1.1.6", "1.1.6", "");
			objApiInfo.registerProperty("centerLatitude", null, "1.1.6", "1.1.6", "");
			objApiInfo.registerProperty("centerLongitude", null, "1.1.6", "1.1.6", "");
			objApiInfo.registerProperty("mapType", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("zoomLevel", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("myLocation", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");

			objApiInfo.registerMethod("moveIndex", "setMoveIndex", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("MyLocationMove", "getMyLocationMove", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("addMarker", "addMarker", 5, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("removeMarker", "removeMarker", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setCenter", "setCenter", 2, "1.0.0", "1.0.0", "");

			// The capitalised and lowercase longitude and latitude names are registered against
			// the centerLongitude and centerLatitude properties.
			objApiInfo.registerProperty("Longitude", "centerLongitude", "1.0.0", "1.0.0", "1.1.6");
			objApiInfo.registerProperty("Latitude", "centerLatitude", "1.0.0", "1.0.0", "1.1.6");
			objApiInfo.registerProperty("longitude", "centerLongitude", "1.1.6", "1.1.6", "1.1.6");
			objApiInfo.registerProperty("latitude", "centerLatitude", "1.1.6", "1.1.6", "1.1.6");
		}

		return objApiInfo;
	}
}
