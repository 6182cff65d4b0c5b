package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paints of one chart. ChartView sets up the axis, label and value paints; the point-label,
 * outline and selection paints that only the chart kinds use get their defaults here.
 */
public class ChartPaints {
	public Paint axisPaint, outlinePaint, labelPaint, labelShadowPaint, valuePaint, rightLabelPaint, rightShadowPaint,
			centerLabelPaint, centerShadowPaint;
	public Paint fillPaint, strokePaint, labelOutlinePaint, valueOutlinePaint, selectionPaint;
	final ChartView owner;

	public ChartPaints(ChartView owner) {
		this.owner = owner;
		fillPaint = createTextPaint(Color.argb(255, 23, 23, 24));
		strokePaint = createTextPaint(Color.argb(160, 255, 255, 255));
		labelOutlinePaint = createTextPaint(Color.argb(160, 255, 255, 255));
		valueOutlinePaint = createTextPaint(Color.argb(160, 255, 255, 255));
		selectionPaint = new Paint();
		selectionPaint.setAntiAlias(true);
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setColor(Color.WHITE);
		selectionPaint.setAlpha(128);
	}

	private static Paint createTextPaint(int color) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(color);
		return p;
	}
}
