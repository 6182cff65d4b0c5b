package org.fenmevex.moml.core.framework;

// A single data point in a chart series.
class DataPoint {

    /**
     * NaN marks a value that range and segment calculations skip.
     */
    public float value;

    final ChartView chart;
 
    DataPoint(ChartView chart){
        this.chart = chart;
    }

}
