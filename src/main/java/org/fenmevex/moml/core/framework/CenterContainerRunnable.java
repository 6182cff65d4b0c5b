/*
 * Rebuilds a container's layout params so it keeps its current width and height but sits at the x
 * and y given by the first two entries of getAutoFitViewXYWH.
 */
package org.fenmevex.moml.core.framework;

import android.view.Gravity;
import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class CenterContainerRunnable implements Runnable {

	final MOMLUIManager manager;
	private final MOMLUIContainer container;

	CenterContainerRunnable(MOMLUIManager manager,
			MOMLUIContainer container) {
		this.manager = manager;
		this.container = container;
	}

	@Override
	public void run() {
		int[] xy = container.getAutoFitViewXYWH();
		int x = xy[0];
		int y = xy[1];
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getWidth(), container.getHeight());
		params.leftMargin = x;
		params.topMargin = y;
		// Margins act as offsets from the top-left only with this gravity.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		container.setLayoutParams(params);
	}
}
