package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

/**
 * Bars drawn with a fake 3D side and top, grouped by series. A shimmer sweeps across the bars one
 * at a time while idle.
 */
public class ShimmerBarChart extends ChartView {

	int frameIndex = 0; //animation frame counter

	public ShimmerBarChart(Context context) {

		super(context);
	}

	@Override
	protected void onAnimationStart() {

		if (series.size() == 0 || series.get(0).points.size() == 0)
			return;

		int numSeries = series.size();
		int numBars = series.get(0).points.size();

		// Cycles from 0 to numSeries*numBars-1. For example, 2 series of 3 bars wrap after 5.
		frameIndex++;
		frameIndex %= numSeries * numBars;
	}

	protected void drawShimmer(Canvas canvas, RectF barRect, float b) {
		//draw a shimmer inside barRect. 0 <= b <= 1. 0 means shimmer beginning from bar's left. 1 means shimmer ending at bar's right

		if (idleProgress > 0) {
			canvas.save();
			canvas.clipRect(barRect);

			float barRectWidth = barRect.width();
			// The gradient runs from startX to the bar's right edge. With left 100 and width 50:
			// b=0 gives 50, b=0.5 gives 100, and b=1 gives 150 (zero width).
			int startX = (int) (barRect.left + (barRectWidth + barRectWidth) * b - barRectWidth);
			int startAlpha = 0;
			int midAlpha = 192;
			GradientDrawable shimmerGD = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { Color.argb(startAlpha, 255, 255, 255), Color.argb(midAlpha, 255, 255, 255),
					Color.argb(startAlpha, 255, 255, 255) });
			shimmerGD.setCornerRadius(0f);
			shimmerGD.setBounds(startX, (int) barRect.top, (int) barRect.right, (int) barRect.bottom);
			shimmerGD.draw(canvas);

			canvas.restore();
		}
	}


	@Override
	protected void drawXLabels(Canvas canvas, RectF yRect, RectF xRect) {

		int numSeries = series.size();
		int numBars = series.get(0).points.size();
		float seriesW, barOffset, barW, barPadding, barGap;
		RectF labelRect;

		seriesW = yRect.width() / numSeries;
		barOffset = seriesW / 20;//space between y axis and series

		barGap = (seriesW - 2 * barOffset) / numBars;
		barPadding = barGap / 10;
		// Same bar geometry as onDraw. Both must change together or the labels drift off their
		// bars.
		barW = (barGap - barPadding) / 4;

		for (int seriesIter = 0; seriesIter < numSeries; seriesIter++) {
			DataSeries dataSeries = series.get(seriesIter);
			// A labelled series gets one centred label. Otherwise each bar gets its item's label.
			if (dataSeries.label != null && !dataSeries.label.equals("")) {
				labelRect = new RectF(yRect);
				labelRect.left += seriesIter * seriesW;
				labelRect.right = labelRect.left + seriesW;
				labelRect.top = yRect.bottom;
				labelRect.bottom = xRect.bottom;

				if (dataSeries.label != null) {
					float labelBaseX = labelRect.centerX();
					float labelBaseY = labelRect.top + paints.labelPaint.getTextSize();
					drawOutlinedText(canvas, dataSeries.label, labelBaseX, labelBaseY, paints.labelPaint, paints.labelOutlinePaint);
				}
			}
			else {
				for (int barIter = 0; barIter < numBars; barIter++) {
					labelRect = new RectF(yRect);
					labelRect.left += seriesIter * seriesW + barOffset + barIter * barGap - barW; //minus to go above rhomboid
					labelRect.right = labelRect.left + barGap;
					labelRect.top = yRect.bottom;
					labelRect.bottom = xRect.bottom;

					// items is indexed by bar position, so it needs at least numBars entries.
					ChartItem interval = items.get(barIter);
					if (interval.label != null) {
						float labelBaseX = labelRect.centerX();
						float labelBaseY = labelRect.top + paints.labelPaint.getTextSize();
						drawOutlinedText(canvas, interval.label, labelBaseX, labelBaseY, paints.labelPaint, paints.labelOutlinePaint);
					}
				}
			}
		}
	}

	@Override
	protected void drawAxes(Canvas canvas, RectF chartRect, RectF dataRect) {

		super.drawAxes(canvas, chartRect, dataRect);

		drawXLabels(canvas, chartRect, dataRect);
		drawYAxis(canvas, chartRect, dataRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final float dp = getDpUnit();

		// Resets the value text size before the base draw. Each bar sets its own size later.
		paints.valuePaint.setTextSize(dp * 1);
		paints.valueOutlinePaint.setTextSize(dp * 1);

		super.onDraw(canvas);

		if (series.size() == 0 || series.get(0).points.size() == 0)
			return;

		RectF chartRect = new RectF(), dataRect = new RectF(), xRect = new RectF();
		computeLayout(dataRect, chartRect, xRect);

		int numSeries = series.size();
		int numBars = series.get(0).points.size();
		float seriesHeight, seriesW, barHeight, barOffset, barW, barPadding, barGap;
		float startPercentage, endPercentage, percentage, sum, barSum, value, barValue;
		seriesHeight = dataRect.height();
		seriesW = dataRect.width() / (float)numSeries;
		barOffset = seriesW / 20;//space between y axis and series
		barGap = (seriesW - 2 * barOffset) / (float)numBars;
		barPadding = barGap/10;
		barW = (barGap - barPadding) / 4;

		float maxOffsetShadow = Math.min(barW, getDpUnit()); //height of highlight

		float idleP = this.idleProgress;

		for (int i = 0; i < numSeries; i++) {
			DataSeries dataSeries = series.get(i);

			// Windows overlap so series animate in a staggered way. With 4 series, series 2 runs
			// from progress 0.3 to 0.75.
			startPercentage = ((float) i / (float) numSeries) - 0.8f * (1f / (float) numSeries); //offset ensures that a bar will animate even when next series is animating
			if (i == 0) startPercentage = 0f; //first series shouldn't be delayed
			endPercentage = (float)(i + 1) / (float) numSeries;
			percentage = (progress - startPercentage) / (endPercentage - startPercentage);
			percentage = Math.max(Math.min(percentage, 1f), 0f);
			percentage = Interpolators.getInstance().getQuadInOut().getInterpolation(percentage);

			//compute sum of values in all bars (ignoring Float.NaN)
			sum = 0f;
			for (int j = 0; j < numBars; j++) {
				DataPoint bar = dataSeries.points.get(j);
				value = bar.value;
				if (Float.isNaN(value)) continue; //e.g Float.NaN is like 'null' so we don't count this bar
				sum += value;
			}

			//draw each bar in the series (each series is a stack)
			barSum = 0f;
			for (int j = 0; j < numBars; j++) {
				DataPoint bar = dataSeries.points.get(j);
				ChartItem interval = items.get(j);
				value = bar.value;
				if (Float.isNaN(value)) continue; //Float.NaN is like 'null' so we don't draw this bar and no subtract from barSum
				// A single series grows its bars in turn, each over its share of the sum. With
				// values 1 and 3, the first bar fills by 0.25 and the second from 0.25 to 1.
				if (numSeries == 1) {
					//a single series grows its bars one after another
					float doneFraction = barSum / sum;
					barValue = Math.max(Math.min((percentage - doneFraction) / ((barSum + value) / sum - doneFraction), 1f), 0f) * value;
				}
				else barValue = value * percentage;

				RectF progressiveBarRect = new RectF(dataRect);
				progressiveBarRect.left += i * seriesW + barOffset + j * barGap;
				progressiveBarRect.right = progressiveBarRect.left + barGap;
				// NaN bars were skipped above, so they never advance barSum.
				barSum += bar.value;
				// Height is scaled to the minValue..maxValue range, not from zero.
				barHeight = (barValue - minValue) / (maxValue - minValue) * seriesHeight;
				progressiveBarRect.top = progressiveBarRect.bottom - barHeight;

				//body of bar rhomboid
				RectF cRect = new RectF(progressiveBarRect);
				// The right strip is left for the side face, which is barW wide.
				cRect.right -= barW + barPadding;
				canvas.drawRect(cRect, interval.fillPaint);

				//shimmer graphic for each bar
				int barIndex = i * numBars + j;
				int totalBarIndices = numSeries * numBars;
				float idleStartB = (float) barIndex / (float) totalBarIndices;
				float idleEndB = (float)(barIndex + 1) / (float) totalBarIndices;

				// Idle progress is split evenly across all bars. With 6 bars, bar 2 shimmers while
				// idleP is between 0.333 and 0.5.
				if (idleP >= idleStartB && idleP < idleEndB) { //if shimmer of THIS bar is in progress..
					float b = (idleP - idleStartB) / (idleEndB - idleStartB);
					drawShimmer(canvas, cRect, b); //draw a shimmer inside cRect at position b
				}

				//3d graphic for each bar - side view
				Path leftSide = new Path();
				leftSide.moveTo(cRect.right, cRect.top);
				leftSide.lineTo(cRect.right + barW, cRect.top - maxOffsetShadow);
				leftSide.lineTo(cRect.right + barW, cRect.bottom - maxOffsetShadow);
				leftSide.lineTo(cRect.right, cRect.bottom);
				leftSide.close();
				canvas.drawPath(leftSide, interval.highlightPaint);

				Path top = new Path();
				top.moveTo(cRect.left, cRect.top);
				top.lineTo(cRect.left + barW, cRect.top - maxOffsetShadow);
				top.lineTo(cRect.right + barW, cRect.top - maxOffsetShadow);
				top.lineTo(cRect.right, cRect.top);
				top.close();
				canvas.drawPath(top, interval.highlightPaint);

				//draw label above each bar
				float labelDP = Math.min((barGap / (float)Math.max(("" + maxValue).length(), ("" + minValue).length())) * 2.0f, dp * 1);
				paints.valuePaint.setTextSize(labelDP);
				paints.valueOutlinePaint.setTextSize(labelDP);

				// Labels only positive animated heights, showing the final value scaled by the
				// current one.
				if (barValue > 0) {
					drawOutlinedText(canvas, formatNumberScaled(bar.value, barValue), cRect.left + cRect.width() / 2, cRect.top - maxOffsetShadow - labelDP / 4, paints.valuePaint, paints.valueOutlinePaint);
				}
			}
		}
	}

}
