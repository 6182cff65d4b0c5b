/*
 * Wraps a Google MapView as a script-driven UI component. createView builds the layout and marker
 * list, setMOMLAttribute reads the center, zoom and handler names, and onInitialUpdate creates the
 * MapView and requests the map asynchronously. onMapReady then places the camera, wires the
 * listeners and runs the load script. The methods registered in createObjectApiInfo add image
 * markers, draw a path, move the camera and keep a center circle with a distance label. Map events
 * are forwarded to script functions named in properties. Methods that use map without a null check
 * need onMapReady to have run first.
 */
package com.jalnovex.contact.client.component.NMapView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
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

public class NMapViewContainer extends DefaultUIComponent implements OnMapReadyCallback, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener {
	/**
	 * Null until onMapReady; only the calls guarded by a null check may run before then.
	 */
	GoogleMap map;
	MapView mapview;
	RelativeLayout relativeLayout;
	/**
	 * Boxed values that onMapReady and setCenterCircle unbox, so setMOMLAttribute or setCenter
	 * must have set them first.
	 */
	private Double mCenterLat, mCenterLon;
	/**
	 * Stays 0 unless a zoomLevel property is present.
	 */
	private int mZoomLevel;
	private String mOnLoad = "", mOnClickMarker ="";
	private String mOnMapLong = "", mOnMapClick = "";
	private String mOnMapMove = "";
	private LinkedHashMap<String, Marker> visibleMarkers = new LinkedHashMap<String, Marker>();
	/**
	 * MarkerItems in the order addMarker added them; used for overlap nudging, the path and the
	 * bounds. Created in createView.
	 */
	private ArrayList<MarkerItem> markers;
	private boolean mLiteMode = false;
	private Context context;
	private Circle centerCircle = null;
	/**
	 * True when setCenterCircle got radius 0: the circle then resizes to the visible region on
	 * every camera idle. Otherwise radiusUser gives a fixed radius in meters.
	 */
	private boolean radiusOnMoveCamera = false;
	private Marker radiusMarker = null;
	private int radiusUser = 0;

	/**
	 * Returns the hosting object when it is an Activity, otherwise the application's current
	 * activity.
	 */
	public Activity getActivity() {
		if (userObj instanceof Activity) {
			return (Activity) userObj;
		} else {
			return JalnovexApplication.getCurrentActivity();
		}
	}

	/**
	 * Returns null when the host is neither a proxy nor a MOMLView.
	 */
	public MOMLView getMomlView() {
		if (userObj instanceof IMOMLBaseActivityProxy) return ((IMOMLBaseActivityProxy)userObj).getMomlView();
		if (userObj instanceof MOMLView) return (MOMLView)userObj;

		return null;
	}

	@Override
	public ObjectApiInfo createObjectApiInfo() {
		// The integer after each method name matches the argument count of the public method with
		// that name, e.g. addMarker takes six.
		ObjectApiInfo oApi = ObjectApiInfo.createObjectApiInfo("NMAPVIEW", "1.0.0", "1.0.0", "", this.getBase()
				.getObjectApiInfo());
		oApi.registerProperty("onMapLoad", null, "1.0.0", "1.0.0", "");
		oApi.registerMethod("setCenter", null, 2,"1.0.0", "1.0.0", "");
		oApi.registerMethod("setCenterZoom", null, 3,"1.0.0", "1.0.0", "");
		oApi.registerMethod("addMarker", null, 6,"1.0.0", "1.0.0", "");
		oApi.registerMethod("showPath", null, 0,"1.0.0", "1.0.0", "");
		oApi.registerMethod("setCenterCircle", null, 3, "1.0.0", "1.0.0", "");
		oApi.registerMethod("removeAll", null, 0,"1.0.0", "1.0.0", "");
		oApi.registerMethod("getCenterLat", null, 0,"1.0.0", "1.0.0", "");
		oApi.registerMethod("getCenterLon", null, 0,"1.0.0", "1.0.0", "");
		oApi.registerMethod("showAllMarkers", null, 0,"1.0.0", "1.0.0", "");
		oApi.registerMethod("getRadius", null, 0,"1.0.0", "1.0.0", "");
		return oApi;
	}

