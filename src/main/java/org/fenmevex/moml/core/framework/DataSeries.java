/*
 * A chart item that also holds the series' ordered data points, filled by the chart's addSeries.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

// A series of data points.

class DataSeries extends ChartItem {

    final ChartView chart;

    DataSeries(ChartView chart) {
        super(chart);
        this.chart = chart;
    }

    ArrayList<DataPoint> points = new ArrayList<DataPoint>();

}
