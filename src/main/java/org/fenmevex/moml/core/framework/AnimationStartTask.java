/*
 * Posted to the main thread by the idle animation loop to call the chart's onAnimationStart hook.
 */
package org.fenmevex.moml.core.framework;

class AnimationStartTask implements Runnable {

    final IdleAnimationTask task;

    AnimationStartTask(IdleAnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.chart.onAnimationStart();
    }

}
