/*
 * Runs on a background thread and flashes one pie slice three times with different on and off
 * durations, about 830 milliseconds in all.
 */
package org.fenmevex.moml.core.framework;

class SliceFlashTask implements Runnable{
	final PieChartView chart;
	int sliceIndex;
	SliceFlashTask(PieChartView chart){
		this.chart= chart;
	}

	Runnable withSliceIndex(int index){
		this.sliceIndex = index;
		return this;
	}
	@Override
	public void run() {
		chart.flashSlice(sliceIndex, 50, 500);
		chart.flashSlice(sliceIndex, 100, 80);
		chart.flashSlice(sliceIndex, 50, 50);
	}	
}
