/*
 * Lifts the root container so the focused text field plus the keyboard margin ends above the
 * window's visible frame. adjustForKeyboard posts it with a delay, and it rereads all positions
 * when it runs.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class KeyboardOffsetRunnable implements Runnable {

	final MOMLUIManager manager;
	private final MOMLView view;
	private final MOMLUIContainer container;

	KeyboardOffsetRunnable(MOMLUIManager manager, MOMLUIContainer container,
			MOMLView view) {
		this.manager = manager;
		this.container = container;
		this.view = view;
	}

	@Override
	public void run() {
		EditText editText = manager.getFocusedEditText();
		int keyboardMargin = manager.keyboardMargin;
		if (editText == null || keyboardMargin == 0)
			return;
		int[] xy = new int[2];
		editText.getLocationOnScreen(xy);
		int py = xy[1];
		int h = editText.getHeight();

		int cxy[] = new int[2];
		container.getLocationOnScreen(cxy);
		int cpy = cxy[1] + container.getHeight();

		// The target bottom is the field bottom plus the margin, capped at the container bottom;
		// e.g. field top 800, height 50 and margin 20 give 870, or 860 if the container ends
		// there.
		py = Math.min(py + h + keyboardMargin, cpy);

		Rect visible = new Rect();
		View rootView = view.getRootView();
		rootView.getWindowVisibleDisplayFrame(visible);

		int diff = py - visible.bottom;

		if (diff > 0) {
			if (container.getTop() == -diff)
				return;

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container
					.getLayoutParams();
			// Reducing topMargin by the overflow lifts the container by that many pixels.
			params.topMargin -= diff;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			container.setLayoutParams(params);
		}
	}
}
