package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.SupportMapFragment;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MapFragment extends SupportMapFragment {
	private MOMLContext mapContext = null;
	private ActiveCallback activeListener = null;

	public MapFragment(MOMLContext context, ActiveCallback listener) {
		mapContext = context;
		activeListener = listener;
	}
	
	@Override
	public void onResume() {
		// The listener runs on every resume, after the map fragment's own resume work.
		super.onResume();
	
		if(activeListener != null){
			activeListener.onActive();
		}
	}
	
}
