/*
 * Image view that draws a bitmap background itself, into a rectangle that the gallery view's
 * scaleRect computes for the view's current width and height. In that case the standard ImageView
 * drawing is skipped. Any other kind of background uses the normal drawing.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.fenmevex.moml.framework.pub.ui.MOMLUIGallery;

public class GalleryImageView extends ImageView {

	final MOMLUIGallery gallery;

	public GalleryImageView(MOMLUIGallery _gallery, Context context)
	{
		super(context);
		gallery = _gallery;
	}

	public void draw(Canvas canvas)
	{
		Drawable soCanvas = getBackground();
		if (soCanvas instanceof BitmapDrawable)
		{
			Bitmap bitmap = ((BitmapDrawable)soCanvas).getBitmap();
			// The source rectangle covers the whole bitmap, for example 0,0 to 800,600 for an 800
			// by 600 image.
			Rect source = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
			Rect target = MOMLUIGallery.getGalleryView(gallery).scaleRect(bitmap.getWidth(), bitmap.getHeight(), 0, 0, getWidth(), getHeight());

			canvas.drawBitmap(bitmap, source,  target, null);
		}
		else
		{
			super.draw(canvas);
		}
	}

}
