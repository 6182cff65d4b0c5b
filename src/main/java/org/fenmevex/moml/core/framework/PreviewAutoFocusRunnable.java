/*
 * Runnable that calls CameraPreview.autoFocus; surfaceCreated posts one half a second after the
 * surface appears.
 */
package org.fenmevex.moml.core.framework;

class PreviewAutoFocusRunnable implements Runnable {

	final CameraPreview preview;

	PreviewAutoFocusRunnable(CameraPreview preview) {

		this.preview = preview;
	}

	@Override
	public void run()

	{
		preview.autoFocus();
	}
}
