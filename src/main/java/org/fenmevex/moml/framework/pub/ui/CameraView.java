/*
 * Shows the default camera's preview on a surface. surfaceCreated opens the camera, turns its
 * display by 90 degrees and binds it to the holder, surfaceChanged starts the preview, and
 * surfaceDestroyed stops it and releases the camera. The camera field is null whenever no camera
 * is held, and the other callbacks check for that.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;
	SurfaceHolder holder;
	private final String tag = "CameraView";

	public CameraView(Context context) {
		super(context);

		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera == null) {
			return;
		}
		// The parameters are read and written back unchanged before the preview starts.
		Camera.Parameters params = camera.getParameters();

		camera.setParameters(params);

		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();

		Camera.Parameters params = camera.getParameters();
		camera.setDisplayOrientation(90);
		camera.setParameters(params);

		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Releasing and nulling on failure frees the camera and turns the later callbacks into
			// no-ops.
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
