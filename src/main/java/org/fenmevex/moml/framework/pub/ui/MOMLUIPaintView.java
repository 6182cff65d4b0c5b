/*
 * Implements a finger-drawing control: an inner View records freehand strokes, lines, rectangles
 * and ovals onto an off-screen ARGB bitmap and paints it each frame. The outer control keeps the
 * brush state (color string, thickness, erasing flag, draw mode and current filter), and the inner
 * view reads that state every time it rebuilds its Paint. Script calls registered in
 * getObjectApiInfo reach the mode, effect, save and clear methods, which change that state and
 * trigger the rebuild. Finished shapes are committed to bitmap on ACTION_UP, while the freehand
 * stroke in progress is previewed through a second bitmap. The drawing can be written to a
 * timestamped PNG, exported and imported as Base64 PNG text, and parked in a PNG named by fileName
 * while the control is hidden. Touch handling and clear need the canvases, which only
 * onSizeChanged, onVisibilityChanged or setPaintData create.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.FileUtils;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIPaintView extends BaseControlLayout {
	/**
	 * Built on the first getObjectApiInfo call and shared by every instance.
	 */
	public static ObjectApiInfo objApiInfo;

	private MOMLUIFrameLayout frameLayout;
	public static final boolean D = true;

	/**
	 * Parsed with MOMLColor.parseColor each time the inner view rebuilds its Paint, so it is the
	 * color that survives a rebuild.
	 */
	String strokeColor = "#000000";
	/**
	 * Requested stroke width in pixels. While a mask filter is active, values below 2 become 2 on
	 * the Paint, but this field keeps the requested value.
	 */
	int thickness = 1;
	/**
	 * Set in erase mode: applyMaskFilter ignores effects, setThickness skips the Paint rebuild,
	 * and freehand moves are written straight onto the bitmap.
	 */
	boolean erasing = false;

	private String pendingText = null;

	private Drawable backgroundDrawable = null;

	private Bitmap drawingCacheBitmap;
	private String savedFilePath;

	/**
	 * 0 freehand path, 1 line, 2 rectangle, 3 oval; read by the inner view in onDraw and
	 * onTouchEvent.
	 */
	public int m_draw_mode = 0;
	public int m_filter_mode = 0;

	/**
	 * Copied from the layout params in initUIObject and used to size the stroke layer when the
	 * drawing is rebuilt from a file.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * Set to the current time in milliseconds by setMOMLAttribute; names the PNG on external
	 * storage that holds the drawing while the control is hidden.
	 */
	private String fileName = null;

	private String filePath = null;

	private String encodedPaintData = null;

	PaintView paintView;

	/**
	 * Keeps two same-size bitmaps: bitmap holds the committed drawing and is always painted first,
	 * and strokeBitmap is cleared and redrawn with the freehand path on every frame during a
	 * touch.
	 */
	public static class PaintView extends View {

		final MOMLUIPaintView owner;
		public MaskFilter curMaskFilter;
		private float startX, startY, endX, endY;
		/**
		 * 1 from ACTION_DOWN until ACTION_UP, otherwise 0; onDraw shows the preview only while it
		 * is 1.
		 */
		private char touchState = 0;
		Bitmap bitmap = null;
		Bitmap strokeBitmap = null;

		Canvas bitmapCanvas = null;
		Canvas strokeCanvas = null;

		private Path path = null;
		Paint paint = null;
		private RectF rect = null;
		private Drawable backgroundImage = null;

		public MaskFilter mEmboss;
		public MaskFilter mBlurOut;
		public MaskFilter mBlurNor;

		public PaintView(MOMLUIPaintView owner, Context context) {
			super(context);
			this.owner = owner;
			path = new Path();
			path.setFillType(Path.FillType.WINDING);
			// The three filters are created once so that applyMaskFilter can compare the Paint's
			// filter to them by reference and toggle them.
			mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},
					0.4f, 6, 3.5f);
			mBlurOut = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
			mBlurNor = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
			// Called here directly so that paint and rect exist before any setter or touch event
			// uses them.
			onFinishInflate();
		}

		@Override
		protected void onFinishInflate() {
			// A new Paint replaces the old one, so color, width, alpha and xfermode set directly
			// on the old Paint are lost and rebuilt from the owner's strokeColor, thickness and
			// curMaskFilter. For this reason eraseMode calls setDrawMode before it applies its own
			// settings.
			paint = new Paint();
			rect = new RectF();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(MOMLColor.parseColor(owner.strokeColor));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setMaskFilter(curMaskFilter);
			// Example: a blur filter with thickness 1 gives width 2, and thickness 5 stays 5.
			paint.setStrokeWidth(curMaskFilter != null && owner.thickness < 2 ? 2 : owner.thickness);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The bitmaps are created only on a width change while bitmap is still null; later
			// resizes keep the existing bitmaps at their first size.
			if (w != oldw) {
				if (null == bitmap) {
					if (null != bitmap) {
						bitmap.recycle();
						bitmap = null;
					}
					bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

					if (null != strokeBitmap) {
						strokeBitmap.recycle();
						strokeBitmap = null;
					}
					strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					bitmapCanvas = new Canvas(bitmap);
					strokeCanvas = new Canvas(strokeBitmap);
					bitmapCanvas.drawColor(0);
					strokeCanvas.drawColor(0);
					invalidate();
				}
			}
		}

		public void clear() {
			// CLEAR sets every pixel of the committed bitmap to transparent. bitmapCanvas must
			// already exist.
			bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			invalidate();
		}

		public void setBackGroundImg(Drawable d) {
			backgroundImage = d;
		}

		public void setDrawMode(int drawMode) {
			owner.m_draw_mode = drawMode;
			onFinishInflate();
		}
		
		public void setColor(int drawColor) {
			// The rebuild that follows takes its color from owner.strokeColor, so the outer
			// setColor updates that string before it calls here.
			paint.setColor(drawColor);
			onFinishInflate();
		}
		
		public void setStrokeWidth(int sWidth) {
			// The rebuild takes its width from owner.thickness, which setThickness updates before
			// it calls here.
			paint.setStrokeWidth(sWidth);
			onFinishInflate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The committed drawing is painted first and any preview goes on top; bitmap must be
			// non-null at this point.
			canvas.drawBitmap(bitmap, 0, 0, null);

			// Preview of the shape being drawn while the finger is down
			if (touchState == 1) {
				if (owner.m_draw_mode == 0) {
					// The stroke layer is wiped every frame because the path keeps growing from
					// ACTION_DOWN, so it is drawn once instead of piling up.
					strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
					strokeCanvas.drawPath(path, paint);
					canvas.drawBitmap(strokeBitmap, 0, 0, null);
				} else if (owner.m_draw_mode == 1) {
					// Lines, rectangles and ovals are previewed straight on the screen canvas from
					// the start point to the current point. Only ACTION_UP writes them into
					// bitmap.
					canvas.drawLine(startX, startY, endX, endY, paint);
				} else if (owner.m_draw_mode == 2) {
					canvas.drawRect(startX, startY, endX, endY, paint);
				} else if (owner.m_draw_mode == 3) {
					rect.left = startX;
					rect.top = startY;
					rect.right = endX;
					rect.bottom = endY;
					canvas.drawOval(rect, paint);
				}
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (owner.m_draw_mode == 0) {
						// The path is reset so each touch starts its own stroke.
						path.reset();
						path.moveTo(x, y);
						bitmapCanvas.drawPath(path, paint);
					} else if (owner.m_draw_mode == 1 || owner.m_draw_mode == 2 || owner.m_draw_mode == 3) {
						// For shapes the end point starts equal to the start, so the preview has
						// zero size until the finger moves.
						endX = x;
						endY = y;
					}
					this.startX = x;
					this.startY = y;
					invalidate();

					touchState = 1;
					break;

				case MotionEvent.ACTION_MOVE:
					if (owner.m_draw_mode == 0) {
						// The previous touch point is the control point and the midpoint to the
						// new point is the end, which smooths the stroke. Example: previous
						// (10,10) and new (20,30) add a curve ending at (15,20) that bends toward
						// (10,10).
						path.quadTo(startX, startY, (startX + x) / 2, (startY + y) / 2);
						// With the CLEAR paint the preview layer cannot show erasing, so while
						// erasing the path is applied to the bitmap on every move.
						if (owner.erasing) {
							bitmapCanvas.drawPath(path, paint);
						}
						this.startX = x;
						this.startY = y;
					} else if (owner.m_draw_mode == 1 || owner.m_draw_mode == 2 || owner.m_draw_mode == 3) {
						endX = x;
						endY = y;
					}
					invalidate();
					break;

				case MotionEvent.ACTION_UP:
					if (owner.m_draw_mode == 0) {
						// A tap without movement leaves only a moveTo, so the path is empty and
						// the start still equals the lift point; a single dot is drawn instead.
						if (path.isEmpty() && startX == x && startY == y) {
							bitmapCanvas.drawPoint(x, y, paint);
						} else {
							path.quadTo(startX, startY, x, y);
							bitmapCanvas.drawPath(path, paint);
						}
					} else if (owner.m_draw_mode == 1) {
						// Shapes use the lift point as their end corner, so a drag up or left
						// gives reversed coordinates.
						bitmapCanvas.drawLine(startX, startY, x, y, paint);
					} else if (owner.m_draw_mode == 2) {
						bitmapCanvas.drawRect(startX, startY, x, y, paint);
					} else if (owner.m_draw_mode == 3) {
						rect.left = startX;
						rect.top = startY;
						rect.right = x;
						rect.bottom = y;
						bitmapCanvas.drawOval(rect, paint);
					}
					invalidate();
					touchState = 0;
					break;

				default:
					// Other actions, such as cancel, are not consumed and leave touchState
					// unchanged.
					return false;
			}
			return true;
		}
	}

	public MOMLUIPaintView(MOMLContext context, MOMLUIFrameLayout parent,
			ElementBuilder element) {
		super(context, parent, element);
		this.frameLayout = parent;
		// The inner view is created here, and initUIObject later adds it as a full-size child.
		paintView = new PaintView(this, this.getWindowContext());
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		// Recorded for sizing the stroke layer in onVisibilityChanged.
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;
		addView(paintView, new FrameLayout.LayoutParams(params));
	}

	/**
	 * Writes a PNG named yyMMddHHmmss into the "storage:" folder and recycles the given bitmap.
	 * Two saves in the same second share one name. On failure, null is returned.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		String pathName = this.getMomlContext().getResFileManager().convertStoragePathToAbsolutePath("storage:");
		FileUtils.makeDirs(pathName);
		// Gives twelve digits, two each for year, month, day, hour, minute and second.
		SimpleDateFormat sdfs = new SimpleDateFormat("yyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis()); //얻어온 현재 시간 얻기
		FileOutputStream  fos = null;
		savedFilePath = null;
		try {
			File file = new File(pathName + "/"+sdfs.format(date)+".png");
			fos = new FileOutputStream(file);
			if (fos != null) {
				boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				// The bitmap is recycled whether or not the write succeeded, so the caller must
				// not use it afterwards.
				bitmap.recycle();
				// savedFilePath stays null unless compress reports success, so a failed write
				// returns null.
				if (written) {
					fos.close();
					savedFilePath = file.getAbsolutePath();
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// This also runs after a successful write, where the stream is already closed. Closing
			// a FileOutputStream again has no effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return savedFilePath;
	}


	/**
	 * The filter is cleared on both the Paint and curMaskFilter before the rebuild, so the new
	 * Paint has no filter and its width equals thickness.
	 */
	public void penMode() {
		erasing = false;
		paintView.paint.setMaskFilter(null);
		paintView.paint.setStrokeWidth(thickness);
		paintView.curMaskFilter = null;
		paintView.setDrawMode(0);
	}

	/**
	 * The Paint rebuild in setDrawMode also removes the CLEAR xfermode and zero alpha left by
	 * erase mode.
	 */
	public void lineMode() {
		erasing = false;
		paintView.setDrawMode(1);
	}

	public void rectangleMode() {
		erasing = false;
		paintView.setDrawMode(2);
	}

	public void circleMode() {
		erasing = false;
		paintView.setDrawMode(3);
	}

	/**
	 * Returns the absolute path of the PNG, or null if the write failed.
	 */
	public String saveMode() {	
		erasing = false;
		return saveDrawing(paintView);
	}

	public void loadMode() {
		erasing = false;
	}

	public void eraseMode() {
		erasing = true;
		// setDrawMode must come first because its Paint rebuild would wipe the settings below.
		// With CLEAR, strokes reset pixels to transparent at width 10, whatever thickness is.
		paintView.setDrawMode(0);
		paintView.paint.setAlpha(0);
		paintView.paint.setStrokeWidth(10);
		paintView.paint.setMaskFilter(null);
		paintView.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paintView.paint.setAntiAlias(true);		

	}
	/**
	 * A second call turns emboss off again, because applyMaskFilter toggles by reference.
	 */
	public void embossMode() {
		MaskFilter maskFilter = paintView.mEmboss;
		applyMaskFilter(maskFilter);
	}


	public void blurNorMode() {
		MaskFilter maskFilter = paintView.mBlurNor;
		applyMaskFilter(maskFilter);
	}


	public void blurOutMode() {
		MaskFilter maskFilter = paintView.mBlurOut;
		applyMaskFilter(maskFilter);
	}

	public void clear() {
		paintView.clear();
	}

	// Toggles the given mask filter on the brush; ignored while erasing
	private void applyMaskFilter(final MaskFilter curMaskFilter) {
		if (!erasing) {
			// Applying the filter that is already set turns it off. Example with thickness 1: the
			// first call sets width 2 and the second restores width 1.
			if (paintView.paint.getMaskFilter() != curMaskFilter) {
				paintView.paint.setMaskFilter(curMaskFilter);
				if (thickness < 2) {
					paintView.paint.setStrokeWidth(2);
				}
				paintView.curMaskFilter = curMaskFilter;
			} else {
				paintView.paint.setMaskFilter(null);
				paintView.paint.setStrokeWidth(thickness);
				paintView.curMaskFilter = null;

			}
		}
	}

	/**
	 * Renders the view itself, background and onDraw output, into a new bitmap and writes it as
	 * fileName.png at the root of external storage. Exceptions inside the try are only logged.
	 */
	private void saveView(View currentV) {
		String pathName = Environment.getExternalStorageDirectory().getAbsolutePath();
		// createBitmap throws for a zero width or height, and this call is outside the try.
		Bitmap snapshot = Bitmap.createBitmap(currentV.getWidth(), currentV.getHeight(), Bitmap.Config.ARGB_8888);
		if(snapshot != null) {
			try {
				FileOutputStream fos = null;
				File file = new File(pathName + "/"+fileName+".png");		
				// The mask filter and xfermode are removed from the brush while the snapshot is
				// drawn, and put back afterwards.
				MaskFilter savedMaskFilter = paintView.paint.getMaskFilter();
				Xfermode savedXfermode = paintView.paint.getXfermode();
				paintView.paint.setMaskFilter(null);
				paintView.paint.setXfermode(null);
				Canvas c = new Canvas(snapshot);
				c.drawColor(0);
				c.drawBitmap(snapshot, 0, 0, null);
				currentV.draw(c);
				paintView.paint.setMaskFilter(savedMaskFilter);
				paintView.paint.setXfermode(savedXfermode);
				fos = new FileOutputStream(file);
				snapshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
				snapshot.recycle();
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				Log.e("testSaveView", "Exception: " + e.toString());
			}
		}

	}

	@Override
	protected void onVisibilityChanged(BaseControlLayout control, int before, int after, int instate )	{

		Log.d("cgy", "preVisibility()");
		super.onVisibilityChanged(control, before, after, instate);


		if (paintView.bitmap != null) {
			// When hidden, the drawing is saved and both bitmaps are freed. When shown again, it
			// is rebuilt from that file, if the file exists, and the file is then deleted.
			// Without a readable file, blank bitmaps are made.
			if (after == View.INVISIBLE) {
				Log.d("cgy", "superVisibility() 4444");
				saveView(paintView);

				paintView.bitmapCanvas.setBitmap(null);
				paintView.strokeCanvas.setBitmap(null);
				paintView.bitmap.recycle();
				paintView.bitmap = null;
				paintView.strokeBitmap.recycle();
				paintView.strokeBitmap = null;

				paintView.bitmapCanvas = null;
				paintView.strokeCanvas = null;
			} else {
				Log.d("cgy", "superVisibility() 00000");
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName
						+ ".png";
				// This branch runs when the control is shown while its bitmap still exists; a file
				// that is present replaces the bitmap and is not deleted here.
				boolean fileExist = new File(filePath).exists();
				if (fileExist) {
					if (paintView.bitmap != null) {
						paintView.bitmapCanvas.setBitmap(null);
						paintView.strokeCanvas.setBitmap(null);
						paintView.bitmap.recycle();
						paintView.bitmap = null;
					}
					Bitmap cacheBmp;
					cacheBmp = BitmapFactory.decodeFile(filePath);
					// decodeFile returns an immutable bitmap, so a mutable ARGB_8888 copy is made
					// for the canvas to draw on.
					paintView.bitmap = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
					cacheBmp.recycle();

					if (paintView.strokeBitmap != null) {
						paintView.strokeBitmap.recycle();
						paintView.strokeBitmap = null;
					}
					// The stroke layer takes its size from the layout params recorded in
					// initUIObject, not from the view's current size.
					Bitmap cacheStrokeBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
					paintView.strokeBitmap = cacheStrokeBmp.copy(Bitmap.Config.ARGB_8888, true);
					paintView.bitmapCanvas = new Canvas(paintView.bitmap);
					cacheStrokeBmp.recycle();
					paintView.strokeCanvas = new Canvas(paintView.strokeBitmap);
					paintView.bitmapCanvas.drawColor(0);
					paintView.strokeCanvas.drawColor(0);
					invalidate();
				}
			}
		} else {//paintView.bitmap == null
			Log.d("cgy", "mDrawView.m_bitmap null");
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName
					+ ".png";
			boolean fileExist = new File(path).exists();
			// A missing file and an undecodable file both give null and lead to the blank-bitmap
			// branch.
			Bitmap cacheBmp = fileExist ? BitmapFactory.decodeFile(path) : null;
			if (cacheBmp != null) {
				if (paintView.bitmap != null) {
					paintView.bitmapCanvas.setBitmap(null);
					paintView.strokeCanvas.setBitmap(null);
				}

				paintView.bitmap = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
				cacheBmp.recycle();
				// The file is deleted once its pixels are copied, so a parked drawing is restored
				// once.
				new File(path).delete();

				Bitmap cacheStrokeBmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
				paintView.strokeBitmap = cacheStrokeBmp.copy(Bitmap.Config.ARGB_8888, true);
				cacheStrokeBmp.recycle();

				paintView.bitmapCanvas = new Canvas(paintView.bitmap);
				paintView.strokeCanvas = new Canvas(paintView.strokeBitmap);
				paintView.bitmapCanvas.drawColor(0);
				paintView.strokeCanvas.drawColor(0);
				invalidate();
			} else if (paintView.getWidth() > 0 && paintView.getHeight() > 0) {
				paintView.bitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
				paintView.strokeBitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
				paintView.bitmapCanvas = new Canvas(paintView.bitmap);
				paintView.strokeCanvas = new Canvas(paintView.strokeBitmap);
				invalidate();
			}
		}
	}
	@Override
	public void destroyView()
	{
		super.destroyView();
		Log.d("cgy", "destroyView()");
		// When the parked PNG exists, it is deleted and the bitmap references are dropped without
		// recycling; when no file exists, nothing is released here.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName
				+ ".png";
		File destroyfile = new File(filePath);
		boolean fileExist = destroyfile.exists();
		if (fileExist) {
			Log.d("cgy", "delete()");
			paintView.bitmap = null;
			paintView.strokeBitmap = null;
			paintView.bitmapCanvas = null;
			paintView.strokeCanvas = null;
			destroyfile.delete();

		}

	}
	@Override
	public void remove(){
		Log.d("cgy", "remove()");
		paintView.bitmap = null;
		paintView.strokeBitmap = null;
		paintView.bitmapCanvas = null;
		paintView.strokeCanvas = null;
		super.remove();

	}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		return null;
	}

	/**
	 * The attribute is stored before the name is checked; a null or unknown name returns without
	 * calling applyMaskFilter.
	 */
	private void applyEffect(String effect) {
		MaskFilter maskFilter = null;

		setAttrValue("effect",effect);
		if (effect != null
				&& effect.equals("emboss")) {
			maskFilter = paintView.mEmboss;
		} else if (effect != null
				&& effect.equals("blurNor")) {
			maskFilter = paintView.mBlurNor;
		} else if (effect != null
				&& effect.equals("blurOut")) {
			maskFilter = paintView.mBlurOut;
		}else
			return;    
		applyMaskFilter(maskFilter);
	}
	private void applyStrokeColor(String color) {
		setAttrValue("color", color);
		if(color != null) {
			strokeColor = color;
		}
	}

	private void applyThickness(String thickness) {   	
		setAttrValue("thickness", thickness);
		// Integer.parseInt throws NumberFormatException for text that is not a number; a null
		// value only records the attribute.
		if(thickness!=null){
			this.thickness = Integer.parseInt(thickness);
			setThickness(thickness);

		}

	}

	public static ObjectApiInfo getObjectApiInfo()
	{
		// Registers four properties and eleven script methods, mapping each script name to a Java
		// method, such as pen to penMode.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("PAINT", "1.0.0", "1.0.0", "",
					MOMLUIPaintView.class.getSuperclass());

			objApiInfo.registerProperty("color", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("thickness", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("effect", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("paintData", null, "1.0.0", "1.0.0", "");
			
			objApiInfo.registerMethod("pen", "penMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("line", "lineMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("rectangle", "rectangleMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("circle", "circleMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("save", "saveMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("load", "loadMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("erase", "eraseMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("emboss", "embossMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("blurNor", "blurNorMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("blurOut", "blurOutMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("clear", "clear", 0, "1.0.0", "1.0.0", "");

		}

		return objApiInfo;
	}

	public void setColor(String color) {
		this.erasing = false;
		// strokeColor must be set before the inner setColor, because its Paint rebuild reads it.
		// The rebuild also removes the CLEAR xfermode of erase mode.
		this.strokeColor = color;
		paintView.setColor(MOMLColor.parseColor(color));
	}

	public String getColor() {
		return this.strokeColor;
	}


	public void setThickness(String thickness) {
		this.thickness = Integer.parseInt(thickness);
		// While erasing, only the width changes so that the CLEAR xfermode stays. Otherwise the
		// Paint is rebuilt with the current filter, which raises widths below 2 to 2.
		if(!erasing)
			paintView.setStrokeWidth(this.thickness);
		else
			paintView.paint.setStrokeWidth(this.thickness);

	}

	public int getThickness() {
		return this.thickness;
	}

	/**
	 * Captures the view as drawn, with any background, through the drawing cache, encodes it as
	 * PNG and returns Base64 text. Returns an empty string when no cache bitmap exists or encoding
	 * fails.
	 */
	public String getPaintData() {
		paintView.setDrawingCacheEnabled(true);
		paintView.buildDrawingCache();
		Bitmap bm = paintView.getDrawingCache();
		if (bm != null) {
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				bm.recycle();
				paintView.destroyDrawingCache();
				os.close();
				encodedPaintData = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return encodedPaintData;
		}
		return "";
	}

	public void setPaintData(String encodedPaintData) {
		// Base64.decode throws IllegalArgumentException on malformed text; data that is not an
		// image decodes to null and leaves the drawing unchanged.
		byte[] data = Base64.decode(encodedPaintData, Base64.DEFAULT);
		Bitmap bitmap	= BitmapFactory.decodeStream(new  ByteArrayInputStream(data));
		if (bitmap != null) {
			// The image is scaled to the layout param size and becomes the committed bitmap,
			// paired with a new blank stroke layer.
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, getLayoutParams().width, getLayoutParams().height, true);
			bitmap.recycle();
			paintView.bitmap = scaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
			scaleBitmap.recycle();
			Bitmap memBitmap = Bitmap.createBitmap(
					getLayoutParams().width, 
					getLayoutParams().height, 
					Bitmap.Config.ARGB_8888);
			paintView.strokeBitmap = memBitmap.copy(Bitmap.Config.ARGB_8888, true);
			memBitmap.recycle();
			paintView.bitmapCanvas = new Canvas(paintView.bitmap);
			paintView.strokeCanvas = new Canvas(paintView.strokeBitmap);
			paintView.bitmapCanvas.drawColor(0);
			paintView.strokeCanvas.drawColor(0);
			paintView.invalidate();
		}
	}

	public void setMode(String mode){
		this.setAttrValue("mode", mode); 
		if(mode!=null&&mode.equals("pen")) {
			this.erasing = false;
			paintView.setDrawMode(0);
		} else if (mode != null && mode.equals("line")) {
			this.erasing = false;
			paintView.setDrawMode(1);
		} else if (mode != null && mode.equals("rectangle")) {
			this.erasing = false;
			paintView.setDrawMode(2);
		} else if (mode != null && mode.equals("circle")) {
			this.erasing = false;
			paintView.setDrawMode(3);
		} else if (mode != null && mode.equals("erase")) {
			this.erasing = true;
			paintView.setDrawMode(0);
			paintView.paint.setAlpha(0);
			paintView.paint.setStrokeWidth(10);
			paintView.paint.setMaskFilter(null);
			paintView.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paintView.paint.setAntiAlias(true);

		} else {
			// Any other value, null included, switches to freehand without touching the erasing
			// flag.
			paintView.setDrawMode(0);
		}
	}

	private String saveDrawing(View currentV) {		

		// The background is applied first so that the drawing cache includes it behind the
		// strokes.
		if (backgroundDrawable != null) {
			paintView.setBackgroundDrawable(backgroundDrawable);
		} else {
			paintView.setBackgroundColor(0);;
		}
		paintView.setDrawingCacheEnabled(true);
		paintView.buildDrawingCache();
		drawingCacheBitmap = paintView.getDrawingCache();
		// saveBitmapToFile recycles the cache bitmap before destroyDrawingCache runs.
		String saved = saveBitmapToFile(drawingCacheBitmap);
		paintView.destroyDrawingCache();
		return saved;
	}

	@Override
	protected void setMOMLAttribute()	{

		Log.d("cgy", "setMOMLAttribute()");
		super.setMOMLAttribute();
		String filePath = getAttrValue("backImg");
		// A millisecond timestamp gives each control its own parking file name; it has to be set
		// before any visibility change builds the path.
		this.fileName = Long.toString(System.currentTimeMillis());
		// Color is applied before mode and thickness because their Paint rebuilds read
		// strokeColor.
		applyStrokeColor(this.getAttrScriptResult("color"));   		
		setMode(this.getAttrScriptResult("mode"));  
		applyThickness(this.getAttrScriptResult("thickness")); 
		applyEffect(this.getAttrScriptResult("effect"));

		// An empty backImg skips loading, and a URL that resolves to null or an empty string
		// returns early.
		if(MOMLMisc.isNotEmpty(filePath)){
			filePath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), getAttrValue("backImg"));
			if(filePath==null || filePath.equals("")) return;
			imageLoader.setImage(getMomlContext(), filePath, "paintImg", this.getWidth(), this.getHeight(),"SHOW");	
		}
	}

	@Override
	public void updateImage(String fid, Drawable d, String type) {
		Drawable drawable = super.roundCornerImage(d);
		super.updateImage(fid, drawable, type);
		// Kept so that saveDrawing can put the image behind the drawing before it captures; a null
		// image gives a transparent background instead.
		backgroundDrawable = drawable;
		if (drawable != null) {
			paintView.setBackGroundImg(drawable);
		} else {
			paintView.setBackgroundColor(0);;
		}
	}

	@Override
	public void initialUpdate() {
		super.initialUpdate();
	}
}
