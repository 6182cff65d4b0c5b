package com.jalnovex.contact.client.component.list.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Like CircleTransformation, with a thin light grey ring around the circle, so a round picture
 * stands out from a light background.
 */
public class CircleBorderTransformation implements Transformation {

    private static final int BORDER_COLOR = Color.parseColor("#DDDDDD");

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = CircleTransformation.drawCircle(source, size);
        source.recycle();

        float border = Math.max(1f, size / 40f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(BORDER_COLOR);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r - border / 2f, paint);
        return result;
    }

    @Override
    public String key() {
        return "circleBorder";
    }
}
