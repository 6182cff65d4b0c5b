/*
 * Draws text that can carry an outline, controlled by three XML attributes: a flag, a stroke width
 * and a stroke colour. When the flag is on, onDraw paints the text twice, first as a stroke in the
 * outline colour and then as normal filled text over it.
 */
package com.jalnovex.contact.client.component.store;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnovex.contact.client.R;

public class OutlineTextView extends AppCompatTextView {
    /**
     * This constructor skips initView, so the outline stays off and the view draws like a plain
     * text view.
     */
    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private boolean stroke = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    /**
     * Defaults are no outline, width 0 and white; the TypedArray is recycled once the values are
     * read.
     */
    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.OutlineTextView);
        stroke = a.getBoolean(
                R.styleable.OutlineTextView_textStroke,
                false);
        strokeWidth = a.getFloat(
                R.styleable.OutlineTextView_textStrokeWidth,
                0.0f);
        strokeColor = a.getColor(
                R.styleable.OutlineTextView_textStrokeColor,
                Color.WHITE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The original colours are saved first because setTextColor replaces them for the stroke
        // pass; fill style and colours are restored before the normal pass draws on top.
        if (stroke) {
            ColorStateList textColors = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);

            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
        }

        super.onDraw(canvas);
    }
}
