/*
 * Timer task that starts the chart's progress animation each time the chart's refresh timer fires.
 */
package org.fenmevex.moml.core.framework;

import java.util.TimerTask;

class PeriodicAnimationTask extends TimerTask {

    final ChartView chart;

    PeriodicAnimationTask(ChartView chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        chart.startAnimation();
    }

}
