/*
 * Hosts a live camera preview: a SurfaceView plus two thin border views, with an
 * android.hardware.Camera opened, sized and rotated to match the screen. The constructor registers
 * for surface callbacks and starts a PreviewOrientationListener. surfaceCreated opens the camera
 * through openCamera. onMeasure picks previewSize from supportedPreviewSizes, and surfaceChanged
 * applies it and starts the preview. surfaceDestroyed releases the camera. Picture sizes the app
 * marks as excluded live in a static list that is saved to SharedPreferences, and the
 * displayOrientation cache is shared with the orientation listener.
 */
package org.fenmevex.moml.core.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

	/**
	 * Null whenever no camera is open; releaseCamera and failed opens reset it.
	 */
	Camera camera;
	private SurfaceView surfaceView;
	private View leftBorder, rightBorder;

	private SurfaceHolder surfaceHolder;
	Size previewSize; //current preview size
	List supportedPreviewSizes; //current list of preview sizes
	/**
	 * -1 means no camera has been chosen yet; isFrontCamera then answers false without a lookup.
	 */
	private int cameraId = -1;
	private String scaleMode = "fill";
	/**
	 * Megapixel limit for choosePictureSize: it is multiplied by 1,000,000, 0 means no limit, and
	 * a negative value means the camera's default picture area.
	 */
	private float pictureRatio = 0.0f;
	/**
	 * Null until openCamera reads it from a camera, so the get* accessors and setFlashMode need an
	 * opened camera first.
	 */
	private Parameters parameters = null;
	private OrientationEventListener orientationListener = null;

	private int previewPadLeft = 0, previewPadTop = 0, previewPadRight = 0, previewPadBottom = 0;

	private MOMLContext momlContext;
	private Activity activity;
	private Context context;

	private NoOpAutoFocusCallback autoFocusCallback = new NoOpAutoFocusCallback(this);
	public static int defaultOrientation = 90;
	/**
	 * Last result of computeDisplayOrientation, or -1 when cleared; PreviewOrientationListener
	 * compares against it to spot changes.
	 */
	int displayOrientation = -1;
	public PreviewListener previewListener = null;
	/**
	 * Static, so it is shared by every preview; it is set once from the first camera's default
	 * picture size.
	 */
	static float pictureArea; //picture area, initially holds the *default* picture size area
	/**
	 * Loaded lazily from preferences once per process and then reused by every instance.
	 */
	private static ArrayList excludedSizes;

	public CameraPreview(Context context, AttributeSet attributeSet, MOMLContext momlContext) {
		this(context, attributeSet, 0, momlContext);
	}


	public CameraPreview(Context context, MOMLContext momlContext) {
		this(context, null, momlContext);
	}


	public CameraPreview(Context context, AttributeSet attrs, int defStyle, MOMLContext momlContext) {

		super(context, attrs, defStyle);

		//add children
		surfaceView = new SurfaceView(context);
		leftBorder = new View(context);
		rightBorder = new View(context);
		this.addView(surfaceView);
		this.addView(leftBorder);
		this.addView(rightBorder);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		this.context = context;
		this.momlContext = momlContext;
		activity = MOMLContextManager.getInstance().getActivity(momlContext.getMomlView());

		setClipChildren(true);
		//listener for camera focus
		setOnClickListener(new PreviewFocusClickListener(this));

		//listens for orientation changes
		orientationListener = new PreviewOrientationListener(this, context);
		// The listener keeps the camera's display orientation in step with device rotation until
		// disableOrientationListener is called.
		orientationListener.enable();
	}

	//finds the supported preview size closest in height, preferring the target aspect ratio
	private Size chooseOptimalPreviewSize(List sizes, int w, int h) {

		// Ratios within 0.05 of the target count as a match; e.g. a target of 1920x1080 (1.778)
		// accepts 1280x720 but rejects 1280x960 (1.333).
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;

		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Object objectSize : sizes) {

			Size size = (Size) objectSize;
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			// Among matching ratios the closest height wins; for a target height of 1080,
			// 1920x1080 (difference 0) beats 1280x720 (difference 360).
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Object objectSize : sizes) {
				Size size = (Size) objectSize;
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Reads Camera.CameraInfo.facing through reflection; any lookup or call failure leaves the
	 * result at 0.
	 */
	private int getCameraFacing(int cameraType) {

		int cameraFacing = 0;

		try {

			Method getInfo =
				android.hardware.Camera.class.getMethod(
					"getCameraInfo", new Class[] { Integer.TYPE, Class.forName("android.hardware.Camera$CameraInfo") });

			Class cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = cameraInfoClass == null ? null : cameraInfoClass.newInstance();
			Field f = cameraInfo == null ? null : cameraInfo.getClass().getField("facing");
			if (getInfo != null && cameraInfoClass != null && f != null) {
				getInfo.invoke(null, cameraType, cameraInfo);
				cameraFacing = f.getInt(cameraInfo);
			}
		}
		catch (ClassNotFoundException ignore) {
		}
		catch (NoSuchMethodException ignore) {
		}
		catch (NoSuchFieldException ignore) {
		}
		catch (IllegalAccessException ignore) {
		}
		catch (InvocationTargetException ignore) {
		}
		catch (InstantiationException ignore) {
		}
		catch (SecurityException ignore) {
		}
		return cameraFacing;
	}

	/**
	 * Same reflective lookup as getCameraFacing, but for the sensor's orientation; it falls back
	 * to 90 when that lookup fails.
	 */
	private int getCameraOrientation(int cameraType) {

		int cameraOrientation = 90; // most cams are like this
		try {
			Method getInfo =
				android.hardware.Camera.class.getMethod(
					"getCameraInfo", new Class[] { Integer.TYPE, Class.forName("android.hardware.Camera$CameraInfo") });

			Class cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			Object cameraInfo = cameraInfoClass == null ? null : cameraInfoClass.newInstance();
			Field f = cameraInfo == null ? null : cameraInfo.getClass().getField("orientation");
			if (getInfo != null && cameraInfoClass != null && f != null) {
				getInfo.invoke(null, cameraType, cameraInfo);
				cameraOrientation = f.getInt(cameraInfo);
			}
		}
		catch (ClassNotFoundException ignore) {
		}
		catch (NoSuchMethodException ignore) {
		}
		catch (NoSuchFieldException ignore) {
		}
		catch (IllegalAccessException ignore) {
		}
		catch (InvocationTargetException ignore) {
		}
		catch (InstantiationException ignore) {
		}
		catch (SecurityException ignore) {
		}
		return cameraOrientation;
	}

	/**
	 * A failure is reported through momlContext.setError under "camera.preview" rather than
	 * thrown.
	 */
	private void startPreview()

	{
		try {
			camera.startPreview();
		}
		catch (Exception ignore) {
			ignore.printStackTrace();
			momlContext.setError("camera.preview", "can't open camera preview", "");
		}
	}

	private SharedPreferences getExcludedSizePrefs() {

		return context.getSharedPreferences("MOML_CAMERA_ExcludePictureSizes", Context.MODE_PRIVATE);
	}

	/**
	 * Keys are "count" plus "width<i>"/"height<i>" for each index. Entries are built with
	 * camera.new Size, so a camera must be open on the first call.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getExcludedSizes() {

		if (excludedSizes == null) {
			excludedSizes = new ArrayList();
			SharedPreferences prefs = getExcludedSizePrefs();
			int count = prefs.getInt("count", 0);
			for (int i = 0; i < count; i++) {
				int width = prefs.getInt("width" + i, 0);
				int height = prefs.getInt("height" + i, 0);
				excludedSizes.add(camera.new Size(width, height));
			}
		}
		return excludedSizes;
	}

	//don't cache orientation as camera may change
	private void clearCachedOrientation() {

		displayOrientation = -1;
	}

	private void releaseCamera() {

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void refreshLayout() {

		if (camera != null)
			requestLayout();
	}

	public void setPictureRatio(float pictureRatio) {

		this.pictureRatio = pictureRatio;
	}

	/* open camera, with preview if we're in a layout */
	public void openCamera(int cameraId) {

		// Reopening the camera that is already open is skipped.
		if (camera != null && this.cameraId == cameraId)
			return;

		this.cameraId = cameraId;
		boolean opened = false;

		// When a camera was already open, the surface exists, so no surfaceChanged will follow;
		// opened makes this method restart the preview itself.
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.setPreviewDisplay(null);
				camera.release();
				camera = null;
			}
			catch (IOException ignore) {
				ignore.printStackTrace();
				releaseCamera();
			}
			opened = true;
		}

		// If camera permission is refused, any camera is released and nothing is opened.
		if (momlContext.requestPermission(Manifest.permission.CAMERA, "camera.permission") == false) {
			releaseCamera();
			return;
		}

		try {
			camera = Camera.open(this.cameraId);
		}
		catch (Exception ignore) {
			ignore.printStackTrace();
			momlContext.setError("camera.open", "can't open camera", ignore.getMessage());
			releaseCamera();
			return;
		}

		try {
			// Binds the preview to this view's surface before orientation and parameters are set.
			camera.setPreviewDisplay(surfaceHolder);
		}
		catch (IOException ignore) {
			momlContext.setError("camera.preview", "can't open camera preview", "");
			ignore.printStackTrace();
			releaseCamera();
			return;
		}
		// Drops the previous camera's cached angle before computing the angle for the new camera's
		// sensor.
		clearCachedOrientation();
		int orientation = computeDisplayOrientation();
		camera.setDisplayOrientation(orientation);

		parameters = camera.getParameters();
		// The picture size is chosen on the fetched Parameters and only takes effect through the
		// setParameters call that follows.
		choosePictureSize(parameters);
		camera.setParameters(parameters);
		if (opened)
			startPreview();

		// Stored for onMeasure; the layout request below triggers a measure pass that picks
		// previewSize from this list.
		supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
		refreshLayout(); //reset ui.
	}

	/**
	 * Adding an existing width/height pair does nothing; otherwise the whole list is rewritten to
	 * preferences and committed synchronously.
	 */
	public void addExcludedSize(int width, int height) {

		ArrayList excludedSizes = getExcludedSizes();
		for (int i = 0; i < excludedSizes.size(); i++) {
			Size size = (Size) excludedSizes.get(i);
			if (size.width == width && size.height == height)
				return;
		}
		excludedSizes.add(camera.new Size(width, height));
		SharedPreferences.Editor prefs = getExcludedSizePrefs().edit();
		prefs.putInt("count", excludedSizes.size());
		for (int i = 0; i < excludedSizes.size(); i++) {
			Size size = (Size) excludedSizes.get(i);
			prefs.putInt("width" + i, size.width);
			prefs.putInt("height" + i, size.height);
		}
		prefs.commit();
	}

	/**
	 * Keeps only sizes that are not excluded and share the current picture size's
	 * portrait/landscape shape, then takes the largest within the pixel limit. E.g. a limit of
	 * 2,000,000 with 2048x1536, 1600x1200 and 1280x960 picks 1600x1200. If nothing fits, the
	 * largest shaped size is used, never smaller than the current one.
	 */
	public void choosePictureSize(Camera.Parameters parameters) {

		if (pictureArea == 0) {
			Size s = parameters.getPictureSize();
			pictureArea = s.width * s.height;
		}

		List 			sizes = parameters.getSupportedPictureSizes();
		boolean 		isPortrait = parameters.getPictureSize().height > parameters.getPictureSize().width;
		float 			pictureSize = pictureRatio * 1000000;
		if (pictureSize == 0f) pictureSize = Float.MAX_VALUE;
		if (pictureSize < 0f) pictureSize = pictureArea; //limit to default size
		Size 			biggestSize = parameters.getPictureSize();
		Size 			bestOrientedSize = null;
		ArrayList 		excludedSizes = getExcludedSizes();

		for (int n = 0; n < sizes.size(); n++) {
			Size s = (Size) sizes.get(n);
			// contains relies on Camera.Size.equals, which compares width and height.
			if (excludedSizes.contains(s))
				continue;

			boolean sizeIsPortrait = s.height > s.width;
			if (sizeIsPortrait != isPortrait)
				continue;

			if (pictureSize >= s.height * s.width) {
				// The <= lets a later size of equal area replace an earlier one.
				if (bestOrientedSize == null || bestOrientedSize.width * bestOrientedSize.height <= s.height * s.width)
					bestOrientedSize = s;
			}
			if (biggestSize.width * biggestSize.height < s.height * s.width)
				biggestSize = s;
		}

		if (bestOrientedSize != null)
			biggestSize = bestOrientedSize;

		parameters.setPictureSize(biggestSize.width, biggestSize.height);
	}

	public void setScaleMode(String scaleMode) {

		this.scaleMode = scaleMode;
	}

	/**
	 * 0 = off, 1 = on, 2 = auto; other values keep the current mode, though the parameters are
	 * still re-sent.
	 */
	public void setFlashMode(int flash) {

		if (flash == 0)
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		else if (flash == 1)
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		else if (flash == 2)
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

		if (camera != null)
			camera.setParameters(parameters);
	}

	public boolean isFrontCamera() {

		if (cameraId == -1)
			return false;

		int cameraFacing = getCameraFacing(cameraId);
		// Matches CameraInfo.CAMERA_FACING_FRONT.
		final int CAMERA_FACING_FRONT = 1;
		boolean isFacingFront = cameraFacing == CAMERA_FACING_FRONT;

		return isFacingFront;
	}

	/**
	 * Converts the window's Surface rotation constant to degrees; without an activity it reports
	 * 0.
	 */
	public int getDisplayRotation() {

		// where the device is rotated
		int rotation = 0;
		if (activity != null) {
			switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_0: rotation = 0; break;
			case Surface.ROTATION_90: rotation = 90; break;
			case Surface.ROTATION_180: rotation = 180; break;
			case Surface.ROTATION_270: rotation = 270; break;
			}
		}

		return rotation;
	}

	/**
	 * Rear camera: (sensor - display + 360) % 360, e.g. sensor 90 with display 90 gives 0. Front
	 * camera: the sum is mirrored, e.g. sensor 270 with display 0 gives (360 - 270) % 360 = 90.
	 * Each call repeats the reflective lookups and overwrites the cache.
	 */
	public int computeDisplayOrientation() {

		boolean isFrontCamera = isFrontCamera();
		int cameraOrientation = getCameraOrientation(cameraId);
		int displayRotation = getDisplayRotation();
		int result;

		if (isFrontCamera) {
			result = (cameraOrientation + displayRotation) % 360;
			result = (360 - result) % 360;
		}
		else {
			result = (cameraOrientation - displayRotation + 360) % 360;
		}

		//cache return value
		displayOrientation = result;

		return result;
	}

	public Camera getCamera() {

		return camera;
	}

	public void disableOrientationListener() {

		if (orientationListener != null)
		{
			orientationListener.disable();
			orientationListener = null;
		}
	}

	/**
	 * Exceptions, such as calling before the preview runs, are only printed; the callback ignores
	 * the focus result.
	 */
	public void autoFocus() {

		if (camera != null) {
			try {
				camera.autoFocus(autoFocusCallback);
			}
			catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
	}

	public Parameters getParameters() {

		return parameters;
	}

	public String getAntibanding() {

		return parameters.getAntibanding();
	}

	public String getColorEffect() {

		return parameters.getColorEffect();
	}

	public String getFlashMode() {

		return parameters.getFlashMode();
	}

	public float getFocalLength() {

		return parameters.getFocalLength();
	}

	public String getFocusMode() {

		return parameters.getFocusMode();
	}

	public float getHorizontalViewAngle() {

		return parameters.getHorizontalViewAngle();
	}

	public int getJpegQuality() {

		return parameters.getJpegQuality();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (getChildCount() <= 0 || surfaceView == null)
			return;

		// Preview sizes are in camera coordinates and are used only for their aspect ratio;
		// without a previewSize, the view's own size is used.
		final int width = r - l;
		final int height = b - t;

		int previewWidth = width;
		int previewHeight = height;
		if (previewSize != null) {
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;
		}

		//swap width and height unless the display is rotated by 90 or 270
		int displayRotation = computeDisplayOrientation();
		if (displayRotation != 90 && displayRotation != 270) {
			int newPreviewWidth = previewHeight;
			previewHeight = previewWidth;
			previewWidth = newPreviewWidth;
		}

		//calculate layout based on scale mode scaleMode
		if (MOMLMisc.equalsOrBothEmpty(scaleMode, "clip")) {

			// Cross-multiplying compares the preview's ratio with the view's without division.
			// E.g. a 1000x1000 view with a 1200x900 preview gives 1,200,000 > 900,000, so the
			// height is clipped.
			int scaledChildWidth = previewWidth * width;
			int scaledChildHeight = previewHeight * height;

			if (scaledChildWidth > scaledChildHeight) {
				//clip height
				int offset = (scaledChildWidth / previewHeight - height) / 2;
				int top = -offset;
				int bottom = offset + height;
				surfaceView.layout(0, top, width, bottom);

				int borderSize = 2;
				// The 2-pixel border views sit just outside the visible area, over the overflowing
				// edges of the surface.
				leftBorder.layout(0, top - borderSize, width, 0);
				rightBorder.layout(0, height, width, bottom + borderSize);
			}
			else {
				//clip width (aka/fill clip)
				int offset = (scaledChildHeight / previewWidth - width) / 2;
				int left = -offset;
				int right = offset + width;

				surfaceView.layout(left, 0, right, height);

				int borderSize = 2;
				leftBorder.layout(left - borderSize, 0, 0, height);
				rightBorder.layout(width, 0, right + borderSize, height);
			}
			return;
		}

		// Any mode other than clip, including the default "fill", stretches the surface to the
		// view's bounds and leaves the borders unplaced.
		int newWidth = width, newHeight = height;
		int top = 0;
		int left = 0;
		surfaceView.layout(left, top, left + newWidth, top + newHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// We purposely disregard child measurements
		final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (supportedPreviewSizes != null) {
			int displayRotation = computeDisplayOrientation();
			// At 90 or 270 degrees the view's width and height are swapped before matching, so
			// they line up with the camera's size orientation.
			if (displayRotation == 90 || displayRotation == 270) {
				//swap width and height
				int newWidth = height;
				int newHeight = width;
				previewSize = chooseOptimalPreviewSize(supportedPreviewSizes, newWidth, newHeight);
			}
			else
				previewSize = chooseOptimalPreviewSize(supportedPreviewSizes, width, height);
		}
	}

	public int getMaxZoom() {

		return parameters.getMaxZoom();
	}

	public int getPictureFormat() {

		return parameters.getPictureFormat();
	}

	public int getPreviewFrameRate() {

		return parameters.getPreviewFrameRate();
	}

	public String getSceneMode() {

		return parameters.getSceneMode();
	}

	/**
	 * Reapplies the preview size only when it differs from what onMeasure chose, so it relies on
	 * previewSize already being set. The preview is restarted on every call while a camera is
	 * open.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		if (camera != null) {
			parameters = camera.getParameters();
			Size currentPreviewSize = parameters.getPreviewSize();
			if (!currentPreviewSize.equals(previewSize))

			{
				// The preview must be stopped before the preview size and orientation can change.
				camera.stopPreview();
				clearCachedOrientation();
				int orientation = computeDisplayOrientation();
				camera.setDisplayOrientation(orientation);
				parameters.setPreviewSize(previewSize.width, previewSize.height);
				parameters.setPictureFormat(ImageFormat.JPEG);
				choosePictureSize(parameters);
				// Relayout so onLayout scales the surface for the new preview size.
				requestLayout();
				camera.setParameters(parameters);
			}
			startPreview();
		}
	}

	/**
	 * openCamera returns early when the same camera is already open. Either way, an auto-focus is
	 * posted 500 ms later on the main UI handler.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		openCamera(cameraId);
		try {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			if (camera != null)
				camera.setPreviewDisplay(holder);
		}
		catch (Exception ignore) {
			ignore.printStackTrace();
			momlContext.setError("camera.preview", "can't open camera preview", "");
			releaseCamera();
		}
		momlContext.mainUIHandler.postDelayed(new PreviewAutoFocusRunnable(this), 500);
	}

	/**
	 * The camera is released here, and the next surfaceCreated reopens it with the same cameraId.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Surface will be destroyed when we return, so stop the preview.
		releaseCamera();
	}

}
