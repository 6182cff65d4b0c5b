/*
 * Auto-focus callback that ignores the result; it keeps a reference to the preview without using
 * it.
 */
package org.fenmevex.moml.core.framework;

import android.hardware.Camera;

final class NoOpAutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {

	final CameraPreview preview;

	NoOpAutoFocusCallback(CameraPreview preview) {

		this.preview = preview;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

}
