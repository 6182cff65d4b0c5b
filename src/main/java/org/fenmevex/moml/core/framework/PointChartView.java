/*
 * Draws data series as dots joined by lines, one equal-width column per point, on the layout and
 * axes from the ChartView base. onDraw lays out the plot, draws axes and bars, then walks each
 * series, placing each value by its position between minValue and maxValue. Animation comes from
 * the base per-series fraction, eased by quadInOut in getBarFraction and split per point by
 * getSegmentFraction. Each dot slides from the previous point along its connecting line, with its
 * value label above it.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

public class PointChartView extends ChartView {

    public PointChartView(Context context) {
        super(context);
        this.setLayoutMode(0);
    }

    @Override
    protected float getBarFraction(int idx)
    {
    	// Eases the base per-series fraction with quadInOut, so growth starts and ends gently:
    	// 0.25 becomes 0.125.
    	return Interpolators.getInstance().getQuadInOut().getInterpolation(super.getBarFraction(idx));
    }

    @Override
    protected void drawAxes(Canvas canvas, RectF plotRect, RectF axisRectYLabels)
    {
        // Base axes first, then the X labels and Y axis on top; onDraw passes its X-label
        // rectangle as the third argument.
        super.drawAxes(canvas, plotRect, axisRectYLabels);

		drawXLabels(canvas, plotRect, axisRectYLabels);
		drawYAxis(canvas, plotRect, axisRectYLabels);
    }

    @Override
    public long getAnimationDuration()
    {
    	// 40 ms per point for each series
    	if (series.size() > 0)
    	{
    		// Example: 2 series of 10 points give 500 + 40*2*10 = 1300 ms; only the first series'
    		// point count is used.
    		return 500 + 40 * series.size() * (series.get(0).points.size());
    	}
    	else
    	{
    		return 500;
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) {

		// Resets both shared paints to the default size, because the point loop below shrinks them
		// for labels.
		float defaultTextSize = getDpUnit();
        paints.fillPaint.setTextSize(defaultTextSize);
        paints.strokePaint.setTextSize(defaultTextSize);

    	RectF plotRect = new RectF();
    	RectF axisRectYLabels = new RectF();
    	RectF axisRectXLabels = new RectF();

		// The three rectangles start empty and are filled by computeLayout before anything is
		// drawn.
		computeLayout(plotRect, axisRectYLabels, axisRectXLabels);
		if (isShowAxis())
		{
			drawAxes(canvas, plotRect, axisRectXLabels);
		}

		drawBars(canvas, axisRectYLabels);

		// Nothing to plot without a series or with an empty first series; the first series' point
		// count is then used for every series.
		if (series.size() == 0 || series.get(0).points.size() == 0)
		{
			return;
		}

		int seriesCount = series.size();
		int pointCount = series.get(0).points.size();

		float cRange = plotRect.height();
		// Each point owns an equal-width column: a 300-pixel plot with 6 points gives 50-pixel
		// columns.
		float barwidth = plotRect.width() / pointCount;

		float pointsize = getDpUnit() / 2.0f;

		for (int i = 0; i < seriesCount; i++)
		{
			DataSeries ser = series.get(i);
			float frac = getBarFraction(i);

			// NaN means no earlier point in this series; a NaN value is skipped by continue, so
			// lastPt stays on the previous point and the line bridges the gap.
			PointF lastPt = new PointF(Float.NaN, Float.NaN);

			for (int j = 0; j < pointCount; j++)
			{
				DataPoint dp = ser.points.get(j);
				float val = dp.value;
				if (Float.isNaN(val)) continue;

				// Per-point share of the series fraction from the base class; at 0 or below no
				// dot, line or label is drawn.
				float localfrac = getSegmentFraction(i, j, frac);

				// Only the first point grows up from value 0, scaled by its fraction; later points
				// slide in from the previous point instead.
				if (j == 0)
				{
					val = localfrac * val;
				}

				RectF rcBar = new RectF(plotRect);
				rcBar.left += j * barwidth;
				rcBar.right = rcBar.left + barwidth;
				// Height is the value's share of minValue..maxValue times the plot height: with
				// range 0..100 and a 200-pixel plot, 25 sits 50 pixels above the bottom.
				rcBar.top = rcBar.bottom - ((val - this.minValue) / (this.maxValue - this.minValue) * cRange);

				// Dot square of side pointsize, centered in the column with its center at the
				// value's height.
				RectF rcPoint = new RectF(rcBar);
				rcPoint.top = rcPoint.top - (pointsize / 2);
				rcPoint.bottom = rcPoint.top + pointsize;
				rcPoint.left = rcBar.centerX() - (pointsize / 2);
				rcPoint.right = rcPoint.left + pointsize;

				if (localfrac > 0)
				{
					if (!Float.isNaN(lastPt.x) && !Float.isNaN(lastPt.y))
					{
						RectF rcPointInterpolate = new RectF(rcPoint);

						double p1_x = rcPoint.centerX();
						double p1_y = rcPoint.centerY();
						double p2_x = lastPt.x;
						double p2_y = lastPt.y;

						// Linear interpolation from the previous point toward this one: localfrac
						// 0.5 puts the dot halfway along the line.
						p1_x = (p1_x - p2_x) * localfrac + p2_x;
						p1_y = (p1_y - p2_y) * localfrac + p2_y;

						// offsetTo puts the corner on the interpolated point, then shifting by
						// half the size centers the dot on it.
						rcPointInterpolate.offsetTo(
								(float)p1_x,
								(float)p1_y
						);
						rcPointInterpolate.offset(-pointsize / 2, -pointsize / 2);

						canvas.drawLine(
								lastPt.x,
								lastPt.y,
								rcPointInterpolate.centerX(),
								rcPointInterpolate.centerY(),
								ser.strokePaint
						);

						canvas.drawOval(rcPointInterpolate, ser.fillPaint);
					}
					else
					{
						canvas.drawOval(rcPoint, ser.fillPaint);
					}
				}

	            // Recorded even when localfrac is not positive, so the next point interpolates
	            // from where this one sits, and the label below uses this center.
	            lastPt.x = rcPoint.centerX();
	            lastPt.y = rcPoint.centerY();

				// Label size fits the longer min or max text to the column, capped at the default:
				// a 50-pixel column and 5 characters give 50/5*2 = 20.
				int maxValueLength = ("" + maxValue).length();
				int minValueLength = ("" + minValue).length();
				float pointTextSize = Math.min(barwidth / Math.max(maxValueLength, minValueLength) * 2.0f, defaultTextSize);

				paints.fillPaint.setTextSize(pointTextSize);
				paints.strokePaint.setTextSize(pointTextSize);

				// The label shows once the point's fraction is positive; formatNumberScaled gets
				// both the raw value and the possibly scaled val.
				if (localfrac > 0 && j >= 0)
				{
		            String txt = formatNumberScaled(dp.value, val);

		            // Placed at this point's x, one dot size above the dot's top plus a tenth of
		            // the text size.
		            drawOutlinedText(
		            		canvas,
			            	txt,
			            	lastPt.x,
			            	rcPoint.top - pointsize + pointTextSize / 10,
			            	paints.fillPaint,
			            	paints.strokePaint
		            );
				}
			}
		}
    }
}
