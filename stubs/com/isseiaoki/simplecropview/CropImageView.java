/*
 * Stand-in for isseiaoki simplecropview (no registry serves it), written from the app's calls in
 * CropView: an ImageView (Picasso loads the image into it) with a crop frame over the image in the
 * mode's aspect ratio (FREE: any), starting at the initial scale of the largest such frame. The
 * frame is moved by dragging inside it and resized by dragging a corner. startCrop cuts the framed
 * part of the bitmap off the main thread, bounds it by the output max size and writes it to the
 * given file Uri in the compress format and quality.
 */
package com.isseiaoki.simplecropview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    public enum CropMode { SQUARE, RATIO_3_4, RATIO_4_3, RATIO_16_9, FREE }

    public enum ShowMode { SHOW_ALWAYS }

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final float density;
    /** Width and height of the frame's ratio; 0 for FREE. */
    private float ratioX = 1;
    private float ratioY = 1;
    private float initialFrameScale = 1f;
    private int handleColor = Color.WHITE;
    private int guideColor = Color.WHITE;
    private int overlayColor = 0xAA000000;
    private int frameColor = Color.WHITE;
    private float frameStroke;
    private float guideStroke;
    private float handleSize;
    private boolean animationEnabled;
    private int animationDuration;
    private ShowMode handleShowMode;
    private ShowMode guideShowMode;
    private boolean cropEnabled = true;
    private boolean handleShadow;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;

    private RectF frame;
    private final RectF imageRect = new RectF();
    private int touched = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        frameStroke = guideStroke = density;
        handleSize = 14 * density;
    }

    public void setCropMode(CropMode mode) {
        switch (mode) {
            case SQUARE: setRatio(1, 1); break;
            case RATIO_3_4: setRatio(3, 4); break;
            case RATIO_4_3: setRatio(4, 3); break;
            case RATIO_16_9: setRatio(16, 9); break;
            default: setRatio(0, 0); break;
        }
    }

    public void setCustomRatio(int x, int y) {
        setRatio(x, y);
    }

    private void setRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
        resetFrame(true);
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
        resetFrame(true);
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setFrameStrokeWeightInDp(int dp) {
        frameStroke = dp * density;
        invalidate();
    }

    public void setGuideStrokeWeightInDp(int dp) {
        guideStroke = dp * density;
        invalidate();
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * density;
        invalidate();
    }

    /** When enabled, a new mode or scale moves the frame there over the duration (ms). */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setAnimationDuration(int millis) {
        animationDuration = millis;
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    /** Without cropping the frame is hidden and startCrop takes the whole image. */
    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    public void setHandleShadowEnabled(boolean enabled) {
        handleShadow = enabled;
        invalidate();
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetFrame(false);
        }
    }

    /** The displayed image's bounds in view coordinates; false while there is none. */
    private boolean updateImageRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        return true;
    }

    private float ratio() {
        return ratioX > 0 && ratioY > 0 ? ratioX / ratioY : 0;
    }

    private void resetFrame(boolean animate) {
        if (!updateImageRect()) {
            frame = null;
            invalidate();
            return;
        }
        float r = ratio() > 0 ? ratio() : imageRect.width() / imageRect.height();
        float w = imageRect.width();
        float h = w / r;
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * r;
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        final RectF to = new RectF(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        if (animate && animationEnabled && frame != null) {
            final RectF from = new RectF(frame);
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                float f = a.getAnimatedFraction();
                frame = new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            });
            animator.start();
        } else {
            frame = to;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || frame == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = touchedArea(x, y);
                if (touched == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) {
                    float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                    float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touched != NONE) {
                    resizeFromCorner(x, y);
                }
                invalidate();
                break;
            default:
                touched = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Corners 0 to 3 clockwise from top left, MOVE inside the frame, else NONE. */
    private int touchedArea(float x, float y) {
        float reach = Math.max(handleSize, 24 * density);
        float[] xs = {frame.left, frame.right, frame.right, frame.left};
        float[] ys = {frame.top, frame.top, frame.bottom, frame.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= reach && Math.abs(y - ys[i]) <= reach) {
                return i;
            }
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    /** The opposite corner stays; the frame keeps its ratio and stays on the image. */
    private void resizeFromCorner(float x, float y) {
        boolean left = touched == 0 || touched == 3;
        boolean top = touched == 0 || touched == 1;
        float ax = left ? frame.right : frame.left;
        float ay = top ? frame.bottom : frame.top;
        float maxW = left ? ax - imageRect.left : imageRect.right - ax;
        float maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
        float min = Math.min(2 * handleSize, Math.min(maxW, maxH));
        float w = Math.max(min, Math.min(maxW, left ? ax - x : x - ax));
        float h = Math.max(min, Math.min(maxH, top ? ay - y : y - ay));
        float r = ratio();
        if (r > 0) {
            h = w / r;
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!cropEnabled || frame == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(imageRect);
        canvas.clipOutRect(frame);
        canvas.drawColor(overlayColor);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setColor(guideColor);
            paint.setStrokeWidth(guideStroke);
            for (int i = 1; i < 3; i++) {
                float gx = frame.left + frame.width() * i / 3;
                float gy = frame.top + frame.height() * i / 3;
                canvas.drawLine(gx, frame.top, gx, frame.bottom, paint);
                canvas.drawLine(frame.left, gy, frame.right, gy, paint);
            }
        }
        paint.setColor(frameColor);
        paint.setStrokeWidth(frameStroke);
        canvas.drawRect(frame, paint);

        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            if (handleShadow) {
                paint.setShadowLayer(2 * density, 0, density, 0x80000000);
            }
            float hr = handleSize / 2;
            canvas.drawCircle(frame.left, frame.top, hr, paint);
            canvas.drawCircle(frame.right, frame.top, hr, paint);
            canvas.drawCircle(frame.right, frame.bottom, hr, paint);
            canvas.drawCircle(frame.left, frame.bottom, hr, paint);
            paint.clearShadowLayer();
        }
    }

    /** The framed part of the bitmap in its own pixels; all of it without a frame. */
    private Rect cropArea(Bitmap bitmap) {
        Rect whole = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!cropEnabled || frame == null || !updateImageRect()) {
            return whole;
        }
        RectF area = new RectF(frame);
        area.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(area);
        Drawable d = getDrawable();
        float sx = (float) bitmap.getWidth() / d.getIntrinsicWidth();
        float sy = (float) bitmap.getHeight() / d.getIntrinsicHeight();
        Rect pixels = new Rect(Math.round(area.left * sx), Math.round(area.top * sy),
                Math.round(area.right * sx), Math.round(area.bottom * sy));
        return pixels.intersect(whole) && !pixels.isEmpty() ? pixels : whole;
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        Drawable d = getDrawable();
        final Bitmap source = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (source == null) {
            mainHandler.post(() -> cropCallback.onError(new IllegalStateException("no image to crop")));
            return;
        }
        final Rect area = cropArea(source);
        final Bitmap.CompressFormat format = compressFormat;
        final int quality = compressQuality;
        new Thread(() -> {
            final Bitmap cropped;
            try {
                cropped = boundToOutputSize(Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height()));
            } catch (RuntimeException e) {
                mainHandler.post(() -> cropCallback.onError(e));
                return;
            }
            mainHandler.post(() -> cropCallback.onSuccess(cropped));
            // The app saves to a file Uri (Uri.fromFile).
            try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
                if (!cropped.compress(format, quality, out)) {
                    throw new IOException("could not encode the cropped image");
                }
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> saveCallback.onError(e));
                return;
            }
            mainHandler.post(() -> saveCallback.onSuccess(saveUri));
        }).start();
    }

    private Bitmap boundToOutputSize(Bitmap bitmap) {
        if (outputMaxWidth <= 0 || outputMaxHeight <= 0
                || (bitmap.getWidth() <= outputMaxWidth && bitmap.getHeight() <= outputMaxHeight)) {
            return bitmap;
        }
        float scale = Math.min((float) outputMaxWidth / bitmap.getWidth(), (float) outputMaxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
