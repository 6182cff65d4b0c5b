package org.fenmevex.moml.core.framework;

/**
 * Background loop that sets progress from the elapsed time about every 10 ms. It always ends at
 * exactly 1, which lets startAnimation run again.
 */
class ProgressAnimationTask implements Runnable {

    final ChartView chart;

    ProgressAnimationTask(ChartView chart) {
        this.chart = chart;
    }

    @Override
    public void run() {

        // Step the progress value with the elapsed time until the animation
        // ends.
        for (;;) {

            final long animationMillis = System.currentTimeMillis();

            // Finish the animation, using 100% as the progress value if the
            // time elapsed exceeded the duration.
            if (animationMillis > chart.animEnd) {
                chart.progress = 1.0f;
                chart.scheduleRedraw();
                break;
            }

            final long progressValue = chart.animEnd - chart.animStart;

            // Example: a duration of 1100 ms with 550 ms elapsed gives 0.5.
            chart.progress = (animationMillis - chart.animStart) * 1.0f / progressValue;
            chart.scheduleRedraw();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
