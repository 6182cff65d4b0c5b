/*
 * Hosts a Google MapView inside a script-driven UI component and exposes map operations (centring,
 * markers, clustering, a path line, a radius circle) as registered script methods. createView
 * builds the container and marker list, onInitialUpdate reads component properties and creates the
 * MapView, and onMapReady later stores the map, builds the cluster manager and runs the onMapLoad
 * script, so map-dependent methods only work after that callback. addMarker only queues
 * MarkerItems; cluster or clusterNoMove hands them to the cluster manager, whose IconRenderer
 * draws single items with downloaded images and groups of five or more as clusters. Camera-idle
 * events keep the optional centre circle and its distance label on the camera target.
 */
package com.jalnovex.contact.client.component.CMapView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class CMapViewContainer extends DefaultUIComponent implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, ClusterManager.OnClusterItemClickListener {
	
	/**
	 * Root view returned by createView; onInitialUpdate adds the MapView to it, so createView must
	 * run before onInitialUpdate.
	 */
	RelativeLayout relativeLayout;

	/**
	 * Script function name run at the end of onMapReady; onInitialUpdate stores it with a
	 * "function." prefix.
	 */
	private String mOnLoad = "";
	/**
	 * Last centre set from properties or by setCenter/setCenterZoom, latitude then longitude;
	 * setCenterCircle places a new circle here rather than at the camera target.
	 */
	private Double mCenterLat;
	private Double mCenterLon;
	/**
	 * Parsed from the zoomLevel property: 13 when the property is empty, left at 0 when it is
	 * absent.
	 */
	private int mZoomLevel;
	private String mOnClickMarker = "";

	/**
	 * Created in onMapReady because it needs the map, so it is null until that callback has run.
	 */
	private ClusterManager<MarkerItem> mClustermanger;

	private LinkedHashMap<String, Marker> visibleMarkers = new LinkedHashMap<String, Marker>();
	private Context context;
	private boolean mLiteMode = false;
	/**
	 * Every item added by addMarker, in insertion order; cluster and clusterNoMove feed the whole
	 * list to the cluster manager, and showPath follows this order.
	 */
	private ArrayList<MarkerItem> markers;

	/**
	 * Circle and text label created by setCenterCircle; both are null when no circle is shown, so
	 * onCameraIdle and onMarkerClick skip them.
	 */
	private Circle centerCircle = null;
	/**
	 * True when setCenterCircle got radius 0, so the radius tracks the visible map on each camera
	 * idle; otherwise radiusUser holds the fixed radius in metres.
	 */
	private boolean radiusOnMoveCamera = false;
	private Marker radiusMarker = null;
	private int radiusUser = 0;

	/**
	 * Uses the component's host object when it is an Activity, otherwise the application's current
	 * activity; layout inflation, icon generators and permission checks all go through this.
	 */
	public Activity getActivity(){
		if(userObj instanceof Activity){
            return (Activity) userObj;
        }else{
            return JalnovexApplication.getCurrentActivity();
        }
	}
	
	/**
	 * Resolves the MOML view from the host: through the proxy, directly when the host is the view,
	 * or null for any other host type.
	 */
	public MOMLView getMomlView(){
		if(userObj instanceof IMOMLBaseActivityProxy){
			return ((IMOMLBaseActivityProxy)userObj).getMomlView();
		}else if(userObj instanceof MOMLView){
			return (MOMLView)userObj;
		}else{
			return null;
		}
	}
		
	@Override
    public ObjectApiInfo createObjectApiInfo() {
        // Registers the script-visible API under "CMAPVIEW"; the integers are argument counts and
        // must match the Java signatures, e.g. addMarker takes six strings and cluster one padding
        // value.
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo(
                "CMAPVIEW", 
                "1.0.0", 
                "1.0.0",
                "",
                getBase().getObjectApiInfo());

        info.registerProperty("onMapLoad", null, "1.0.0", "1.0.0", "");
        info.registerMethod("setCenter", null, 2, "1.0.0", "1.0.0", "");
        info.registerMethod("setCenterZoom", null, 3, "1.0.0", "1.0.0", "");
        info.registerMethod("addMarker", null, 6, "1.0.0", "1.0.0", "");
        info.registerMethod("showPath", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("setCenterCircle", null, 3, "1.0.0", "1.0.0", "");
        info.registerMethod("removeAll", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("cluster", null, 1, "1.0.0", "1.0.0", "");
        info.registerMethod("getCenterLat", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("getCenterLon", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("clusterNoMove", null, 0, "1.0.0", "1.0.0", "");
        info.registerMethod("getRadius", null, 0, "1.0.0", "1.0.0", "");

        return info;
    }
	
	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		// Missing centre properties fall back to fixed default coordinates; a non-numeric value
		// makes parseDouble throw.
		String centerLatStr = (String) uiObj.getProperty("centerLat");
		String centerLonStr = (String) uiObj.getProperty("centerLon");
		if(centerLatStr != null){
			mCenterLat = Double.parseDouble(centerLatStr);
		}else{
            mCenterLat = 37.543289;
        }

		if(centerLonStr != null){
			mCenterLon = Double.parseDouble(centerLonStr);
		}else{
            mCenterLon = 127.039743;
        }

		// Script names are normalised to start with "function.", so "onLoad" becomes
		// "function.onLoad" while "function.onLoad" stays unchanged.
		mOnLoad = (String) uiObj.getProperty("onMapLoad"); 
		if(mOnLoad != null){
            if(!mOnLoad.startsWith("function.")){
                mOnLoad = "function." + mOnLoad;
            }
        }
		String zoomLevelStr = ((String) uiObj.getProperty("zoomLevel")); 
		if(zoomLevelStr != null){
			if(zoomLevelStr.equals("")){
				mZoomLevel = 13;
			}else {
				mZoomLevel = Integer.parseInt(((String) uiObj.getProperty("zoomLevel")));
			}
		}
		mOnClickMarker = (String) uiObj.getProperty("onClickMarker");
		if(mOnClickMarker != null){
			if(!mOnClickMarker.startsWith("function.")){
				mOnClickMarker = "function." + mOnClickMarker;
			}
		}
		GoogleMapOptions options = new GoogleMapOptions();
		options.mapType(GoogleMap.MAP_TYPE_NORMAL)
				.compassEnabled(false)
				.rotateGesturesEnabled(false)
				.tiltGesturesEnabled(false)
				.zoomControlsEnabled(false);
		// Only the exact string "true" turns lite mode on; it has to be known before the MapView
		// is built because the options are passed to its constructor.
		String liteMode = ((String) uiObj.getProperty("liteMode"));
		if(liteMode != null){
			if(liteMode.equals("true")){
				mLiteMode = true;
			}
		}else{
			mLiteMode = false;// default is false
		}
		options.liteMode(mLiteMode);
		mapview = new MapView(context, options);
		// The enabled property is read only in lite mode: "false" makes the view ignore taps and
		// focus, any other value enables both.
		if(mLiteMode){
			String enabledStr = ((String) uiObj.getProperty("enabled"));
			if(enabledStr != null){
				if(enabledStr.equals("false")){
					mapview.setClickable(false);
					mapview.setFocusable(false);
				}else{
					mapview.setClickable(true);
					mapview.setFocusable(true);
				}
			}
		}
		// The MapView needs onCreate before getMapAsync; the empty Bundle means no saved map state
		// is restored, and onResume after adding the view lets it start drawing.
		mapview.onCreate(new Bundle());
		mapview.getMapAsync(this);
		relativeLayout.addView(mapview);
		mapview.onResume();

	}
	

	
	@Override
	public View createView(Context context) {
		// Keeps the context for the MapView and cluster manager created later, and creates the
		// marker list before any script can call addMarker.
		this.context = context;
		relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);		
		relativeLayout.setLayoutParams(param);

		markers = new ArrayList<MarkerItem>();
		
		return relativeLayout;
	}

	GoogleMap map;
	MapView mapview;
	/**
	 * Runs asynchronously after getMapAsync. It stores the map, wires clustering and listeners,
	 * and runs the onMapLoad script last so the script's calls find map and mClustermanger already
	 * set.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) {
		map = googleMap;
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		if(mLiteMode){
			// disable user interactions with map
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setMapToolbarEnabled(false);
			map.getUiSettings().setAllGesturesEnabled(false);
			// An empty click listener takes over taps on the lite map, so they do nothing.
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {

				}
			});
		}
		// The camera starts at this fixed point at zoom 10; the parsed centre and zoomLevel are
		// not applied here.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.510321,127.045247), 10));// fixed default position
		// The renderer and distance-based algorithm are installed before any items are added, so
		// every item is drawn by IconRenderer.
		mClustermanger = new ClusterManager<MarkerItem>(context, map);
		mClustermanger.setRenderer(new IconRenderer());
		// Create the new clustering algorithm
		NonHierarchicalDistanceBasedAlgorithm<MarkerItem> algorithm =
				new NonHierarchicalDistanceBasedAlgorithm<MarkerItem>();

		// Use the new clustering algorithm instead of the default one
		mClustermanger.setAlgorithm(algorithm);
		// Camera-idle and marker-click events reach this class first; onCameraIdle and
		// onMarkerClick forward them to the cluster manager.
		map.setOnCameraIdleListener(this);

		map.setOnMarkerClickListener(this);

        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Showing the user's location needs the myLocationEnabled property to be exactly "true"
        // and a granted fine or coarse location permission.
        String bUserLoc = (String) uiObj.getProperty("myLocationEnabled"); 
        boolean bEnabledMyLoc = false;
		if(bUserLoc != null && bUserLoc.equals("true")){
			bEnabledMyLoc = true;
		}
        if(bEnabledMyLoc) {

            // When neither permission is held, both branches request both permissions with request
            // code 999 and the location layer stays off here; it is switched on only when a
            // permission is already granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
			    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            999);
            } else {
				    ActivityCompat.requestPermissions(getActivity(),
						    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
									    Manifest.permission.ACCESS_COARSE_LOCATION},
							    999);
            }
            } else {
				map.setMyLocationEnabled(bEnabledMyLoc);
			}
		} else {
            map.setMyLocationEnabled(false);
        }

		// Single-item clicks that the cluster manager resolves come back to onClusterItemClick.
		mClustermanger.setOnClusterItemClickListener(this);
		if (mOnLoad != null && !mOnLoad.equals("")) {
			uiObj.runScript(mOnLoad);
		}
	}
	/**
	 * x is latitude and y longitude as decimal strings; blank input is ignored. The centre is
	 * stored even before the map is ready, so a later setCenterCircle uses it, but the camera only
	 * moves once the map exists.
	 */
	public void setCenterZoom(String x, String y, float zoom){
		if(x == null || y == null || x.equals("") || y.equals("")){
			return;
		}
		mCenterLon = Double.parseDouble(y);
		mCenterLat = Double.parseDouble(x);
		if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCenterLat, mCenterLon), zoom));
        }


	}
	/**
	 * Same as setCenterZoom but keeps the current zoom level.
	 */
	public void setCenter(String x, String y){
		if(x == null || y == null || x.equals("") || y.equals("")) return;
		mCenterLon = Double.parseDouble(y);
		mCenterLat = Double.parseDouble(x);
		if(map != null){
			map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mCenterLat, mCenterLon)));
		}
	}
	/**
	 * Only queues a MarkerItem; nothing appears on the map until cluster or clusterNoMove adds the
	 * list to the cluster manager. Non-numeric coordinates throw, a null data becomes "", and
	 * imgSrc must be non-null for MarkerItem.
	 */
	public String addMarker(String x, String y, String title, String extra, String imgSrc, String data){

		double atLatitude = Double.parseDouble(x);
		double atLongitude = Double.parseDouble(y);
		String markerData = data == null ? "" : data;
		MarkerItem item = new MarkerItem(atLatitude, atLongitude, title, imgSrc, markerData);
		markers.add(item);
        return "";
	}

	/**
	 * Reads the live camera target, not mCenterLat, so it reflects user panning; the map must be
	 * ready.
	 */
	public String getCenterLat() {
		return ((Double)(map.getCameraPosition().target.latitude)).toString();
	}

	public String getCenterLon() {
		return ((Double)(map.getCameraPosition().target.longitude)).toString();
	}

	public void setOnMapLoad(String strOnMapLoad){
		mOnLoad = strOnMapLoad;
	}
	public String getOnMapLoad(){
		return mOnLoad;
	}

	/**
	 * Draws a red line through every queued marker; if cluster ran first, duplicates are at their
	 * shifted positions. Each call adds another polyline, which only removeAll's map.clear
	 * removes.
	 */
	public void showPath() {
		PolylineOptions polylineOptions = new PolylineOptions();
		// The path follows the order in which the markers were added.
		for (MarkerItem item : markers) {
			polylineOptions.add(item.getPosition());
		}
		polylineOptions.color(Color.RED);
		map.addPolyline(polylineOptions);
	}
	/**
	 * The circle and label are removed and nulled so onCameraIdle stops updating them and
	 * setCenterCircle builds new ones. map.clear also removes polylines and cluster markers;
	 * clearing the manager's items and reclustering keeps its state in step with the empty list.
	 */
	public void removeAll() {
		if (centerCircle != null){
			centerCircle.remove();
		}
		if (radiusMarker != null){
			radiusMarker.remove();
		}
		centerCircle = null;
		radiusMarker = null;
		map.clear();
		if(markers != null){
			markers.clear();
		}

		if (mClustermanger != null) mClustermanger.clearItems();
		if (mClustermanger != null) mClustermanger.cluster();
	}
	/**
	 * Adds every queued marker to the cluster manager, spreads out exact duplicates, fits the
	 * camera to all positions with paddingPx pixels of margin, then reclusters. The list must be
	 * non-empty, since LatLngBounds.Builder.build throws when no point was included.
	 */
	public void cluster(int paddingPx){
		mClustermanger.addItems(markers);
		LatLngBounds.Builder builder = LatLngBounds.builder();
		// For three markers at one point, with i=0 the second moves north by 0.00005 degrees and
		// the third by 0.0001; the offset restarts for each i. The literal is a float, so the step
		// is the float nearest 0.00005 widened to double.
		double extraOffset = .00005f;
		for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
			MarkerItem item = markers.get(i);
			extraOffset = .00005f;
			// shift markers sharing the same position so they stay distinguishable
			for (int j = i + 1; j < markersSize; j++) {
				MarkerItem otherItem = markers.get(j);
				if (item.getPosition().equals(otherItem.getPosition())) {
					// The item is removed before its position changes and added again afterwards,
					// so the algorithm indexes it at the new position.
					mClustermanger.removeItem(otherItem);
					otherItem.setPosition(new LatLng(otherItem.getPosition().latitude + extraOffset, otherItem.getPosition().longitude));
					mClustermanger.addItem(otherItem);
					extraOffset += .00005f;
				}
			}

			// Later items are shifted before their own turn comes, so the bounds cover the shifted
			// positions.
			builder.include(item.getPosition());
		}

		LatLngBounds bounds = builder.build();
		int padding = paddingPx; // offset from edges of the map in pixels
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
		map.moveCamera(cu);
		mClustermanger.cluster();
	}

	/**
	 * Same duplicate spreading as cluster, but the camera stays where it is except with exactly
	 * one marker, which it centres on; an empty list just reclusters.
	 */
	public void clusterNoMove(){
		mClustermanger.addItems(markers);
		double extraOffset = .00005f;
		// The last item has no later items to compare against, so the outer loop stops one short.
		for (int i = 0, markersSize = markers.size(); i < markersSize - 1; i++) {
			MarkerItem item = markers.get(i);
			extraOffset = .00005f;
			for (int j = i + 1; j < markersSize; j++) {
				MarkerItem otherItem = markers.get(j);
				if (item.getPosition().equals(otherItem.getPosition())) {
					mClustermanger.removeItem(otherItem);
					otherItem.setPosition(new LatLng(otherItem.getPosition().latitude + extraOffset, otherItem.getPosition().longitude));
					mClustermanger.addItem(otherItem);
					extraOffset += .00005f;
				}
			}

		}
		if (markers.size() == 1){
			MarkerItem item = markers.get(0);
			map.moveCamera(CameraUpdateFactory.newLatLng(item.getPosition()));
		}
		mClustermanger.cluster();
	}

	/**
	 * Radius 0 makes the circle a quarter of the visible diagonal and lets it follow the camera;
	 * any other value is a fixed radius in metres. Colour strings go to Color.parseColor, which
	 * throws on unknown formats; defaults are a white stroke and white fill at alpha 51 of 255.
	 * The first call creates the circle and label; later calls only change radius and stroke
	 * colour.
	 */
	public void setCenterCircle(int radius, String clrStroke, String clrCircle){

		int nStroke = Color.WHITE;
		int nCircle = Color.argb(51, 255, 255, 255);

		if (clrStroke != null && !clrStroke.isEmpty()) nStroke = Color.parseColor(clrStroke);

		if (clrCircle != null && !clrCircle.isEmpty()) nCircle = Color.parseColor(clrCircle);

		double curRadius = radius;
		if (radius == 0) {
			curRadius = getMapRadius();
			radiusOnMoveCamera = true;
		} else {
			curRadius = radius;
			radiusUser = radius;
			radiusOnMoveCamera = false;
		}

		if (centerCircle == null){
			CircleOptions options = new CircleOptions()
					.center(new LatLng(mCenterLat, mCenterLon))
					.radius(curRadius)
					.strokeWidth(2)
					.strokeColor(nStroke)
					.fillColor(nCircle);

			centerCircle = map.addCircle(options);

			View cView = getActivity().getLayoutInflater().inflate(R.layout.map_text_icon, null);
			IconGenerator gen = new IconGenerator(getActivity());
			gen.setContentView(cView);

			// The label shows the radius cut to whole metres, e.g. 2500.7 becomes 2500 and reads
			// "2.5Km".
			Bitmap icon = gen.makeIcon(makeRadiusString((int) curRadius));

			// The label sits curRadius metres due north of the centre (heading 0); onCameraIdle
			// later moves it due east (heading 90).
			MarkerOptions markerOptions = new MarkerOptions()
					.position(SphericalUtil.computeOffset(new LatLng(mCenterLat, mCenterLon), curRadius, 0))
					.icon(BitmapDescriptorFactory.fromBitmap(icon))
					.flat(true)
					.draggable(false);

			radiusMarker = map.addMarker(markerOptions);

		} else {
			centerCircle.setRadius(curRadius);
			centerCircle.setStrokeColor(nStroke);
		}
	}

	/**
	 * Only values strictly above 1000 switch to kilometres with one decimal: 1500 gives "1.5Km",
	 * 1000 gives "1000m". The format uses the default locale, so the decimal separator can differ.
	 */
	private String makeRadiusString(int radius){
		if (radius > 1000){
			return String.format("%.1fKm", (float)radius / 1000.0f);
		} else {
			return (radius + "m");
		}
	}

	/**
	 * Forwarding to the cluster manager first lets it recluster for the new zoom. The circle is
	 * recentred on the camera target, its radius recomputed only in auto mode and otherwise taken
	 * from radiusUser; with no circle curRadius stays 0, so the label is placed on the target
	 * itself.
	 */
	@Override
	public void onCameraIdle() {
		mClustermanger.onCameraIdle();
		int curRadius = 0;
		if (centerCircle != null){
			centerCircle.setCenter(map.getCameraPosition().target);

			if (radiusOnMoveCamera) {
				curRadius = (int) getMapRadius();
				centerCircle.setRadius(curRadius);
			} else {
				curRadius = radiusUser;
			}

		}

		if (radiusMarker != null){

			radiusMarker.setPosition(SphericalUtil.computeOffset(map.getCameraPosition().target, curRadius, 90));

			// A new icon is built on every idle because the label text changes with the radius.
			View cView = getActivity().getLayoutInflater().inflate(R.layout.map_text_icon, null);
			IconGenerator gen = new IconGenerator(getActivity());
			gen.setContentView(cView);

			Bitmap icon = gen.makeIcon(makeRadiusString(curRadius));

			radiusMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
		}
	}

	/**
	 * Distance in metres between the visible region's north-east and south-west corners, divided
	 * by four: an 8000 m diagonal gives 2000 m. The map must be ready.
	 */
	private double getMapRadius() {
		return SphericalUtil.computeDistanceBetween(
                map.getProjection().getVisibleRegion().latLngBounds.northeast,
                map.getProjection().getVisibleRegion().latLngBounds.southwest) / 4;

	}
	

	/**
	 * Returning true for the radius label consumes the click so no default marker behaviour runs;
	 * every other marker goes to the cluster manager, which calls onClusterItemClick for single
	 * items.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (radiusMarker == null){
			return mClustermanger.onMarkerClick(marker);
		} else {
			if (radiusMarker.equals(marker)){
				return true;
			}
			return mClustermanger.onMarkerClick(marker);
		}
	}

	/**
	 * Passes the item's data string to the onClickMarker script when one is set.
	 */
	@Override
	public boolean onClusterItemClick(ClusterItem clusterItem) {
		MarkerItem markerItem = (MarkerItem) clusterItem;

		if (mOnClickMarker != null && !mOnClickMarker.isEmpty()) MOMLHelper.runFunction(uiObj, mOnClickMarker, markerItem.mData);

		// Returning false lets the map's default marker-click behavior run after the script.
		return false;
	}

	/**
	 * Current auto radius in whole metres as a string, whether or not a circle is shown.
	 */
	public String getRadius(){
		return ""+(int) getMapRadius();
	}
	/**
	 * Renders single items with images fetched over the network and groups of five or more as
	 * clusters. It is constructed in onMapReady after map and mClustermanger are set, which the
	 * super call needs.
	 */
	private class IconRenderer extends DefaultClusterRenderer<MarkerItem> {
		private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
		private final IconGenerator mImageIconGenerator = new IconGenerator(getActivity());
		private final IconGenerator mTextIconGenerator = new IconGenerator(getActivity());
		private final ImageView mImageView;
		private final ImageView mClusterImageView;

		public IconRenderer() {
			super(getActivity(), map, mClustermanger);

			View clusterIconView = getActivity().getLayoutInflater().inflate(R.layout.map_cluster_icon, null);
			mClusterIconGenerator.setContentView(clusterIconView);
			mClusterImageView = (ImageView) clusterIconView.findViewById(R.id.image);

			View imageIconView = getActivity().getLayoutInflater().inflate(R.layout.map_image_icon, null);
			mImageIconGenerator.setContentView(imageIconView);
			mImageView = (ImageView) imageIconView.findViewById(R.id.image);

			View textIconView = getActivity().getLayoutInflater().inflate(R.layout.map_image_icon, null);
			mTextIconGenerator.setContentView(textIconView);

		}

		/**
		 * Items with an image URL use the cached image once loaded; otherwise the marker is drawn
		 * without a custom icon and an image request is queued, and the loaded bitmap later
		 * replaces that marker's icon. Items without a URL get only a title and the default look.
		 */
		@Override
		protected void onBeforeClusterItemRendered(MarkerItem item, MarkerOptions markerOptions) {
				if (!item.getImageUrl().isEmpty()) {
					Log.d("D/MOML","request icon" + item.getTitle() + ",,," + item.getImageUrl());
					if (item.getImageLoaded()){
						mImageView.setImageDrawable(item.getImage());
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mImageIconGenerator.makeIcon()))
								.title(item.getTitle());
					} else {

						// Volley scales the image to at most 50 by 50 pixels; failures are only
						// printed, so the marker keeps its default icon.
						ImageRequest request = new ImageRequest(item.getImageUrl(),
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(final Bitmap bitmap) {

										// The rendered marker is found by matching position, so
										// duplicates need to be spread apart first; if several
										// match, the last one wins. If the item is not currently
										// shown, nothing is cached and a later render requests the
										// image again.
										Marker targetMarker = null;
										for(Marker marker : mClustermanger.getMarkerCollection().getMarkers()){
											if (marker.getPosition().equals(item.getPosition())){
												targetMarker = marker;
											}
										}
										if (targetMarker != null){
											Log.d("D/MOML","icon loaded" + item.getTitle() + ",,," + item.getImageUrl());
											// Storing the drawable and flag sends the next render
											// of this item through the loaded branch without a new
											// request.
											item.mImage = new BitmapDrawable(getActivity().getResources(), bitmap);
											item.imageLoaded = true;

											// A separately inflated view and generator build this
											// icon, leaving the shared mImageView untouched.
											View cView = getActivity().getLayoutInflater().inflate(R.layout.map_image_icon, null);
											IconGenerator gen = new IconGenerator(getActivity());
											gen.setContentView(cView);
											ImageView mImageView = (ImageView)cView.findViewById(R.id.image);
											mImageView.setImageBitmap(bitmap);
											Bitmap icon = gen.makeIcon();

											targetMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
											targetMarker.setTitle(item.getTitle());
										}
									}
								}, 50, 50, null,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
									}
								});
						// Access the RequestQueue through your singleton class.
						RequestQueue queue = JalnovexApplication.getRequestQueue();
						// The tag joins title and id, e.g. "Shop" and "37.5|127.0" give
						// "Shop37.5|127.0".
						queue.add(request).setTag(item.getTitle() + item.getId());

					}
				} else {
					markerOptions.title(item.getTitle());
					super.onBeforeClusterItemRendered(item, markerOptions);
				}

		}

		/**
		 * Groups of up to four stay as separate markers; five or more become one cluster icon.
		 */
		@Override
		protected boolean shouldRenderAsCluster(Cluster cluster) {
			// Render as a cluster only above four items.
			return cluster.getSize() > 4;
		}
	}
	
}
