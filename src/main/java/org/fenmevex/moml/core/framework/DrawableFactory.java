/*
 * Builds Android Drawables and Shapes for view backgrounds from short text specs such as colour
 * lists, image paths with filter names, gradient directions and shape names. Each public factory
 * makes a PaintDrawable (colour, linear gradient, bitmap shader, dim overlay, stroke border or
 * gloss) and then gives it an outline. Shape priority is a "shape" param inside the target spec
 * first, then the separate gradStr shape string, and last the plain corner radii. All shape text
 * goes through createShape, which dispatches to the arrow, house, triangle, round-rect and polygon
 * builders. No state is kept between calls.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * Stateless holder of static helpers; callers pass view size in pixels and screen density so
 * shapes and radii come out in pixels.
 */
public class DrawableFactory {

    /**
     * Returns {x0, y0, x1, y1} for a LinearGradient, with unset entries left at 0; the first
     * direction keyword found wins, so the test order decides overlaps. Every branch allocates the
     * array, so the result is never null. Example: "lr" with width 200 gives {0, 0, 200, 0}, a
     * horizontal left-to-right gradient.
     */
    private static int[] computeGradientCoords(String s, int width, int height) {
        int gradientCoord[] = null;
        if (MOMLMisc.containsParam(s, "tb")) {
            gradientCoord = new int[4];
            gradientCoord[3] = height;
        } else if (MOMLMisc.containsParam(s, "bt")) {
            gradientCoord = new int[4];
            gradientCoord[1] = height;
        } else if (MOMLMisc.containsParam(s, "lr")) {
            gradientCoord = new int[4];
            gradientCoord[2] = width;
        } else if (MOMLMisc.containsParam(s, "rl")) {
            gradientCoord = new int[4];
            gradientCoord[0] = width;
        } else if (MOMLMisc.containsParam(s, "ltrb")) {
            gradientCoord = new int[4];
            gradientCoord[2] = width;
            gradientCoord[3] = height;
        } else if (MOMLMisc.containsParam(s, "lbrt")) {
            gradientCoord = new int[4];
            gradientCoord[1] = height;
            gradientCoord[2] = width;
        } else if (MOMLMisc.containsParam(s, "rtlb")) {
            gradientCoord = new int[4];
            gradientCoord[0] = width;
            gradientCoord[3] = height;
        } else if (MOMLMisc.containsParam(s, "rblt")) {
            gradientCoord = new int[4];
            gradientCoord[0] = width;
            gradientCoord[1] = height;
        } else {
            // default tb
            gradientCoord = new int[4];
            gradientCoord[3] = height;
        }
        return gradientCoord;
    }

    /**
     * Splits the spec on '|' and keeps, in order, only the tokens that MOMLColor accepts,
     * compacted into an array of exactly validCnt entries.
     */
    private static int[] parseColors(String s) {
        String sColors[] = s.trim().split("\\|");
        int c[] = null;
        if (sColors == null || sColors.length == 0) {
            // default white color
            c = new int[2];
            c[0] = Color.argb((int) (255 * 0.5), 255, 255, 255);
        } else {
            // Sized for the worst case where every token is a colour; it is trimmed by the
            // arraycopy below.
            int colors[] = new int[sColors.length];
            int validCnt = 0;
            for (int i = 0; i < sColors.length; i++) {
                String sColor = sColors[i];
                if (MOMLColor.isColor(sColor)) {
                    colors[validCnt] = MOMLColor.parseColor(sColor);
                    validCnt++;
                }
            }
            if (validCnt == 0) {
                // default white color
                c = new int[2];
                c[0] = Color.argb((int) (255 * 0.5), 255, 255, 255);
                return c;
            }
            c = new int[validCnt];
            System.arraycopy(colors, 0, c, 0, validCnt);
        }
        return c;
    }

    /**
     * Looks for a "shape" param in the text after the first ':', or in the whole spec when there
     * is no colon, and builds it at the given size. Returns null when no param is present or the
     * shape name is not recognised.
     */
    private static Shape resolveShape(String spec, int width, int height, float density) {
        int colon = spec.indexOf(':');
        String remainder = (colon >= 0) ? spec.substring(colon + 1) : spec;
        String shapeValue = MOMLMisc.getParam(remainder, "shape", null);
        return shapeValue != null ? createShape(shapeValue, width, height, density) : null;
    }

