/*
 * Follows device rotation and keeps the open camera's display orientation in step. For each sensor
 * event it recomputes the orientation from the window's rotation, not from the reported angle, and
 * applies it only when it differs from the preview's cached value.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.OrientationEventListener;

class PreviewOrientationListener extends OrientationEventListener {

	final CameraPreview preview;

	PreviewOrientationListener(CameraPreview preview, Context context) {

		super(context);
		this.preview = preview;
	}

	@Override
	public void onOrientationChanged(int orientation) {

		//determine our orientation based on sensor response
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
			return;

		if (preview.getCamera() != null) {
			int oldRotation = preview.displayOrientation;
			// This call also overwrites the preview's cache, so the next event compares against
			// the new value.
			int newRotation = preview.computeDisplayOrientation();
			if (oldRotation != newRotation) {
				preview.getCamera().setDisplayOrientation(newRotation);
			}
		}
	}

}
