package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {
	private MOMLContext mapContext = null;
	private ActiveCallback activeListener = null;
	/** The map handed over by getMapAsync; null until it is ready. */
	private GoogleMap map = null;

	public MapFragment() {
	}

	public MapFragment(MOMLContext context, ActiveCallback listener) {
		mapContext = context;
		activeListener = listener;
	}
	
	@Override
	public void onResume() {
		// The listener runs on every resume, after the map fragment's own resume work, once the
		// map is ready.
		super.onResume();
		getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if(activeListener != null){
			activeListener.onActive();
		}
	}

	public GoogleMap getMap() {
		return map;
	}
	
}
