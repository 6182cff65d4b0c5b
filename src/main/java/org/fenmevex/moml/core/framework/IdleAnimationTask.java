/*
 * Background loop that, while idle animation is on, waits two seconds and then ramps the chart's
 * idleProgress from about 0 to 1 over three seconds with a redraw every 10 ms. It runs until
 * setAutoAnimate(false) makes idleProgress negative or the chart is stopped, both checked at the
 * top of each pass and inside the ramp. The ramp runs only while the main progress is 1; each pass
 * then posts an AnimationEndTask and resets idleProgress to 0.
 */
package org.fenmevex.moml.core.framework;

class IdleAnimationTask implements Runnable {

    final ChartView chart;

    IdleAnimationTask(ChartView chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        for (;;) {

            // Stop once the idle animation is turned off or the view is
            // stopped.
            if (chart.idleProgress < 0)
                return;

            if (chart.stopped)
                return;

            try {
                Thread.sleep(2000);
                if (!chart.isAnimatable()) 
                    continue;
                long animationMillis = System.currentTimeMillis();
                animationMillis += 2000;
                
                // Ramp the idle progress up over three seconds while the main
                // animation is not running.
                while (chart.progress == 1.0f && !chart.stopped && chart.idleProgress >= 0) {
                    final long millis = System.currentTimeMillis();
                    if (millis > animationMillis + 1000) {
                        chart.idleProgress = 1.0f;
                        chart.handler.post(new AnimationStartTask(this));
                        chart.scheduleRedraw();
                        break;
                    }
                    // animationMillis minus 2000 is when the ramp began, so 1500 ms in gives 0.5;
                    // past 3000 ms the branch above sets exactly 1.
                    chart.idleProgress = (millis - (animationMillis - 2000)) * 1.0f / 3000;
                    chart.scheduleRedraw();
                    Thread.sleep(10);
                }
                chart.handler.post(new AnimationEndTask(this));
                if (chart.idleProgress >= 0)
                    chart.idleProgress = 0.0f;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }

}