    /**
     * Both the gradient direction and the colour stops come from target; gradStr and cornerRadii
     * are only used when target names no shape.
     */
    public static Drawable createLinearGradientDrawable(String target, String gradStr, float[] cornerRadii, int width,
                                                        int height, float density) {
        int gradientCoord[] = computeGradientCoords(target, width, height);
        int colors[] = parseColors(target);
        if (gradientCoord == null || colors == null) {
            return null;
        }

        Shape resolvedShape = resolveShape(target, width, height, density);

        PaintDrawable drawable = new PaintDrawable();
        // Passing null positions spreads the colours evenly between the two endpoints; REPEAT
        // tiles the gradient past them.
        LinearGradient linearGradient = new LinearGradient(gradientCoord[0], gradientCoord[1], gradientCoord[2],
                gradientCoord[3], colors, null, TileMode.REPEAT);
        drawable.getPaint().setShader(linearGradient);
        if (resolvedShape != null) {
            drawable.setShape(resolvedShape);
        } else {
            Shape shape = createShape(gradStr, width, height, density);
            if (shape != null) {
                drawable.setShape(shape);
            } else {
                drawable.setCornerRadii(cornerRadii);
            }
        }
        return drawable;
    }

    /**
     * Rebuilds srcDrawable as a PaintDrawable clipped to a shape. Bitmaps become a shader at view
     * size, and colours are read back as a single colour. Any other drawable type is returned
     * unchanged and gets no shape.
     */
    public static Drawable createShapedDrawable(Drawable srcDrawable, float[] cornerRadii, String gradStr,
            int viewWidth, int viewHeight, float density) {
        PaintDrawable drawable = null;
        // Returns null when either size is below 1.
        if (viewWidth < 1 || viewHeight < 1) {
            return null;
        }
        if (srcDrawable instanceof BitmapDrawable) {
            drawable = new PaintDrawable();
            Bitmap bitmap = ((BitmapDrawable) srcDrawable).getBitmap();
            // Scaling to the exact view size makes the CLAMP shader map one bitmap pixel per view
            // pixel, so clamping never shows.
            if (bitmap.getWidth() != viewWidth || bitmap.getHeight() != viewHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, false);
            }
            BitmapShader bs = null;
            bs = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            drawable.getPaint().setShader(bs);
        } else if (srcDrawable instanceof ColorDrawable) {
            // A ColorDrawable's colour is read by drawing it into a 1x1 ARGB bitmap and sampling
            // that pixel.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
            int color = 0;
            ColorDrawable colorDrawable = (ColorDrawable) srcDrawable;
            Rect boundsDrawable = new Rect();
            Canvas canvas = new Canvas(bitmap);
            // The source's bounds are saved, shrunk to 1x1 for the draw and then restored, so the
            // caller's drawable keeps its layout.
            boundsDrawable.set(srcDrawable.getBounds());
            srcDrawable.setBounds(0, 0, 1, 1);
            colorDrawable.draw(canvas);
            color = bitmap.getPixel(0, 0);
            srcDrawable.setBounds(boundsDrawable);
            drawable = new PaintDrawable(color);
        }
        if (drawable != null) {
            Shape shape = createShape(gradStr, viewWidth, viewHeight, density);
            if (shape == null) {
                // Explicit bounds are set only on the corner-radii path; the shaped path leaves
                // bounds to the caller.
                drawable.setBounds(0, 0, viewWidth, viewHeight);
                drawable.setCornerRadii(cornerRadii);
            } else {
                drawable.setShape(shape);
            }
            return drawable;
        } else {
            return srcDrawable;
        }
    }

    /**
     * Only fills in a shape that is still missing; a ShapeDrawable (PaintDrawable included) that
     * already has one is left alone. When value is not a recognised shape the shape is set to
     * null.
     */
    public static void applyShape(Drawable destDrawable, String value, int viewWidth, int viewHeight, float density) {
        if (destDrawable instanceof ShapeDrawable && ((ShapeDrawable) destDrawable).getShape() == null) {
            ((ShapeDrawable) destDrawable).setShape(DrawableFactory.createShape(value, viewWidth, viewHeight, density));
        }
    }

    /**
     * Corner radii are applied only when the PaintDrawable has no explicit shape yet, so a shape
     * set earlier is not overwritten.
     */
    public static void applyCornerRadii(Drawable destDrawable, float[] cornerRadii, int viewWidth, int viewHeight) {
        if (destDrawable instanceof PaintDrawable && ((PaintDrawable) destDrawable).getShape() == null) {
            ((PaintDrawable) destDrawable).setCornerRadii(cornerRadii);
        }
    }

    /*
     * create simple color chipDrawable
     */
    public static Drawable createColorShapeDrawable(String target, String gradStr, float[] cornerRadii,
            int viewWidth, int viewHeight, float density) {
        Drawable drawable = null;
        if (target == null) {
            return drawable;
        }
        // The target must have a ':' separator; text before the first colon is a prefix and the
        // second part holds the colours.
        String btn_target[] = target.trim().split(":");
        if (btn_target.length < 2) {
            // IGNORE invalid value;
            return null;
        }
        // With a '|' list the candidates are the tokens of the second part only; otherwise they
        // are all the colon parts, the prefix included. The first candidate that passes isColor
        // sets the fill, and any later ones are ignored.
        if (btn_target[1].contains("|")) {
            btn_target = btn_target[1].split("\\|");
        }
        for (int i = 0; i < btn_target.length; i++) {
            if (MOMLColor.isColor(btn_target[i])) {
                drawable = new PaintDrawable(MOMLColor.parseColor(btn_target[i]));
                break;
            }
        }
        if (drawable == null) {
            return null;
        }

        // Shape priority: a shape param inside target, then gradStr, then the plain corner radii.
        Shape resolvedShape = resolveShape(target, viewWidth, viewHeight, density);
        if (resolvedShape != null) {
            ((PaintDrawable) drawable).setShape(resolvedShape);
        } else {
            Shape shape = createShape(gradStr, viewWidth, viewHeight, density);
            if (shape != null) {
                ((PaintDrawable) drawable).setShape(shape);
            } else {
                ((PaintDrawable) drawable).setCornerRadii(cornerRadii);
            }
        }
        return drawable;
    }

    /*
     * create semi-transparent gray overlay drawable
     */
    public static Drawable createDimDrawable(float[] cornerRadii, String gradStr, int viewWidth, int viewHeight,
            float density) {
        // A fixed translucent grey fill, shaped by gradStr or else rounded by cornerRadii.
        PaintDrawable drawable = new PaintDrawable(Color.parseColor("#50696969"));
        Shape shape = createShape(gradStr, viewWidth, viewHeight, density);
        if (shape == null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setShape(shape);
        }
        return drawable;
    }

    /*
     * create stroke-only drawable; border[0]: color, border[1]: stroke width
     */
    public static Drawable createBorderDrawable(int[] border, String shapeStr, float[] cornerRadii, int viewWidth,
            int viewHeight, float density) {
        Shape shape = null;
        // Precondition: shapeStr must not be null, because equals is called on it directly.
        if (border == null) {
            return null;
        }
        // "rect" skips shape lookup so the outline falls through to the corner-radii path.
        if (!shapeStr.equals("rect")) {
            shape = createShape(shapeStr, viewWidth, viewHeight, density);
        }
        PaintDrawable drawable = new PaintDrawable();
        // STROKE style makes the paint draw only the outline, border[1] pixels wide, with no fill.
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setColor(border[0]);
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(border[1]);
        // When both shape and cornerRadii are null the else branch sets a null shape.
        if (shape == null && cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setShape(shape);
        }
        return drawable;
    }

    /**
     * Chains filters in list order, each one working on the previous output. Names that
     * applyColorFilter does not know return null and are skipped. If no name is known the result
     * is null, and the caller then uses the unfiltered bitmap.
     */
    private static Bitmap applyColorFilters(String[] gradStr, Bitmap bitmap, int viewWidth, int viewHeight) {
        if (gradStr == null || bitmap == null) {
            return null;
        }

        Bitmap res = null;
        for (String filter : gradStr) {
            // filters are applied in sequence
            if (res == null) {
                res = applyColorFilter(filter, bitmap, viewWidth, viewHeight);
            } else {
                Bitmap next = applyColorFilter(filter, res, viewWidth, viewHeight);
                if (next != null) {
                    res = next;
                }
            }
        }

        return res;
    }

    /**
     * Maps a filter name, matched exactly and case-sensitively, to a Paint set up by ColorEffects.
     * It then redraws the source through that paint into a new ARGB_8888 bitmap of the same size,
     * leaving the source untouched.
     */
    private static Bitmap applyColorFilter(String filterName, Bitmap bitmap, int viewWidth, int viewHeight) {
		if (filterName == null || bitmap == null)
			return null;
		
		Bitmap res = null;
		Paint paint = null;
		if (filterName.equals("blance")) {
			paint = new Paint();
			ColorEffects.applyBalance(paint);
		} else if (filterName.equals("colorful")) {
			paint = new Paint();
			ColorEffects.applyColorful(paint);
		} else if (filterName.equals("gray")) {
			paint = new Paint();
			ColorEffects.applyGray(paint);
		} else if (filterName.equals("lomo")) {
			paint = new Paint();
			ColorEffects.applyLomo(paint);
		} else if (filterName.equals("sepia")) {
			paint = new Paint();
			ColorEffects.applySepia(paint);
		} else if (filterName.equals("smooth")) {
			paint = new Paint();
			ColorEffects.applySmooth(paint);
		} else if (filterName.equals("vignette")) {
			paint = new Paint();
			ColorEffects.applyVignette(paint);
		} else if (filterName.equals("vintage")) {
			paint = new Paint();
			ColorEffects.applyVintage(paint);
		}
		if (paint != null) {
			res = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(res);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			return null;
		}
		
		return res;
	}

    /**
     * Precondition: target starts with "image:", since those six characters are cut off without a
     * check. The image is loaded, filtered, scaled to the view and wrapped as a shader, or the
     * built-in stripe pattern is used, and then the usual shape priority is applied.
     */
    public static Drawable createImageDrawable(MOMLContext momlContext, String target, String baseUrl, String gradStr,
            float[] cornerRadii, int viewWidth, int viewHeight, float density) {
        if (target == null) {
            // ignore invalid value;
            return null;
        }
        // remove the "image:" prefix
        target = target.substring("image:".length(), target.length());

        String path = target;
        String[] specList = null;
        // Pipe-separated specs mix the image path with filter names and optionally a shape.
        // Example: "a.png|gray" gives path "a.png" and specList ["a.png", "gray"]. The whole
        // specList, path included, is passed to the filter chain, where the path token is simply
        // skipped.
        if (target.contains("|")) {
            // value could have color filter or shape.
            specList = target.split("\\|");
            if (specList[0].contains("shape")) {
                // shape in first location, source path in second
                path = specList[1];
            } else {
                path = specList[0];
            }
        }

        // The reserved name "stripe" takes the pattern from the app's assets instead of the
        // resource manager.
        boolean isBuildInStripe = false;
        // for build-in 'stripe' drawable
        if (path.equals("stripe")) {
            isBuildInStripe = true;
        }

        InputStream is = null;
        Bitmap bitmap = null;
        Drawable drawable = null;
        if (isBuildInStripe) {
            drawable = createStripeDrawable(momlContext.getMomlView().getContext(),
                    cornerRadii, viewWidth, viewHeight);
        } else {
            is = momlContext.getResourceManager().getResource(MOMLMisc.resolveUrl(baseUrl, path));
            if (is == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                // The stream is closed whether or not decoding throws.
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
            Bitmap filtered = applyColorFilters(specList, bitmap, viewWidth, viewHeight);
            if (filtered == null) {
                // Scaling with filtering on (true) smooths the resize to exactly viewWidth x
                // viewHeight, so the CLAMP shader covers the view with no edge stretch.
                bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
            } else {
                bitmap = Bitmap.createScaledBitmap(filtered, viewWidth, viewHeight, true);
            }

            PaintDrawable paintdrawable = new PaintDrawable();
            BitmapShader bs = null;
            bs = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
            paintdrawable.getPaint().setShader(bs);
            drawable = paintdrawable;
        }
        // resolveShape now sees target without its "image:" prefix, so it reads the shape param
        // after the first remaining ':' or from the whole string.
        Shape resolvedShape = resolveShape(target, viewWidth, viewHeight, density);
        if (resolvedShape != null) {
            ((PaintDrawable) drawable).setShape(resolvedShape);
        } else {
            Shape shape = createShape(gradStr, viewWidth, viewHeight, density);
            if (shape != null) {
                ((PaintDrawable) drawable).setShape(shape);
            } else {
                ((PaintDrawable) drawable).setCornerRadii(cornerRadii);
            }
        }
        return drawable;
    }

    /**
     * Only the exact names "emboss" and "blur" do anything; other names, or drawable types other
     * than BitmapDrawable and PaintDrawable, leave the drawable unchanged.
     */
    public static void applyMaskFilter(String target, Drawable drawable) {
        if (target == null || drawable == null) {
            return;
        }

        MaskFilter filter = null;
        if (target.equals("emboss")) {
            // EmbossMaskFilter arguments are light direction, ambient level, specular level and
            // blur radius.
            filter = new EmbossMaskFilter(new float[] { 2, 2, 2 }, 0.7f, 1, 1.5f);
        } else if (target.equals("blur")) {
            filter = new BlurMaskFilter(20, Blur.NORMAL);
        } else {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getPaint().setMaskFilter(filter);
        } else if (drawable instanceof PaintDrawable) {
            ((PaintDrawable) drawable).getPaint().setMaskFilter(filter);
        }
    }

    /**
     * Loads the bundled stripe pattern and wraps it in a CLAMP bitmap shader. Corner radii are not
     * applied here; createImageDrawable shapes the result afterwards.
     */
    public static Drawable createStripeDrawable(Context context, float[] cornerRadii, int w, int h) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("org_fenmevex_moml_framework/button/bg_pattern.png");
        } catch (IOException e) {
            // A failed open only logs, leaving inputStream null for the decode below.
            GatedLog.logError("CITRINE", "EffectButton striped imgage resource fail.. " + e.getMessage());
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore close failure
            }
        }

        // The bitmap is scaled only when it is smaller than the view in either dimension, and it
        // is then stretched to exactly w x h. A larger pattern is left as is and cropped by the
        // view.
        if (bitmap.getWidth() < w || bitmap.getHeight() < h) {
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        }

        PaintDrawable paintdrawable = new PaintDrawable();
        BitmapShader bs = null;
        bs = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
        paintdrawable.getPaint().setShader(bs);

        return paintdrawable;
    }

    /*
     * create translucent white gradient over the upper half of the view
     */
    public static Drawable createGlossDrawable(int viewWidth, int viewHeight, String shapeStr, float density) {
        PaintDrawable drawable = new PaintDrawable();
        // RoundRectShape radii run in (x, y) pairs from top-left, top-right, bottom-right to
        // bottom-left. The default has square top corners and 40x15 bottom corners.
        float[] radii = new float[] { 0, 0, 0, 0, 40, 15, 40, 15 };
        if (shapeStr.startsWith("roundRect(")) {
            int endIdx = shapeStr.indexOf(')');
            if (endIdx > 0) {
                // Radii come from parseCornerRadii, already multiplied by density; only the first
                // four values (the top-left and top-right pairs) are copied in.
                float[] parsed = parseCornerRadii(shapeStr.substring("roundRect(".length(), endIdx), density);
                if (parsed != null && parsed.length == 8) {
                    // only the top corners follow the given radii
                    System.arraycopy(parsed, 0, radii, 0, 4);
                }
            }
        }
        drawable.setShape(new HalfHeightRoundRectShape(radii, null, null));
        // The gradient fades from the top edge to viewHeight / 2, using integer division (101
        // gives 50). REPEAT tiles it below that line.
        drawable.getPaint().setShader(new LinearGradient(0, 0, 0, viewHeight / 2,
                new int[] { 0xA0FFFFFF, 0x30FFFFFF }, null, TileMode.REPEAT));
        return drawable;
    }

    /**
     * Expands 1, 2, 4 or 8 comma tokens into the 8-value RoundRectShape array, scaled by density;
     * any other count returns null. With 2 tokens they are the x and y radius for every corner:
     * "4,8" at density 2 gives [8,16,8,16,...]. With 4 tokens each value is one corner's x and y:
     * "1,2,3,4" gives [1,1,2,2,3,3,4,4] times density.
     */
    private static float[] parseCornerRadii(String spec, float density) {
        float[] ret = new float[8];
        String[] tokens = spec.trim().split(",");
        if (tokens.length == 1) {
            float radius = MOMLMisc.toFloat(tokens[0]) * density;
            for (int i = 0; i < 8; i++) {
                ret[i] = radius;
            }
        } else if (tokens.length == 2) {
            float[] pairs = new float[] { MOMLMisc.toFloat(tokens[0]) * density,
                    MOMLMisc.toFloat(tokens[1]) * density };
            for (int i = 0; i < 8; i++) {
                ret[i] = pairs[i % 2];
            }
        } else if (tokens.length == 4) {
            float[] corners = new float[] { MOMLMisc.toFloat(tokens[0]) * density,
                    MOMLMisc.toFloat(tokens[1]) * density, MOMLMisc.toFloat(tokens[2]) * density,
                    MOMLMisc.toFloat(tokens[3]) * density };
            for (int i = 0; i < 8; i++) {
                ret[i] = corners[i / 2];
            }
        } else if (tokens.length == 8) {
            for (int i = 0; i < 8; i++) {
                ret[i] = MOMLMisc.toFloat(tokens[i]) * density;
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Builds triangles in view pixels; PathShape uses width and height as its reference size and
     * scales the path to the drawable's bounds. Name matches are exact and case-sensitive.
     */
    private static Shape createTriangleShape(String spec, int width, int height) {
        int lx = 0, ly = 0, rx = width, ry = height;
        Path path = new Path();

        if (spec.equals("leftTriangle")) {
            path.moveTo(rx, ly);
            path.lineTo(lx, ry / 2);
            path.lineTo(rx, ry);
            path.lineTo(rx, ly);
        } else if (spec.equals("rightTriangle")) {
            // With no moveTo the contour starts at (0, 0), so the triangle is (0,0), (w, h/2), (0,
            // h).
            path.lineTo(rx, ry / 2);
            path.lineTo(lx, ry);
            path.lineTo(lx, ly);
        } else if (spec.equals("upTriangle") || spec.equals("triangle")) {
            path.moveTo(rx / 2, ly);
            path.lineTo(rx, ry);
            path.lineTo(lx, ry);
            path.lineTo(rx / 2, ly);
        } else if (spec.equals("downTriangle")) {
            // Again starting at the implicit (0, 0), the point sits at the bottom middle.
            path.lineTo(rx, ly);
            path.lineTo(rx / 2, ry);
            path.lineTo(lx, ly);
        } else {
            return null;
        }

        return new PathShape(path, rx, ry);
    }

    /**
     * House shapes are a rectangle with a pointed end. The point takes a quarter of the length,
     * and ry / 2 uses integer division. Example leftHouse at 200x100: (50,0), (0,50), (50,100),
     * (200,100), (200,0).
     */
    private static Shape createHouseShape(String spec, int width, int height) {
        int lx = 0, ly = 0, rx = width, ry = height;
        Path path = new Path();

        if (spec.equals("leftHouse")) {
            path.moveTo(rx / 4, ly);
            path.lineTo(lx, ry / 2);
            path.lineTo(rx / 4, ry);
            path.lineTo(rx, ry);
            path.lineTo(rx, ly);
        } else if (spec.equals("rightHouse")) {
            // No moveTo, so the contour begins at (0, 0); the point occupies the right quarter,
            // from 0.75 of the width to the edge.
            path.lineTo(rx * 0.75f, ly);
            path.lineTo(rx, ry / 2);
            path.lineTo(rx * 0.75f, ry);
            path.lineTo(lx, ry);
            path.lineTo(lx, ly);
        } else if (spec.equals("upHouse") || spec.equals("house")) {
            path.moveTo(rx / 2, ly);
            path.lineTo(rx, ry / 4);
            path.lineTo(rx, ry);
            path.lineTo(lx, ry);
            path.lineTo(lx, ry / 4);
            path.lineTo(rx / 2, ly);
        } else if (spec.equals("downHouse")) {
            path.lineTo(rx, ly);
            path.lineTo(rx, ry * 0.75f);
            path.lineTo(rx / 2, ry);
            path.lineTo(lx, ry * 0.75f);
            path.lineTo(lx, ly);
        } else {
            return null;
        }

        return new PathShape(path, rx, ry);
    }

    /**
     * oval, circle and square must match exactly, ignoring case. Arrow, house and triangle are
     * matched by substring in that order, so a name containing both "arrow" and "house" becomes an
     * arrow. roundRect( and polygon are case-sensitive prefixes of the original value. Unknown
     * values give null, so callers can fall back to corner radii.
     */
    public static Shape createShape(String value, int viewWidth, int viewHeight, float density) {
        if (value == null) {
            return null;
        }

        String lowerValue = value.toLowerCase(Locale.US);
        Shape shape = null;
        if (lowerValue.equals("oval")) {
            shape = new OvalShape();
        } else if (lowerValue.equals("circle")) {
            Path path = new Path();
            // Integer halves are taken before the float conversion. At 200x100 the circle is
            // centred at (100, 50) with radius 50, the shorter half-side.
            float centerX = viewWidth / 2;
            float centerY = viewHeight / 2;
            float radius = (viewWidth < viewHeight) ? (viewWidth / 2) : (viewHeight / 2);
            path.addCircle(centerX, centerY, radius, Direction.CW);
            shape = new PathShape(path, viewWidth, viewHeight);
        } else if (lowerValue.equals("square")) {
            Path path = new Path();
            // The side is the shorter dimension, centred. At 200x100: length 100, left 50, top 0,
            // right 150, bottom 100.
            int length = (viewWidth < viewHeight) ? viewWidth : viewHeight;
            float left = (viewWidth - length) / 2;
            float top = (viewHeight - length) / 2;
            float right = (viewWidth + length) / 2;
            float bottom = (viewHeight + length) / 2;
            path.addRect(left, top, right, bottom, Direction.CW);
            shape = new PathShape(path, viewWidth, viewHeight);
        } else if (lowerValue.contains("arrow")) {
            // arrow shape
            shape = createArrowShape(value, viewWidth, viewHeight);
        } else if (lowerValue.contains("house")) {
            // house shape
            shape = createHouseShape(value, viewWidth, viewHeight);
        } else if (lowerValue.contains("triangle")) {
            // triangle shape
            shape = createTriangleShape(value, viewWidth, viewHeight);
        } else if (value.startsWith("roundRect(")) {
            // round rect with radius
            int withIndex = value.indexOf(')');
            if (withIndex > 0) {
                String mainVal = value.substring("roundRect(".length(), withIndex);
                shape = createRoundRectShape(mainVal, viewWidth, viewHeight, density);
            }
        } else if (value.startsWith("polygon")) {
            // polygon shape (min 2 points)
            // "polygon(x1,y1,x2,y2,...)
            // value 0 ~ 100, percent of view size
            int startIdx = value.indexOf('(');
            int endIdx = value.indexOf(')');
            // A '(' at index 0 is rejected, so the name must come before the parentheses.
            if (startIdx > 0 && endIdx > 0 && startIdx < endIdx) {
                String prop = value.substring(startIdx + 1, endIdx);
                String[] nums = prop.split(",");
                // This counts numbers, not vertices, so it must be even and at least 4, that is at
                // least two points.
                int vertexCnt = nums.length;
                // only an even number of values accepted
                if (vertexCnt % 2 == 0 && vertexCnt >= 4) {
                    Path path = new Path();
                    for (int i = 0; i < vertexCnt / 2; i++) {
                        float x = MOMLMisc.toFloat(nums[i * 2]);
                        float y = MOMLMisc.toFloat(nums[i * 2 + 1]);
                        // Percent to pixels. Example: "polygon(50,0,100,100,0,100)" at 200x100
                        // gives (100,0), (200,100), (0,100).
                        x = ((viewWidth * x) / 100f);
                        y = ((viewHeight * y) / 100f);
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                    }
                    // The first point is repeated so the outline ends where it began.
                    float x = MOMLMisc.toFloat(nums[0]);
                    float y = MOMLMisc.toFloat(nums[1]);
                    x = ((viewWidth * x) / 100f);
                    y = ((viewHeight * y) / 100f);
                    path.lineTo(x, y);
                    shape = new PathShape(path, viewWidth, viewHeight);
                }
            }
        }
        return shape;
    }

    /**
     * Returns null when the radius count is invalid, so the caller falls back to other rounding.
     */
    private static Shape createRoundRectShape(String mainVal, int width, int height, float density) {
        float[] outerRadii = parseCornerRadii(mainVal, density);
        if (outerRadii == null) {
            return null;
        }
        return new RoundRectShape(outerRadii, null, null);
    }

    /**
     * a is the head length, the smaller of half the width and half the height; b is the shaft
     * inset, 20% of the cross dimension. Names match exactly, and a bare "arrow" points right.
     */
    private static Shape createArrowShape(String value, int width, int height) {
        int lx = 0, ly = 0, rx = width, ry = height;
        Path path = new Path();

        if (value.equals("leftArrow")) {
            int a = Math.min(ry / 2, rx / 2);
            float b = ry * 0.2f;
            path.moveTo(lx, ly + (ry / 2));
            path.lineTo(lx + a, ly + ry);
            path.lineTo(lx + a, ly + ry - b);
            path.lineTo(lx + rx, ly + ry - b);
            path.lineTo(lx + rx, ly + b);
            path.lineTo(lx + a, ly + b);
            path.lineTo(lx + a, ly);
            path.lineTo(lx, ly + (ry / 2));
        } else if (value.equals("rightArrow") || value.equals("arrow")) {
            // Example at 200x100: a = 50 and b = 20, giving the tip (200,50), head corners
            // (150,100) and (150,0), and a shaft from y = 20 to y = 80.
            int a = Math.min(ry / 2, rx / 2);
            float b = ry * 0.2f;
            path.moveTo(lx + rx, ly + (ry / 2));
            path.lineTo(lx + rx - a, ly + ry);
            path.lineTo(lx + rx - a, ly + ry - b);
            path.lineTo(lx, ly + ry - b);
            path.lineTo(lx, ly + b);
            path.lineTo(lx + rx - a, ly + b);
            path.lineTo(lx + rx - a, ly);
            path.lineTo(lx + rx, ly + (ry / 2));
        } else if (value.equals("upArrow")) {
            // Vertical arrows take b from the width, so the shaft is inset 20% from the left and
            // right sides.
            int a = Math.min(ry / 2, rx / 2);
            float b = rx * 0.2f;
            path.moveTo(lx + (rx / 2), ly);
            path.lineTo(lx + rx, ly + a);
            path.lineTo(lx + rx - b, ly + a);
            path.lineTo(lx + rx - b, ly + ry);
            path.lineTo(lx + b, ly + ry);
            path.lineTo(lx + b, ly + a);
            path.lineTo(lx, ly + a);
            path.lineTo(lx + (rx / 2), ly);
        } else if (value.equals("downArrow")) {
            // Mirrors upArrow, with the tip at the bottom middle and the head at ry - a.
            int a = Math.min(ry / 2, rx / 2);
            float b = rx * 0.2f;
            path.moveTo(lx + (rx / 2), ly + ry);
            path.lineTo(lx + rx, ly + ry - a);
            path.lineTo(lx + rx - b, ly + ry - a);
            path.lineTo(lx + rx - b, ly);
            path.lineTo(lx + b, ly);
            path.lineTo(lx + b, ly + ry - a);
            path.lineTo(lx, ly + ry - a);
            path.lineTo(lx + (rx / 2), ly + ry);
        } else {
            return null;
        }

        return new PathShape(path, rx, ry);
    }
}