	@Override
	public void onInitialUpdate() {
		super.onInitialUpdate();
		GoogleMapOptions googleMapOptions = new GoogleMapOptions()
				.mapType(GoogleMap.MAP_TYPE_NORMAL)
				.compassEnabled(false)
				.rotateGesturesEnabled(false)
				.tiltGesturesEnabled(false)
				.zoomControlsEnabled(false);

		// Only the exact text "true" turns lite mode on.
		String liteMode = (String)uiObj.getProperty("liteMode");
		if (liteMode != null) {
			if (liteMode.equals("true")) mLiteMode = true;
		} else mLiteMode = false;

		mOnMapLong = (String) uiObj.getProperty("onMapLongClick");
		// Handler names get a "function." prefix unless they already have it, so "onTap" becomes
		// "function.onTap". A null property stays null and leaves that event silent.
		if (mOnMapLong != null && !mOnMapLong.startsWith("function.")) mOnMapLong = "function." + mOnMapLong;

		mOnMapClick = (String) uiObj.getProperty("onMapClick");
		if (mOnMapClick != null && !mOnMapClick.startsWith("function.")) mOnMapClick = "function." + mOnMapClick;

		mOnMapMove = (String) uiObj.getProperty("onMapMove");
		if (mOnMapMove != null && !mOnMapMove.startsWith("function.")) mOnMapMove = "function." + mOnMapMove;

		googleMapOptions.liteMode(mLiteMode);
		// Uses the context stored by createView, so createView must have run.
		mapview = new MapView(context, googleMapOptions);
		// A MapView needs onCreate before getMapAsync and onResume before it draws; here both are
		// called once, with an empty Bundle.
		mapview.onCreate(new Bundle());
		mapview.getMapAsync(this);
		relativeLayout.addView(mapview);
		mapview.onResume();
	}

	@Override public View createView(Context context) {
		this.context = context;
		relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeParam);

