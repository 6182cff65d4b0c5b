package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Finishes an animated navigation: resumes surfaces, schedules view cleanup, lifts the lock
 * screen, hides the outgoing container, fires onFinishTransition and replays any selection made
 * meanwhile.
 */
class TransitionCallback implements TransitionListener {
	final TransitionTask task;

	TransitionCallback(TransitionTask task) {
		this.task=task;
	}

	@Override
	public void onEnd() {
		task.manager.context.surfaceManager.onResume();
		task.manager.scheduleCleanup();
		task.manager.context.getApplicationInfo().hideTransparentLockScreen("navigation");
		if(task.fromItem!=null&&task.fromItem.getContainer()!=null) {
			task.fromItem.getContainer().setPreVisibility(task.fromItem.getContainer(),View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
		}
		task.manager.fireEvent("onFinishTransition");
		// Cleared before the replay below, or setSelected would only record the name again.
		task.manager.transitioning=false;
		task.manager.setSelected(task.manager.selectedId); // apply a selection made while the transition was running
	}
}
