/*
 * Holds one legend entry's label, color, derived paints and selected flag, tied to the chart that
 * owns it.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Paint;

class ChartItem {

    final ChartView chart;

    public String label;

    public int color;

    public Paint fillPaint, strokePaint, highlightPaint;

    public boolean selected;

    ChartItem(ChartView chart) {
        this.chart = chart;
    }

}