		markers = new ArrayList<MarkerItem>();
		return relativeLayout;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		if (mLiteMode) {
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.getUiSettings().setMapToolbarEnabled(false);
			map.getUiSettings().setAllGesturesEnabled(false);
			map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override public void onMapClick(LatLng latLng) {
				}
			});
		}

		// Applies the center and zoom stored by setMOMLAttribute or setCenter before the map
		// existed.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCenterLat, mCenterLon), mZoomLevel));
		map.setOnCameraIdleListener(this);
		map.setOnMarkerClickListener(this);
		map.setOnMapLongClickListener(this);
		map.setOnMapClickListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.setOnCameraMoveStartedListener(this);

		String myLocationEnabled = (String)uiObj.getProperty("myLocationEnabled");
		boolean enableLocation = false;
		if (myLocationEnabled != null) {
			if (myLocationEnabled.equals("true")) enableLocation = true;
		}

		if (enableLocation) {
			// When neither fine nor coarse location is granted, both branches request both
			// permissions with the same code, and setMyLocationEnabled is not called in this pass.
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
				} else {
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
				}
			} else {
				map.setMyLocationEnabled(enableLocation);
			}
		} else {
			map.setMyLocationEnabled(false);
		}

		// Runs the load script once the map exists. setMOMLAttribute runs it directly when the map
		// is already there.
		if (mOnLoad != null && !mOnLoad.isEmpty()) uiObj.runScript(mOnLoad);
	}

	@Override public void setMOMLAttribute() {
		String centerLat = (String)uiObj.getProperty("centerLat");
		String centerLon = (String)uiObj.getProperty("centerLon");
		if (centerLat != null) {
			// A value starting with "{" is run as script and its result is parsed; other text such
			// as "37.5" is parsed directly. Text that is not a number throws
			// NumberFormatException.
			mCenterLat = Double.parseDouble(centerLat.startsWith("{") ? uiObj.runScript(centerLat) : centerLat);
		} else {
			mCenterLat = 37.543289;
		}

		if (centerLon != null) {
			mCenterLon = Double.parseDouble(centerLon.startsWith("{") ? uiObj.runScript(centerLon) : centerLon);
		} else {
			mCenterLon = 127.039743;
		}

		// Re-applying attributes drops every stored item and every shape and marker on the map.
		markers.clear();

		if (map != null) {
			map.clear();
		}

		mOnLoad = (String) uiObj.getProperty("onMapLoad");
		if (mOnLoad != null) {
			if (!mOnLoad.startsWith("function.")) mOnLoad = "function." + mOnLoad;
			if (map != null) uiObj.runScript(mOnLoad);
		}

		String zoomLevel = (String) uiObj.getProperty("zoomLevel");
		// A missing zoomLevel keeps the previous value; an empty one gives 13.
		if (zoomLevel != null) {
			if (zoomLevel.equals("")) {
				mZoomLevel = 13;
			} else {
				mZoomLevel = Integer.parseInt(zoomLevel.startsWith("{") ? uiObj.runScript(zoomLevel) : zoomLevel);
			}
		}

		mOnClickMarker = (String) uiObj.getProperty("onClickMarker");
		if(mOnClickMarker != null && !mOnClickMarker.startsWith("function.")) mOnClickMarker = "function." + mOnClickMarker;
		if (map != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCenterLat, mCenterLon), mZoomLevel));
	}

	/**
	 * Null or empty coordinates are ignored. The zoom is not stored, so a later setMOMLAttribute
	 * uses mZoomLevel again.
	 */
	public void setCenterZoom(String lat, String lng, float zoomLevel){
		if (lat == null || lng == null) return;
		if (lat.equals("") || lng.equals("")) return;

		mCenterLon = Double.parseDouble(lng);
		mCenterLat = Double.parseDouble(lat);

		if (map != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCenterLat, mCenterLon), zoomLevel));
	}

	/**
	 * Moves only the target and keeps the current zoom.
	 */
	public void setCenter(String lat, String lng){
		if (lat == null || lng == null) return;
		if (lat.equals("") || lng.equals("")) return;

		mCenterLon = Double.parseDouble(lng);
		mCenterLat = Double.parseDouble(lat);

		if (map != null) map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mCenterLat, mCenterLon)));
	}

	/**
	 * Parses the coordinates, nudges the item off earlier items at the same spot, adds a map
	 * marker tagged with the item, and starts an image download when a URL is given. Needs a ready
	 * map and a non-null snippet; always returns an empty string.
	 */
	public String addMarker(String lat, String lng, String title, String snippet, String imgUrl, String data) {
		double dLat = Double.parseDouble(lat);
		double dLng = Double.parseDouble(lng);

		if (data == null) data = "";
		// An empty snippet becomes null, so the marker gets no snippet text.
		if (snippet.equals("")) snippet = null;
		final MarkerItem item = new MarkerItem(dLat, dLng, title, snippet, imgUrl, data);
		int markerCount = markers.size();
		// Shift markers that share a position northwards so they don't overlap
		double extraOffset = 0.00005f;
		for (int i = 0; i < markerCount; ++i) {
			MarkerItem existing = markers.get(i);

			if (item.getPosition().equals(existing.getPosition())) {
				item.setPosition(new LatLng(item.getPosition().latitude + extraOffset, item.getPosition().longitude));
				extraOffset += 0.00005f;
			}
		}

		markers.add(item);
		final Marker marker = map.addMarker(new MarkerOptions()
				.title(item.getTitle())
				.snippet(item.getSnippet())
				.position(item.getPosition()));
		// The tag lets onMarkerClick get the item and its data back.
		marker.setTag(item);

		if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
			// Volley decodes the downloaded image within 50 by 50 pixels.
			ImageRequest request = new ImageRequest (item.getImageUrl(),
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							// Keeps the drawable on the item, draws the bitmap into the
							// map_image_icon layout through IconGenerator and uses the result as
							// the marker's icon.
							item.mImage = new BitmapDrawable(getActivity().getResources(), bitmap);
							item.imageLoaded = true;
							View markerView = getActivity().getLayoutInflater().inflate(R.layout.map_image_icon, null);
							IconGenerator generator = new IconGenerator(getActivity());
							generator.setContentView(markerView);
							ImageView image = (ImageView) markerView.findViewById(R.id.image);
							image.setImageBitmap(bitmap);
							Bitmap icon = generator.makeIcon();
							marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
							marker.setTitle(item.getTitle());
						}
					}, 50, 50,
					null,
					new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							// A failed download is only logged; the marker keeps its default icon.
							error.printStackTrace();
						}
					});
			JalnovexApplication.getRequestQueue().add(request).setTag(item.getImage());
		}

		return "";
	}

	public String getCenterLat(){
		// Reads the live camera target, so it follows user panning rather than mCenterLat.
		return String.valueOf(map.getCameraPosition().target.latitude);
	}

	public String getCenterLon(){
		return String.valueOf(map.getCameraPosition().target.longitude);
	}

	public void setOnMapLoad(String onMapLoad){
		mOnLoad = onMapLoad;
	}

	public String getOnMapLoad(){
		return mOnLoad;
	}

	/**
	 * Draws one red line through the stored items in insertion order, using their nudged
	 * positions.
	 */
	public void showPath(){
		PolylineOptions options = new PolylineOptions();

		for (MarkerItem item : markers) options.add(item.getPosition());

		options.color(Color.RED);
		map.addPolyline(options);
	}

	/**
	 * Clearing the circle and label references makes the next setCenterCircle build new ones after
	 * map.clear removes all overlays.
	 */
	public void removeAll() {
		if (centerCircle != null) centerCircle.remove();
		if (radiusMarker != null) radiusMarker.remove();

		centerCircle = null;
		radiusMarker = null;

		if(markers != null) markers.clear();
		if(map != null) map.clear();
	}

	public void showAllMarkers(){
		LatLngBounds.Builder builder = LatLngBounds.builder();

		int size = markers.size();
		for (int i=0; i<size;i++) builder = builder.include(markers.get(i).getPosition());
		LatLngBounds bounds = builder.build();
		// Fits every item with 10 pixels of padding. The builder needs at least one item, so this
		// needs a non-empty list.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
	}

	/**
	 * A radius of 0 means the circle follows a quarter of the visible diagonal. The colours go
	 * through Color.parseColor, which throws on text it cannot read.
	 */
	public void setCenterCircle(int radius, String strokeColor, String fillColor) {
		int colorStroke = Color.WHITE;
		if (strokeColor != null && !strokeColor.isEmpty()) colorStroke = Color.parseColor(strokeColor);

		int colorFill = Color.parseColor("#33ffffff");
		if (fillColor != null && !fillColor.isEmpty()) colorFill = Color.parseColor(fillColor);

		double mRadius;
		if (radius == 0) {
			mRadius = getMapRadius();
			radiusOnMoveCamera = true;
		} else {
			mRadius = (double)radius;
			radiusUser = radius;
			radiusOnMoveCamera = false;
		}

		// The first call creates the circle at the stored center and a flat label marker placed
		// radius meters due north (heading 0). Later calls change the radius, stroke colour and
		// label position only; the label text is redrawn on the next camera idle.
		if (centerCircle == null) {
			CircleOptions circleOptions = new CircleOptions()
					.center(new LatLng(mCenterLat, mCenterLon))
					.radius(mRadius)
					.strokeWidth(2)
					.strokeColor(colorStroke)
					.fillColor(colorFill);
			centerCircle = map.addCircle(circleOptions);

			View markerView = getActivity().getLayoutInflater().inflate(R.layout.map_text_icon, null);
			IconGenerator generator = new IconGenerator(getActivity());
			generator.setContentView(markerView);
			Bitmap icon = generator.makeIcon(makeRadiusString((int)mRadius));
			MarkerOptions markerOptions = new MarkerOptions()
					.position(SphericalUtil.computeOffset(new LatLng(mCenterLat, mCenterLon), mRadius, 0))
					.icon(BitmapDescriptorFactory.fromBitmap(icon))
					.flat(true)
					.draggable(false);
			radiusMarker = map.addMarker(markerOptions);
		} else {
			centerCircle.setRadius(mRadius);
			centerCircle.setStrokeColor(colorStroke);
			if (radiusMarker != null) radiusMarker.setPosition(SphericalUtil.computeOffset(centerCircle.getCenter(), mRadius, 0));
		}
	}

	private String makeRadiusString(int radius){
		// Above 1000 meters shows kilometers with one decimal, e.g. 2345 gives "2.3Km"; exactly
		// 1000 gives "1000m". String.format uses the default locale's decimal sign.
		if (radius > 1000) return String.format("%.1fKm", ((float)radius/1000));
		else return radius+"m";
	}

	@Override
	public void onCameraIdle() {
		// Sends 'end' to the move handler, matching the 'start' sent from onCameraMoveStarted.
		if (mOnMapMove != null && !mOnMapMove.isEmpty()) uiObj.runScript(mOnMapMove + "('end')");

		int radius = 0;
		if (centerCircle != null) {
			// The circle follows the camera target and its radius is either recomputed or kept at
			// the user's value.
			centerCircle.setCenter(map.getCameraPosition().target);
			if (radiusOnMoveCamera) {
				radius = (int) getMapRadius();
				centerCircle.setRadius(radius);
			} else {
				radius = radiusUser;
			}
		}

		if (radiusMarker != null) {
			// With no circle the radius stays 0, so the label sits on the camera target.
			radiusMarker.setPosition(SphericalUtil.computeOffset(map.getCameraPosition().target, radius, 0));

			View markerView = getActivity().getLayoutInflater().inflate(R.layout.map_text_icon, null);
			IconGenerator generator = new IconGenerator(getActivity());
			generator.setContentView(markerView);
			Bitmap icon = generator.makeIcon(makeRadiusString(radius));
			radiusMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
		}
	}

	private double getMapRadius() {
		// A quarter of the distance in meters between the visible region's corners, e.g. an 8000 m
		// diagonal gives 2000.
		return SphericalUtil.computeDistanceBetween(map.getProjection().getVisibleRegion().latLngBounds.northeast, map.getProjection().getVisibleRegion().latLngBounds.southwest) / 4.f;
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// Passes both coordinates as quoted strings, e.g. "function.f('37.5','127.0')".
		if(mOnMapLong != null && !mOnMapLong.isEmpty()) uiObj.runScript(mOnMapLong+"('"+latLng.latitude+"','"+latLng.longitude+"')");
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes clicks on the radius label, so the map shows nothing for it.
		if (radiusMarker != null && radiusMarker.equals(marker)) return true;

		// Every other marker is expected to come from addMarker and carry a MarkerItem tag.
		MarkerItem item = (MarkerItem)marker.getTag();

		if (mOnClickMarker != null && !mOnClickMarker.isEmpty()) MOMLHelper.runFunction(uiObj, mOnClickMarker, item.mData);

		// Returning false lets the map do its default click handling after the script runs.
		return false;
	}

	public String getRadius() {
		// The automatic radius for the current view in whole meters, whether or not a circle is
		// shown.
		return ""+(int)getMapRadius();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mOnMapClick != null && !mOnMapClick.isEmpty()) uiObj.runScript(mOnMapClick + "('" + latLng.latitude + "','" + latLng.longitude + "')");
	}

	@Override
	public void onCameraMoveStarted(int i) {
		if (mOnMapMove != null && !mOnMapMove.isEmpty()) uiObj.runScript(mOnMapMove + "('start')");
	}
}
