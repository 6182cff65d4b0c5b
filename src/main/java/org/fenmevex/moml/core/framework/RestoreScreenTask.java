/*
 * Hides the root frame layout and then, if imageContainer shares its parent, starts the
 * rotateScreen transition with overlay and imageContainer.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

class RestoreScreenTask implements Runnable {
	final SnapshotRotateEffect effect;

	@Override
	public void run() {
		effect.manager.getView().getRoot().getFrameLayout().setVisibility(View.INVISIBLE);
		if (effect.imageContainer.getParent() == effect.manager.getView().getRoot().getFrameLayout().getParent()) {
			// The parameter string reads, for example, 90duration=800 for angle 90 and designWidth
			// 800.
			TransitionManager.transition("rotateScreen", effect.angle + "duration=" + effect.manager.designWidth, effect.overlay, effect.imageContainer,
					effect.manager.getView().getRoot().getFrameLayout(), false, null);
		}
	}

	RestoreScreenTask(SnapshotRotateEffect effect) {
		this.effect = effect;
	}
}
