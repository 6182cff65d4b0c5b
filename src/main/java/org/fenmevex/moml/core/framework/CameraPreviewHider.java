/*
 * Hides a camera preview. It shows the placeholder and drops the preview bitmap, then makes the
 * camera view invisible and schedules CameraViewRemover 100 ms later to remove it.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;

public class CameraPreviewHider implements Runnable
{
	final MOMLUICamera camera;
	public CameraPreviewHider(MOMLUICamera c)
	{
	    camera = c;
	}
	public void run()
	{
        MOMLUICamera.getPlaceholderLayout(camera).setVisibility(View.VISIBLE);

        MOMLUICamera.clearPreviewBitmap(camera);
        // With no camera view there is nothing to remove, so the closing flag is cleared here
        // rather than by CameraViewRemover.
        if (MOMLUICamera.getCameraView(camera) == null)
        {
            camera.closing = false;
            return;
        }
        MOMLUICamera.getCameraView(camera).setVisibility(View.INVISIBLE);
        camera.getHandler().postDelayed(new CameraViewRemover(this), 100);
	}
}
