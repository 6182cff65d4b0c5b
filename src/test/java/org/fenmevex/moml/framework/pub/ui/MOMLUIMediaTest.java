package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PermissionInfo;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * Images and media of a page: BASE64IMAGE, SHAPEIMAGE, GALLERY, FLIPIMAGE, FRAMEANIMATION, VIDEO,
 * CAMERA, ACCELHOLEIN and PAINT. (IMAGE and RUBVIEW: MOMLUIControlsTest.) Images are PNG files of distinct sizes, which
 * Robolectric's legacy graphics decode to bitmaps of those sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MOMLUIMediaTest extends StatusPage {

	/** The bytes of a PNG image width by height pixels. */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	private void writePng(String name, int width, int height) throws Exception {
		java.nio.file.Files.write(new File(folder.getRoot(), name).toPath(), png(width, height));
	}

	/** Width of the bitmap the drawable shows, waiting for the image loader; 0 for none. */
	private static int shownWidth(ImageView view, boolean background) throws Exception {
		MOMLPages.waitUntil(() -> {
			Drawable drawable = background ? view.getBackground() : view.getDrawable();
			return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
		}, false);
		return ((BitmapDrawable) (background ? view.getBackground() : view.getDrawable())).getBitmap().getWidth();
	}

	private static ImageView lastImage(View view) {
		java.util.List<ImageView> found = MOMLPages.all(view, ImageView.class, new java.util.ArrayList<ImageView>());
		return found.get(found.size() - 1);
	}

	@Test
	public void base64ImageShowsTheImageOfItsStream() throws Exception {
		String stream = Base64.encodeToString(png(3, 2), Base64.NO_WRAP);
		MOMLUIBase64Image image = load("<BASE64IMAGE id=\"pic\" layout=\"0,40,100,100\" base64Stream=\"" + stream + "\"/>"
				+ "<BASE64IMAGE id=\"bad\" layout=\"0,140,10,10\" base64Stream=\"A\"/>", "pic");
		ImageView view = lastImage(image);
		assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		image.runScript("caller.base64Stream = '" + Base64.encodeToString(png(5, 4), Base64.NO_WRAP) + "'");

		assertEquals(5, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void shapeImageRoundsItsImageAndFiltersItByScript() throws Exception {
		writePng("photo.png", 6, 4);
		MOMLUIShapeImage image = load("<SHAPEIMAGE id=\"pic\" layout=\"0,40,100,100\" defaultImg=\"photo.png\" roundValue=\"2\"/>", "pic");
		ImageView view = (ImageView) image.getImgView();
		assertEquals(6, shownWidth(view, true));
		Drawable rounded = view.getBackground();

		image.runScript("caller.imageFilter('GRAY_SCALE')");

		assertNotSame(rounded, view.getBackground());
		assertEquals(6, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void galleryShowsTheImagesOfItsDataSourceOneByOne() throws Exception {
		String img = "embed:/org_fenmevex_moml_framework/theme/img/";
		MOMLPages.write(folder.getRoot(), "photos.xml", "<PHOTOS><PHOTO src=\"" + img + "switch_sum.png\"/><PHOTO src=\"" + img
				+ "switch_out.png\"/><PHOTO src=\"" + img + "seekbar_handle.png\"/></PHOTOS>");
		MOMLUIGallery gallery = load("<GALLERY id=\"gal\" layout=\"0,40,200,200\" dataSource=\"photos.xml\" imagePath=\"@src\""
				+ " onChange=\"root.status.text = caller.index\"/>", "gal");
		assertEquals("3", gallery.runScript("caller.getCount()"));
		assertEquals("0", status());

		gallery.runScript("caller.index = 2");

		assertEquals("2", status());
		assertEquals(2, gallery.getIndex());
		MOMLPages.waitUntil(() -> MOMLUIGallery.getImageDrawables(gallery)[2] != null, false);
		assertEquals(24, ((BitmapDrawable) MOMLUIGallery.getImageDrawables(gallery)[2]).getBitmap().getWidth());
	}

	@Test
	public void galleryOfPageRelativeImagesStartsAtItsIndex() throws Exception {
		MOMLPages.write(folder.getRoot(), "photos.xml", "<PHOTOS><PHOTO src=\"a.png\"/><PHOTO src=\"b.png\"/><PHOTO src=\"c.png\"/><PHOTO src=\"d.png\"/></PHOTOS>");
		MOMLUIGallery gallery = load("<GALLERY id=\"gal\" layout=\"0,40,200,200\" dataSource=\"photos.xml\" imagePath=\"@src\" index=\"3\""
				+ " onChange=\"root.status.text = caller.index\"/>", "gal");

		assertEquals(3, gallery.getIndex());
		assertEquals("3", status());
	}

	@Test
	public void flipImageTurnsToItsBackImage() throws Exception {
		writePng("front.png", 2, 2);
		writePng("back.png", 3, 3);
		MOMLUIFlipImage card = load("<FLIPIMAGE id=\"card\" layout=\"0,40,100,100\" frontImg=\"front.png\" backImg=\"back.png\" duration=\"100\"/>", "card");
		ImageView front = MOMLUIFlipImage.getFrontImageView(card);
		ImageView back = MOMLUIFlipImage.getBackImageView(card);
		assertEquals(2, shownWidth(front, true));
		assertEquals(3, shownWidth(back, true));
		assertEquals(View.VISIBLE, front.getVisibility());

		card.runScript("caller.applyRotation()");
		finish(card);

		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	/** Runs the view animation to its end, as drawing frames would. */
	private static void finish(View view) {
		Animation animation = view.getAnimation();
		animation.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		long start = SystemClock.uptimeMillis();
		animation.setStartTime(start);
		animation.getTransformation(start + animation.getDuration() + 1, new Transformation());
	}

	@Test
	public void frameAnimationShowsItsFramesInTurn() throws Exception {
		writePng("f0.png", 2, 2);
		writePng("f1.png", 3, 3);
		MOMLUIFrameAnimation animation = load("<FRAMEANIMATION id=\"anim\" layout=\"0,40,100,100\" duration=\"200\" repeat=\"true\">"
				+ "<ITEM src=\"f0.png\"/><ITEM src=\"f1.png\"/></FRAMEANIMATION>", "anim");
		ImageView frame = lastImage(animation);
		assertEquals(2, shownWidth(frame, true));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(3, shownWidth(frame, true));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(2, shownWidth(frame, true));
	}

	@Test
	public void videoPlaysItsSrcAndTellsItsOnComplete() throws Exception {
		File clip = new File(folder.getRoot(), "clip.mp4");
		MOMLPages.write(folder.getRoot(), "clip.mp4", "");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		MOMLUIVideo video = load("<VIDEO id=\"clip\" layout=\"0,40,320,240\" src=\"clip.mp4\" onComplete=\"root.status.text = 'done'\"/>", "clip");

		video.runScript("caller.play()");
		// the system creates the surface the video asked for, prepares the player and reports the size
		SurfaceView surface = (SurfaceView) video.getChildAt(0);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		MOMLPages.idle();
		video.onVideoSizeChanged(MOMLUIVideo.getMediaPlayer(video), 320, 240);
		assertEquals("true", video.runScript("caller.isPlay()"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		assertEquals("done", status());
		assertEquals("false", video.runScript("caller.isPlay()"));
	}

	@Test
	public void cameraOpensTheCameraOfItsTypeWhenItsPlaceholderIsTapped() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// the device defines the camera permission and the user has granted it
		PermissionInfo permission = new PermissionInfo();
		permission.name = Manifest.permission.CAMERA;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(permission);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MOMLUICamera camera = load("<CAMERA id=\"cam\" layout=\"0,40,320,240\" type=\"front\"/>", "cam");
		View placeholder = MOMLUICamera.getPlaceholderLayout(camera);
		assertEquals("false", camera.runScript("caller.isOpen()"));

		placeholder.performClick();

		assertEquals("true", camera.runScript("caller.isOpen()"));
		assertEquals(View.INVISIBLE, placeholder.getVisibility());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void accelHoleInRollsItsObjectByTiltAndRunsTheHoleItFallsIn() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MOMLUIAccelHoleIn game = load("<ACCELHOLEIN id=\"game\" layout=\"0,40,200,200\" onHoleIn=\"root.status.text = 'lost'\">"
				+ "<OBJECT layout=\"45,45,10,10\" defaultImg=\"#0000FF\"/>"
				+ "<HOLE layout=\"0,40,20,20\" defaultImg=\"#000000\"/>"
				+ "<GOAL layout=\"80,40,20,20\" defaultImg=\"#00FF00\" onGoalIn=\"root.status.text = 'won'\"/></ACCELHOLEIN>", "game");

		// tilted to the left, 1 g a reading moves the object 5 of the 100 units towards x = 0
		for (int i = 0; i < 5; i++) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 9.8f, 0f, 0f }).setTimestamp(i).build());
			assertEquals("", status());
		}
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 9.8f, 0f, 0f }).setTimestamp(5).build());

		assertEquals("lost", status());
		assertEquals(15f, MOMLUIAccelHoleIn.getObjectItem(game).x, 0.01f);
	}

	@Test
	public void paintDrawsTheShapeTheFingerDrags() throws Exception {
		MOMLUIPaintView paint = load("<PAINT id=\"pad\" layout=\"0,40,200,200\" mode=\"rectangle\" color=\"#FF0000\" thickness=\"4\"/>", "pad");
		View pad = paint.paintView;
		long t = SystemClock.uptimeMillis();

		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 70, 0));

		ShadowCanvas.RectPaintHistoryEvent drawn = ((ShadowLegacyCanvas) Shadow.extract(paint.paintView.bitmapCanvas)).getLastDrawnRect();
		assertEquals(new android.graphics.RectF(10, 20, 60, 70), drawn.rect);
		assertEquals(0xFFFF0000, drawn.paint.getColor());
		assertEquals(4f, drawn.paint.getStrokeWidth(), 0f);
	}

	@Test
	public void paintStillErasesAfterBeingHiddenAndShown() throws Exception {
		MOMLUIPaintView paint = load("<PAINT id=\"pad\" layout=\"0,40,200,200\" mode=\"erase\"/>", "pad");
		paint.runScript("caller.visible = false");
		paint.runScript("caller.visible = true");
		MOMLPages.idle();

		assertNotNull(paint.paintView.paint.getXfermode());
	}

	@Test
	public void paintSaveTellsNoPathWhenThePngCannotBeWritten() throws Exception {
		MOMLUIPaintView paint = load("<PAINT id=\"pad\" layout=\"0,40,200,200\"/>", "pad");
		File saved = new File(paint.runScript("caller.save()"));
		assertTrue(saved.isFile());
		// the storage folder is now a file, so no PNG can be written into it
		File storage = saved.getParentFile();
		assertTrue(storage.renameTo(new File(storage.getPath() + ".old")) && storage.createNewFile());

		assertEquals("", paint.runScript("caller.save()"));
	}
}
