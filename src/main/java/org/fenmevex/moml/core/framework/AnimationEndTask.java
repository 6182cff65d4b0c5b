/*
 * Posted to the main thread by the idle animation loop to call the chart's onAnimationEnd hook.
 */
package org.fenmevex.moml.core.framework;

class AnimationEndTask implements Runnable {

    final IdleAnimationTask task;

    AnimationEndTask(IdleAnimationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.chart.onAnimationEnd();
    }
}
