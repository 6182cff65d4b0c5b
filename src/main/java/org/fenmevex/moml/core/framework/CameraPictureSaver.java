/*
 * Handles a captured JPEG for a MOMLUICamera. It stores the raw bytes, decodes a downsampled
 * bitmap, mirrors and rotates it to match the display, and may scale and crop it before saving.
 * The auto-review value picks the path. 0 restarts the preview at once. A positive value sets the
 * processed bitmap as preview and schedules a DelayedPhotoCapture after that many milliseconds. A
 * negative value sets it too but removes the camera view. A failed decode marks the picture size
 * as excluded on the camera view and posts a CameraRetryTask instead.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.widget.Toast;

import org.fenmevex.moml.framework.pub.ui.MOMLUICamera;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class CameraPictureSaver implements Camera.PictureCallback {
	
	final MOMLUICamera camera;

	public CameraPictureSaver(MOMLUICamera camera) {
		this.camera = camera;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		
		int reviewDelay = MOMLUICamera.getAutoReview(camera);
        // Any non-negative review delay resets the camera state to 0 before processing.
        if (reviewDelay >= 0) {
            camera.setState(0);
            if (reviewDelay == 0) {
                cam.startPreview();
            }
        }
		
        // The raw bytes are stored before decoding, so they are kept even when decoding fails.
        MOMLUICamera.setPictureData(camera,data);
        
        MOMLUICamera.clearPreviewBitmap(camera);
        
		Camera.Size pictureSize = cam.getParameters().getPictureSize();
			
        int width = camera.getWidth();
        int height = camera.getHeight();

        // Integer division: a 3264x2448 picture on a 1080x720 view gives 3 and 3, so sample size
        // 3; BitmapFactory treats values below 1, as for a picture smaller than the view, as 1.
        int wScale = pictureSize.width / width;
        int hScale = pictureSize.height / height;
    	int scale = Math.min(wScale, hScale);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
       	
        if(bitmap == null) {
        	// 사진 사이즈 오류로 재촬영
        	MOMLUICamera.setPreviewBitmap(camera,(Bitmap) null);
        	// The size is excluded before the retry task is posted; the task runs later on the
        	// camera's handler, after this callback has returned.
        	MOMLUICamera.getCameraView(camera).addExcludedSize(pictureSize.width, pictureSize.height);
        	
        	camera.getHandler().post(new CameraRetryTask(this));
        	
        	LogPrinter.printDebug("MOML", "error camera.save : "+pictureSize.width+"x"+pictureSize.height);
        	Toast.makeText(camera.getWindowContext(), pictureSize.width+"x"+pictureSize.height+" error , retrying other size...", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        Matrix matrix = new Matrix();
        int degrees = MOMLUICamera.getCameraView(camera).computeDisplayOrientation();
        MOMLUICamera.setRotation(camera,degrees);
        boolean isMirrored = MOMLUICamera.getCameraView(camera).isFrontCamera();
        MOMLUICamera.setMirrored(camera,isMirrored);
        //전면 카메라 좌우 반전 출력용
        Matrix matX = new Matrix();
        // Negates x only, giving a horizontal flip.
        float[] values = { -1.0f, 0.0f, 0.0f, 
            			0.0f, 1.0f, 0.0f, 
            			0.0f, 0.0f, 1.0f }; 
        matX.setValues(values);

        
        // Mirroring is applied before the rotation, which turns about the bitmap's centre.
        if(isMirrored) matrix.postConcat(matX);
        matrix.postRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2); 
        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight(); 
        
        // A quarter turn swaps width and height, so the scale factors compare the rotated size
        // with the view.
        if ((degrees % 180) == 90) {
        	int tmp = h; 
        	h = w; 
        	w = tmp;
        }
        
        
        if(MOMLMisc.equalsOrBothEmpty(camera.getAttrValue("scaleType"),"clip")){
	        float xScale = ((1.0f * camera.getWidth() )/ w);
	        float yScale = ((1.0f * camera.getHeight()) / h);
	        // The larger factor makes the image cover the view both ways: a 1080x720 view and a
	        // rotated 816x1088 image give 1.32 and 0.66, scaling to about 1080x1440 before
	        // cropToAspect trims it.
	        float scaleFactor = Math.max(xScale,yScale);
	        
	        matrix.postScale(scaleFactor, scaleFactor);
	        
	    	Bitmap retVal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    	Bitmap cropped = null;
	    	// createBitmap can return its source unchanged, so each bitmap is recycled only when a
	    	// new one replaced it.
	    	if(bitmap != retVal) bitmap.recycle();
	    	cropped = camera.cropToAspect(retVal);
	    	if(cropped != retVal) retVal.recycle();
	    	if(reviewDelay != 0) MOMLUICamera.setPreviewBitmap(camera,cropped);
        }
        else {
        	Bitmap retVal = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        	if(bitmap != retVal) bitmap.recycle();
        	if(reviewDelay != 0) MOMLUICamera.setPreviewBitmap(camera,retVal);
        }
        
        // A negative delay removes the camera view and drops the reference to it.
        if (reviewDelay < 0) {
            camera.removeView(MOMLUICamera.getCameraView(camera));
            MOMLUICamera.setCameraView(camera,null);
        }
		
        camera.savePicture();
		if (reviewDelay > 0) {
			// The incremented capture state goes to the delayed task together with this saver.
			int newState = MOMLUICamera.getCaptureState(camera) + 1;
			MOMLUICamera.setCaptureState(camera,newState);
	        camera.getHandler().postDelayed(new DelayedPhotoCapture(this, newState), reviewDelay);
	    } 
	}

}
