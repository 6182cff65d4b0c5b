/*
 * Hosts an Android hardware camera inside a MOML layout: it shows a tappable placeholder icon,
 * opens a live preview, captures a JPEG and saves it to a storage path, rotated and optionally
 * centre-cropped. open() checks the camera permission, picks a camera id, inserts a CameraPreview
 * below the overlay views and starts it, while close() stops the preview and hands teardown to the
 * ShutterView. takePicture() passes four callback objects to Camera.takePicture, and those
 * callbacks write back through the static accessors (picture bytes, rotation, mirroring, review
 * bitmap). savePicture() then uses that shared state to write the file and fire onSavePicture. The
 * state field moves between open, capturing and closed, and the closing flag blocks open() and
 * close() once close() has begun.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.CameraEmptyPictureCallback;
import org.fenmevex.moml.core.framework.CameraPictureCallback;
import org.fenmevex.moml.core.framework.CameraPictureSaver;
import org.fenmevex.moml.core.framework.CameraPreview;
import org.fenmevex.moml.core.framework.CameraShutterCallback;
import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LogPrinter;
import org.fenmevex.moml.core.framework.CameraOpenClickListener;
import org.fenmevex.moml.core.framework.CameraPreviewHider;
import org.fenmevex.moml.core.framework.ShutterView;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUICamera extends BaseControlLayout {
	/**
	 * Built lazily by getObjectApiInfo and shared by every instance.
	 */
	public static ObjectApiInfo objApiInfo = null;
	/**
	 * Camera ids cached for the whole process by findCameraId, where -1 means none found; a rescan
	 * happens only while both are -1.
	 */
	static int cameraBackId = -1;
	static int cameraFrontId = -1;
	public static ObjectApiInfo getObjectApiInfo() {
		if( objApiInfo == null ) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CAMERA", "1.1.6", "1.0.0", "", MOMLUICamera.class.getSuperclass());
			
			objApiInfo.registerProperty("type", "CameraType", "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("maxMegaPixels", null, "1.1.5", "1.1.5", "");
			objApiInfo.registerProperty("scaleType", null, "1.1.6", "1.1.5", "");
						
			objApiInfo.registerMethod("open", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("close", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("isOpen", null, 0, "1.1.6", "1.1.6", "");
			objApiInfo.registerMethod("takePicture", null, 0, "1.0.0", "1.0.0", "");
			
			// Each entry maps a script name to a Java method with its argument count, e.g.
			// "flashMode" to getFlashMode with 0 and "setFlashMode" with 1; where the second
			// argument is null, the script name matches a method of the same name.
			objApiInfo.registerMethod("antibanding", 			"getAntibanding", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("colorEffect", 			"getColorEffect", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("flashMode", 				"getFlashMode", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("setFlashMode", 			"setFlashMode", 			1, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("focalLength", 			"getFocalLength", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("focusMode", 				"getFocusMode", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("horizontalViewAngle",	"getHorizontalViewAngle", 	0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("jpegQuality",			"getJpegQuality", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("maxZoom",				"getMaxZoom", 				0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("pictureFormat",			"getPictureFormat", 		0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("previewFrameRate",		"getPreviewFrameRate", 		0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("sceneMode", 				"getSceneMode", 			0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("save", 					"savePicture", 				0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}
	
	/**
	 * Centre-crops the bitmap to this view's aspect ratio. Example: a 4000x3000 source in a
	 * 1000x1000 view gives trimWidth = 4000 - 3000*1000/1000 = 1000, so the crop starts at x=500
	 * and is 3000x3000. A zero view height or width can end in integer division by zero; in
	 * cropSavedJpeg that exception is caught and the attempt counts as failed.
	 */
	public Bitmap cropToAspect(Bitmap newBitmap) {
		Bitmap source = newBitmap;
		int trgWidth = this.getWidth();
		int trgHeight = this.getHeight();
		int trimWidth = 0;
		int trimHeight = 0;
		
		// Comparing cross-products (sw*th > sh*tw) compares the aspect ratios without float
		// division.
		if(source.getWidth()*trgHeight > source.getHeight()*trgWidth)
			trimWidth = source.getWidth() - source.getHeight()*trgWidth/trgHeight;
		else
			trimHeight = source.getHeight() - source.getWidth()*trgHeight/trgWidth;
			
		Bitmap trimBitmap = Bitmap.createBitmap(source, trimWidth/2, trimHeight/2, 
			source.getWidth() - trimWidth, source.getHeight() - trimHeight);
		return trimBitmap;
	}
	
	private Bitmap previewBitmap;
	private String cameraType;			// layout attribute "type".
	/**
	 * Created on the first successful open(), and it can also be replaced through setCameraView.
	 */
	private CameraPreview cameraView = null;
	@Override
	protected String getDefaultAttrValue(String varName){
		// "autoReview" always defaults to -1 instead of being handled by the parent.
		if (varName.equals("autoReview")) {
			return "-1";
		}
		return super.getDefaultAttrValue(varName);
	}
	/**
	 * The previous bitmap is recycled first, so only one review image is held at a time, and it is
	 * shown as backgroundView's background.
	 */
	private void showPreviewBitmap(Bitmap bmp) {
		releasePreviewBitmap();
		previewBitmap = bmp;
		backgroundView.setBackgroundDrawable(new BitmapDrawable(previewBitmap));
	}
	
	// accessors used by the camera callbacks
	public static int getAutoReview(MOMLUICamera camera) {
		return camera.readAutoReview();
	}
	
	public static void setRotation(MOMLUICamera camera, int rotation) {
		camera.rotation = rotation;
	}
	
	public static void setPreviewBitmap(MOMLUICamera camera, Bitmap bmp) {
		camera.showPreviewBitmap(bmp);
	}
	
	public static void setCameraView(MOMLUICamera camera, CameraPreview view) {
		camera.cameraView = view;
	}
	
	public static void setMirrored(MOMLUICamera camera, boolean mirrored) {
		camera.mirrored = mirrored;
	}
	
	public static void setPictureData(MOMLUICamera camera, byte[] data) {
		camera.pictureData = data;
	}
	
	public static void clearPreviewBitmap(MOMLUICamera camera) {
		camera.releasePreviewBitmap();
	}
	
	public static void setCaptureState(MOMLUICamera camera, int captureState) {
		camera.captureState = captureState;
	}
	
	public static CameraPreview getCameraView(MOMLUICamera camera) {
		return camera.cameraView;
	}
	
	public static int getCaptureState(MOMLUICamera camera) {
		return camera.captureState;
	}
	
	public static LinearLayout getPlaceholderLayout(MOMLUICamera camera) {
		return camera.placeholderLayout;
	}
	
	// value of the "autoReview" attribute, -1 when it is empty
	private int readAutoReview() {
		String autoReviewValue = getAttrValue("autoReview");
		// A non-empty value is parsed as an int, and an empty one gives -1.
		if (MOMLMisc.isNotEmpty(autoReviewValue)) {
			return MOMLMisc.toInt(autoReviewValue);
		}
		return -1;
	}
	
	/**
	 * Written by the camera callbacks through setRotation and setMirrored, and read by savePicture
	 * to work out the JPEG rotation.
	 */
	private int rotation;
	private boolean mirrored;
	
	/**
	 * Captured JPEG bytes set through setPictureData; savePicture does nothing while this is null.
	 */
	private byte[] pictureData;
	private String noneValue = "none";
	
	/**
	 * Only stateOpen counts as open, so a capture in progress makes isOpen() false.
	 */
	final int stateOpen = 0;
	final int stateCapturing = 1;
	final int stateClosed = 2;
	
	int state = stateClosed;
	
	/**
	 * Handed to Camera.takePicture in the order shutter, raw, postview, jpeg.
	 */
	private Camera.PictureCallback rawCallback = new CameraPictureCallback(this);
	private Camera.PictureCallback postviewCallback = new CameraEmptyPictureCallback(this);
	private Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);
	
	private int captureState = 0;
	
	/**
	 * Set by close(); while it is true, both open() and close() return at once.
	 */
	public boolean closing;
	
	private Camera.PictureCallback jpegCallback = new CameraPictureSaver(this);
	/**
	 * Decodes the JPEG, rotates it around its centre and writes it to jpegPath, retrying with
	 * inSampleSize 1 to 10 so that an out-of-memory failure at full size can fall back to smaller
	 * images. BitmapFactory rounds inSampleSize down to a power of two, so attempts 2 and 3 decode
	 * at the same size. Example: a 4000x3000 image at rotation 90 and sampling 2 decodes to
	 * 2000x1500 and is written as 1500x2000.
	 */
	private static boolean saveRotatedJpeg(byte[] jpegData, int rotation, String jpegPath) {			
		// The parent directory is made before the first FileOutputStream is opened.
		FileUtils.ensureParentDir(jpegPath);
		// try to load source image with different sampling rate and rotate it
		BitmapFactory.Options options = null;
		boolean success = false;
		int samplingRate = 1;
		int width = 0;
		int height = 0;
		
		// 10 is max trying count
		while (!success && samplingRate <= 10) {
			Bitmap source = null;
			Bitmap target = null;
			width = 0;
			height = 0;
			try {		
				options = new BitmapFactory.Options();
				options.inSampleSize = samplingRate;
				// Invalid data makes decodeByteArray return null, so getWidth throws and the
				// attempt is treated as failed.
				source = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
				width = source.getWidth();
				height = source.getHeight();
				// rotate the SOURCE image with original bounding box.
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation, width / 2, height / 2);
				// createBitmap with a rotation matrix sizes the result to the rotated bounds, so
				// 90 and 270 degrees swap width and height.
				target = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
				File jpegFile = new File(jpegPath);
				FileOutputStream jpegFileStream = new FileOutputStream(jpegFile);
				// A true result from compress ends the retry loop.
				success = target.compress(Bitmap.CompressFormat.JPEG, 100, jpegFileStream);
				jpegFileStream.close();
			}catch (Exception e){
				
			}catch (OutOfMemoryError e){
				
			}
			finally{
				// Both bitmaps are recycled after every attempt, so the next, smaller decode does
				// not have to compete with them for memory.
				if (source != null) {
					source.recycle();
				}
				if (target != null) {
					target.recycle();
				}
			}
			
			if (success && samplingRate != 1) {
				LogPrinter.printDebug("MOMLUICamera", "sampled bitmap rotation performed. size: " + width + "x" + height + ", samplingRate:" + (samplingRate + 1));
			}
			
			samplingRate++;
		}
		return success;	
	}
	
	/**
	 * Builds a full-size previewContainer holding, in drawing order, the review-image background,
	 * the ShutterView and the placeholder, so the placeholder draws on top.
	 */
	public MOMLUICamera(MOMLContext momlContext, MOMLUIFrameLayout momlParent, ElementBuilder layout) {
		super(momlContext, momlParent, layout);

		previewContainer = new FrameLayout(getContext());
		previewContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		this.addView(previewContainer);

		if (backgroundView == null) {
			backgroundView = new ImageView(momlContext.getMomlView().getContext());			
	        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	        previewContainer.addView(backgroundView);
		}
        this.previewHost = new ShutterView(this, this.getContext());
        previewContainer.addView(previewHost, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        
        // place holder 생성
		if (placeholderLayout == null) {
			placeholderLayout = new LinearLayout(momlContext.getMomlView().getContext());
			placeholderLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			placeholderLayout.setGravity(Gravity.CENTER);

			// The 100x100 icon is loaded through imageLoader under the id "camera" and arrives in
			// updateImage, which puts it on placeholderIcon.
			placeholderIcon = new ImageView(momlContext.getMomlView().getContext());			
			placeholderIcon.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
			String initialIconUrl = "embed:/org_fenmevex_moml_framework/camera/camera.png";
			imageLoader.setImage(momlContext, initialIconUrl, "camera", 100, 100, "SHOW");
			placeholderLayout.addView(placeholderIcon);

			// Tapping the placeholder goes to CameraOpenClickListener.
			placeholderLayout.setOnClickListener(new CameraOpenClickListener(this));
			previewContainer.addView(placeholderLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}
	}
	
	// "maxMegaPixels" attribute: -1 when unset or "default", never below 0 otherwise
	private float readMaxMegaPixels() {
		float maxPixel = -1.0f;
		String maxPixelStr = getAttrValue("maxMegaPixels");
		// Examples: "2.5" gives 2.5, "-3" is clamped to 0, and "default" or an empty value keeps
		// -1.
		if (!(MOMLMisc.equalsOrBothEmpty(maxPixelStr, "default"))) {
			if (MOMLMisc.isNotEmpty(maxPixelStr)) {
				maxPixel = MOMLMisc.toFloat(maxPixelStr);
				if (maxPixel < 0) {
					maxPixel = 0.0f;
				}
			}
		}
		return maxPixel;
	}
	
	private FrameLayout previewContainer;
	private ImageView backgroundView;
	private ShutterView previewHost;
	
	private LinearLayout placeholderLayout;
	private ImageView placeholderIcon;
	
	/**
	 * The drawable is detached before the bitmap is recycled, so the view never draws a recycled
	 * bitmap.
	 */
	private void releasePreviewBitmap() {
		// hide background container
		if (backgroundView != null) {
			backgroundView.setBackgroundDrawable(null);
		}
		// remove bitmap
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
			// Asks for a collection so the bitmap's memory can be reclaimed early.
			System.gc();
		}		
	}

	/**
	 * @return index of the preview container among the children, or the child count if it is not one
	 */
	private int indexOfPreviewContainer() {
		int count = this.getChildCount();
		for (int i = 0; i < count ; i++) {
			if (previewContainer == this.getChildAt(i)) {
				return i;
			}
		}
		// Returning the count makes addView append at the end.
		return count;	
	}
	
	/**
	 * On the first call, or while neither id is cached, it scans all cameras and keeps the first
	 * back-facing and the first front-facing id. "front" and "back" return their cached id, which
	 * may be -1. Any other string prefers back, then front, and otherwise defaultId, which is 0
	 * only when this call scanned and found at least one camera. Example: cameras [front, back]
	 * give "front" 0, "back" 1 and "" 1.
	 */
	private static int findCameraId(String position){
		int defaultId = -1;
		if( cameraBackId == -1 && cameraFrontId == -1) {
		    int numberOfCameras = Camera.getNumberOfCameras();
		    if (numberOfCameras > 0) {
		        defaultId = 0;
		    }
		 
		    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		    for (int i = 0; i < numberOfCameras; i++) {
		        Camera.getCameraInfo(i, cameraInfo);
		        if (cameraBackId == -1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
		        	cameraBackId = i;
		        }
		        else if (cameraFrontId == -1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		        	cameraFrontId = i;
		        }
		    }
		}
		
		if(position.equals("front")) {
	        return cameraFrontId;			
		} else if(position.equals("back")) {
	        return cameraBackId;			
		} else {
			if(cameraBackId != -1) {
		        return cameraBackId;			
			} else if(cameraFrontId != -1) {
		        return cameraFrontId;			
			}
		}
		return defaultId;
	}
	
	/**
	 * Decodes an asset at the given path and returns null on any failure, after printing the stack
	 * trace.
	 */
	public Bitmap getImageResource(String url) {
		try {
		    InputStream ais = getWindowContext().getAssets().open(url);
		    if (ais != null) {
		    	try {
		    		return BitmapFactory.decodeStream(new FullySkippingInputStream(ais));
		    	} finally {
		    		ais.close();
		    	}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    public boolean isOpen() {
    	return state == stateOpen;
    }

	/**
	 * Returns quietly while closing, when the permission request returns false, when already open
	 * or when no camera id is found. The review bitmap is released before the permission check, so
	 * it is cleared even when opening stops there.
	 */
	public void open() {
		if (closing) {
			return;
		}

		releasePreviewBitmap();
		if(getMomlContext().requestPermission(Manifest.permission.CAMERA, "camera.permission") == false)
			return;

		if (!isOpen()) {
			int cameraId = findCameraId(cameraType);
			if (cameraId >= 0) {
				setState(stateOpen);

				releasePreviewBitmap();
				// INVISIBLE hides the placeholder but keeps its place in the layout.
				placeholderLayout.setVisibility(View.INVISIBLE);

				if (cameraView == null) {
					cameraView = new CameraPreview(getContext(), this.getMomlContext());
					// Inserted at the previewContainer's index, so the container and its overlays
					// draw above the live preview.
					addView(cameraView, indexOfPreviewContainer());
				}

				// Scale mode and picture-size limit are applied again on every open, so attribute
				// changes made while closed take effect.
				cameraView.setScaleMode(getAttrValue("scaleType"));
				cameraView.setPictureRatio(this.readMaxMegaPixels());
				cameraView.openCamera(cameraId);
				previewHost.closeShutter();
			}
		}
	}

	/**
	 * Sets closing and the closed state before stopping the preview, then lets the ShutterView
	 * finish with a CameraPreviewHider.
	 */
	public void close() {
		if (closing || this.isClosed()) {
			return;
		}
		closing = true;
		setState(stateClosed);

		if ((cameraView != null) && (cameraView.getCamera() != null)) {
			cameraView.getCamera().stopPreview();
		}
		previewHost.openShutter(new CameraPreviewHider(this));
	}
	
	/**
	 * This getter and the ones below forward to the preview and return "NONE" or 0 until the first
	 * successful open() has created it.
	 */
	public String getAntibanding() {
		GatedLog.logDebug("MOMLUICamera", "getAntibanding() ");
		if (cameraView != null) {
			return cameraView.getAntibanding();
		}
		return "NONE";
	}

	public String getColorEffect() {
		if (cameraView != null) {
			return cameraView.getColorEffect();
		}
		return "NONE";
	}

	public String getFlashMode() {
		if (cameraView != null) {
			return cameraView.getFlashMode();
		}
		return "NONE";
	}

	public float getFocalLength() {
		if (cameraView != null) {
			return cameraView.getFocalLength();
		}
		return 0.0f;
	}

	public String getFocusMode() {
		if (cameraView != null) {
			return cameraView.getFocusMode();
		}
		return "NONE";
	}

	public float getHorizontalViewAngle() {
		if (cameraView != null) {
			return cameraView.getHorizontalViewAngle();
		}
		return 0.0f;
	}

	public int getJpegQuality() {
		if (cameraView != null) {
			return cameraView.getJpegQuality();
		}
		return 0;
	}

	public int getMaxZoom() {
		if (cameraView != null) {
			return cameraView.getMaxZoom();
		}
		return 0;
	}

	public int getPictureFormat() {
		if (cameraView != null) {
			return cameraView.getPictureFormat();
		}
		return 0;
	}

	public int getPreviewFrameRate() {
		if (cameraView != null) {
			return cameraView.getPreviewFrameRate();
		}
		return 0;
	}

	public String getSceneMode() {
		if (cameraView != null) {
			return cameraView.getSceneMode();
		}
		return "NONE";
	}
	
	/**
	 * Runs only while open and with no review bitmap shown. Moving to stateCapturing makes
	 * isOpen() false, so repeated calls are ignored until the state changes again.
	 */
	public void takePicture() {		
		if ((isOpen()) && (previewBitmap == null)) {
			setState(stateCapturing);

			cameraView.getCamera().getParameters();
			if (cameraView != null) {
				// A picture size is chosen from the preview's parameters and pushed to the camera
				// before capture.
				cameraView.choosePictureSize(cameraView.getParameters());
				cameraView.getCamera().setParameters(cameraView.getParameters());
				cameraView.getCamera().takePicture(shutterCallback, rawCallback, postviewCallback, jpegCallback);
			}
		}
	}

	/**
	 * Writes the captured JPEG to "<absolute savePath>/<currentTimeMillis>.jpg". It returns false
	 * without setting an error when there are no picture bytes or savePath is empty.
	 */
	public boolean savePicture() {
		// save captured data to file
		boolean success = false;
		if (pictureData != null) {
			String photoSavePath = getAttrValue("savePath");
			if (photoSavePath != null && photoSavePath.length() > 0) {
				String filepath = String.format("%s/%d.jpg",
						this.getMomlContext().getResFileManager().convertStoragePathToAbsolutePath(photoSavePath),
						System.currentTimeMillis());
				int jpegRotation;
				if(this.mirrored) {
					// A mirrored image turns the other way, e.g. 90 becomes 270, 270 becomes 90
					// and 0 stays 0.
					jpegRotation = (360 - this.rotation)%360;
				}
				else {
					jpegRotation = this.rotation;
				}
				// With no rotation the bytes are written unchanged, which avoids decoding and
				// re-encoding.
				if(jpegRotation == 0)
					success = FileUtils.writeBytes(filepath, pictureData);
				else
					success = saveRotatedJpeg(pictureData, jpegRotation, filepath);

	            // In clip mode the written file is re-cropped in place, and the crop result
	            // replaces success, so a failed crop is reported as a failed save.
	            if (MOMLMisc.equalsOrBothEmpty(getAttrValue("scaleType"), "clip")) {
	            	success = cropSavedJpeg(filepath);
	            }

				// On success, onSavePicture receives the pair "savePath" and the storage-form
				// path; on failure, the "camera.save" error carries the absolute path.
				if (success) {
					ArrayList<Object> arguments = new ArrayList<Object>();
					arguments.add("savePath");
					arguments.add(this.getMomlContext().getResFileManager().convertAbsolutePathToStoragePath(filepath));
					this.dispatchEvent("onSavePicture", arguments);
				} else {
					this.getMomlContext().setError("camera.save", "Can't save picture file.", filepath);				
				}
			}
		}
		return success;
	}

	public String getCameraType() {
		return this.cameraType;	
	}
	/**
	 * Null becomes "", and an empty type is resolved to "back" or "front" through findCameraId,
	 * staying "" when no camera exists. Only a changed type is stored; if the camera is open, it
	 * is then reopened on the new id, or closed when findCameraId returns -1, e.g. "front" on a
	 * device with only a back camera.
	 */
	public void setCameraType(String type) {
		int cameraId;
		if(type == null)
			type = "";
		
		if (!(MOMLMisc.isNotEmpty(type))) {
			cameraId = findCameraId("");
			if(cameraId >= 0) {
				if(cameraId == cameraBackId) {
					type = "back";
				}
				else if(cameraId == cameraFrontId) {
					type = "front";
				}
			}
		}
		if(type.equals(cameraType) == false) {
			this.setAttrValue("type", type);
			cameraType = type;
	    	if(this.isOpen()) {
	    		cameraId = findCameraId(cameraType);
	    		if(cameraId >= 0) {
	    			this.cameraView.openCamera(cameraId);
	    		}
	    		else {
	    			this.close();
	    		}
	    	}
		}
	}
	
	/**
	 * Maps "on", "off" and "auto" (any case) to 1, 0 and 2. Other values, null, or a call made
	 * before the preview exists change nothing.
	 */
	public void setFlashMode(String flashMode) {
		if(cameraView != null) {
			if(flashMode != null) {
				if(flashMode.equalsIgnoreCase("on")) {
					cameraView.setFlashMode(1);
				}
				else if(flashMode.equalsIgnoreCase("off")) {
					cameraView.setFlashMode(0);
				}
				else if(flashMode.equalsIgnoreCase("auto")) {
					cameraView.setFlashMode(2);
				}
			}
		}
	}
	
    /**
     * Sets the state without any check; stateOpen, stateCapturing and stateClosed are the values
     * the rest of the class tests for.
     */
    public void setState(int state) {
		this.state = state;
	}
	
	@Override
	public void remove() {
		if(this.cameraView != null)
			this.cameraView.disableOrientationListener();
		super.remove();
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
	    setCameraType(parseLayoutAttrScript("type"));
	    parseLayoutAttrScript("maxMegaPixels");
	    
	    CallContext context = new CallContext(this);
		addEventListener(context, "onSavePicture", getAttrValue("onSavePicture"));
	}
	
	boolean isClosed() {
		return this.state == this.stateClosed;
	}
	
	/**
	 * Takes effect at once when a preview exists, otherwise on the next open().
	 */
	public void setMaxMegaPixels(String value) {
		setAttrValue("maxMegaPixels", value);
		if (cameraView != null)
			cameraView.setPictureRatio(this.readMaxMegaPixels());
	}
	
	@Override
	public void setPreVisibility(BaseControlLayout c, int x, int y, int z) {
		super.setPreVisibility(c, x, y, z);
		if(cameraView == null)
			return;
		cameraView.setVisibility((x == 0 && y == 0 && z == 0) ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Only the exact values "clip" and "fill" are accepted; any other value is ignored.
	 */
	public void setScaleType(String scaleType) {
		if(scaleType.equals("clip") ||
				scaleType.equals("fill")) {
			setAttrValue("scaleType", scaleType);
			if (cameraView != null) {
				cameraView.setScaleMode(scaleType);
				cameraView.refreshLayout();
			}
		}
	}
	
	/**
	 * Reads back the file already written, centre-crops it with cropToAspect and overwrites it in
	 * place. It uses the same retry loop over sampling rates 1 to 10 as saveRotatedJpeg.
	 */
	private boolean cropSavedJpeg(String jpegPath) {
		boolean success = false;
		// try to load source image with different sampling rate and crop it
		BitmapFactory.Options options = null;
		int samplingRate = 1;
		int width = 0;
		int height = 0;
		// 10 is max trying count
		while (!success && samplingRate <= 10) {
			Bitmap source = null;
			Bitmap target = null;
			try
			{
				options = new BitmapFactory.Options();
				options.inSampleSize = samplingRate;
				source = BitmapFactory.decodeFile(jpegPath, options);
				target = cropToAspect(source);
				File jpegFile = new File(jpegPath);
				FileOutputStream jpegFileStream = new FileOutputStream(jpegFile);
				success = target.compress(Bitmap.CompressFormat.JPEG, 100, jpegFileStream);
				jpegFileStream.close();
			}catch (Exception e){
				
			}catch (OutOfMemoryError e){
				
			}
			finally {
				if (source != null) {
					source.recycle();
				}
				if (target != null) {
					target.recycle();
				}
			}
			if (success && samplingRate != 1) {
				LogPrinter.printDebug("MOMLUICamera", "sampled bitmap clipping performed. size: " + width + "x" + height + ", samplingRate:" + (samplingRate + 1));
			}
	
			samplingRate++;
		}
		return success;
	}
	
	@Override
	public void updateImage(String imageId, Drawable drawable, String event){
		drawable = super.roundCornerImage(drawable);
	  super.updateImage(imageId, drawable, event);
	  if(imageId.equals("camera")) {
	    if(this.placeholderIcon != null)
	    	this.placeholderIcon.setBackgroundDrawable(drawable);
	  }
	}
}
