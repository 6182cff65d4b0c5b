/*
 * Maps touches on a MOMLUIRubView to scripts. On down and move, the touch becomes percentage
 * coordinates, the cursor item is centred there, and each item runs touch-in on entry, touch-down
 * once held long enough, and touch-out on exit. On up, the cursor hides and every pressed item is
 * released. The view's onTouchDown runs only on a down that entered no item, and onTouchUp only on
 * an up that released none.
 */
package org.fenmevex.moml.core.framework;

import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRubView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class RubViewTouchListener implements View.OnTouchListener {
	public RubViewTouchListener(MOMLUIRubView rubView) {
		this.rubView = rubView;
	}

	final MOMLUIRubView rubView;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// When isVisibleInHierarchy rejects the view, the touch is left unconsumed.
		if (!MOMLMisc.isVisibleInHierarchy(view)) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MOMLUIRubView.getCursorItem(rubView).makeVisible();
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			long now = System.currentTimeMillis();

			long elapsedTime = now - MOMLUIRubView.getLastTouchTime(rubView);
			// The gap since the last event counts toward hold time only if it is 0 to 100 ms. A
			// longer pause, such as the one before a new down, or a negative gap adds nothing.
			if (elapsedTime < 0 || elapsedTime > 100) {
				elapsedTime = 0;
			}

			MOMLUIRubView.setLastTouchTime(rubView, now);

			float containerWidth = rubView.getWidth();
			float containerHeight = rubView.getHeight();

			float xPixel = event.getX();
			float yPixel = event.getY();

			// Converts pixels to percent, the unit of item rectangles: on a 400 px wide view,
			// x=100 becomes 25.
			xPixel = xPixel / containerWidth * 100;
			yPixel = yPixel / containerHeight * 100;

			// Half the cursor size is subtracted to centre it on the finger; a 10% wide cursor at
			// x=25 gets xPercent 20.
			MOMLUIRubView.getCursorItem(rubView).xPercent = xPixel - MOMLUIRubView.getCursorItem(rubView).widthPercent / 2;
			MOMLUIRubView.getCursorItem(rubView).yPercent = yPixel - MOMLUIRubView.getCursorItem(rubView).heightPercent / 2;

			MOMLUIRubView.getCursorItem(rubView).layout();

			boolean controlRaised = false;
			for (int i = 0; i < MOMLUIRubView.getItems(rubView).size(); i++) {
				RubItem item = (RubItem) MOMLUIRubView.getItems(rubView).get(i);
				// Both edges are exclusive, so a touch exactly on a border counts as outside.
				if (item.xPercent < xPixel && item.xPercent + item.widthPercent > xPixel) {
					if (item.yPercent < yPixel && item.yPercent + item.heightPercent > yPixel) {
						// touch in.
						if (!item.pressed) {
							item.pressed = true;
							GatedLog.logDebug("MOMLUIRubView", "TOUCH IN");
							rubView.runAction(item.touchInScript);
							controlRaised = true;
						}

						// check touch down
						if (elapsedTime > 0 && item.heldTime < item.holdTime) {
							item.heldTime += elapsedTime;
							if (item.heldTime >= item.holdTime) {
								// touch down.
								rubView.runAction(item.touchDownScript);
							}
						}

						continue;
					}
				}

				if (item.pressed) {
					// touch out
					item.pressed = false;
					GatedLog.logDebug("MOMLUIRubView", "TOUCH OUT");
					rubView.runAction(item.touchOutScript);
				}
			}

			String javascriptTouchDown = rubView.getAttrValue("onTouchDown");
			if (MOMLMisc.isNotEmpty(javascriptTouchDown)) {
				if (controlRaised == false && event.getAction() == MotionEvent.ACTION_DOWN) {
					rubView.runAction(javascriptTouchDown);
					GatedLog.logDebug("MOMLUIRubView", "TOUCH DOWN");
				}
			}

			// Consuming down and move keeps the rest of the gesture, including the up, coming to
			// this listener.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			MOMLUIRubView.getCursorItem(rubView).makeInvisible();

			boolean controlRaised = false;
			for (int i = 0; i < MOMLUIRubView.getItems(rubView).size(); i++) {
				RubItem item = (RubItem) MOMLUIRubView.getItems(rubView).get(i);
				if (item.pressed) {
					item.pressed = false;
					controlRaised = true;
					GatedLog.logDebug("MOMLUIRubView", "TOUCH OUT");
					rubView.runAction(item.touchOutScript);
				}
			}

			String javascriptTouchUp = rubView.getAttrValue("onTouchUp");
			if (MOMLMisc.isNotEmpty(javascriptTouchUp)) {
				if (controlRaised == false) {
					rubView.runAction(javascriptTouchUp);
					GatedLog.logDebug("MOMLUIRubView", "TOUCH UP");
				}
			}
		}

		return false;
	}
}
