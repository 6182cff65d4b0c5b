package org.fenmevex.moml.core.framework;

/**
 * Runs on the UI thread, posted through ChartView.handler by scheduleRedraw.
 */
class RedrawTask implements Runnable {

    final ChartView chart;

    RedrawTask(ChartView chart) {
        this.chart = chart;
    }

    @Override
    public void run() {

        // Draw the chart for the next progress value.
        chart.invalidate();

        // The main UI thread can now process another redraw request.
        chart.redrawPending = false;
    }

}
