/*
 * Repaints the chart, then clears its pending flag so a later redraw request can be posted again.
 */
package org.fenmevex.moml.core.framework;

class InvalidateTask implements Runnable{

	final PieChartView chart;
	InvalidateTask(PieChartView chart){
		this.chart = chart;
	}
	
	@Override
	public void run() {
		chart.invalidate();
		chart.invalidatePending = false;
	}
}
