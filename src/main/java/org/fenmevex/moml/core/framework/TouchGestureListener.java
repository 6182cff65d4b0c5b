/*
 * Gesture listener that maps gestures on a control layout to its MOML event attributes. onDown
 * fires onTouchIn, the double-tap events fire onDoubleClick when the second tap lifts, and onFling
 * fires one of the four flick events. A consumed flag records that a double-click or flick action
 * was handled. The next down clears it unless a double tap is still in progress.
 */
package org.fenmevex.moml.core.framework;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures are implemented by the GestureDetector class for MOML to support the double tap, flick etc.
 * 
 */
class TouchGestureListener 
extends GestureDetector.SimpleOnGestureListener {
	final BaseControlLayout view;
	/**
	 * Set when an onDoubleClick or flick action is handled; only onDown clears it.
	 */
	private boolean consumed;

	boolean isConsumed() {
		return consumed;
	}

	/**
	 * True between the two taps of a double tap, so that onDown does not clear consumed during the
	 * second tap.
	 */
	private boolean doubleTapPending;

	TouchGestureListener(final BaseControlLayout view) {
		super();
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		GatedLog.logDebug("GestureListener", "onDoubleTap");
		doubleTapPending = true;
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		GatedLog.logDebug("GestureListener", "onDoubleTapEvent");
		String onDoubleClickAction = view.getAttrValue("onDoubleClick");
		if (onDoubleClickAction != null && onDoubleClickAction.length() > 0) {
			// Down only marks the gesture consumed; the script fires on up, which also ends the
			// pending double tap.
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				consumed = true;
				doubleTapPending = true;
			}
			if (e.getActionMasked() == MotionEvent.ACTION_UP) {
				consumed = true;
				view.fireEventWithScript("onDoubleClick", onDoubleClickAction);
				doubleTapPending = false;
			}
		}
		// Up always ends the double tap, even when no onDoubleClick attribute is set.
		if (e.getActionMasked() == MotionEvent.ACTION_UP) {
			doubleTapPending = false;
		}
		return super.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogPrinter.printDebug("GestureListener", "Guesture onDown");
		if (!doubleTapPending) {
			consumed = false;
		}
		String onTouchIn = view.getAttrValue("onTouchIn");
		if (onTouchIn != null && onTouchIn.length() > 0) {
			view.fireEventWithScript("onTouchIn", onTouchIn);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		String onFlickAction = null;
		try {
			int horizontalThreshold = 120;
			int normalMotionThreshold = 200;
			// Horizontal checks come first, so a diagonal flick that passes both tests counts as
			// left or right: moving 150 px left and 130 px up at a horizontal speed of 300 px/s
			// fires onFlickLeft. The 120 px distance also applies vertically.
			if ((e1.getX() - e2.getX()) > horizontalThreshold && Math.abs(velocityX) > normalMotionThreshold) {
				// 右から左にflick
				onFlickAction = "onFlickLeft";
				GatedLog.logDebug("GestureListener", "onFlickLeft");
			} else if ((e2.getX() - e1.getX()) > horizontalThreshold && Math.abs(velocityX) > normalMotionThreshold) {
				// 左から右にflick
				onFlickAction = "onFlickRight";
				GatedLog.logDebug("GestureListener", "onFlickRight");
			} else if ((e1.getY() - e2.getY()) > horizontalThreshold && Math.abs(velocityY) > normalMotionThreshold) {
				// 下から上にflick
				onFlickAction = "onFlickUp";
				GatedLog.logDebug("GestureListener", "onFlickUp");
			} else if ((e2.getY() - e1.getY()) > horizontalThreshold && Math.abs(velocityY) > normalMotionThreshold) {
				// 上から下にflick
				onFlickAction = "onFlickDown";
				GatedLog.logDebug("GestureListener", "onFlickDown");
			}
			// The chosen event name is replaced by the view's attribute of that name; no matching
			// direction or an empty attribute runs nothing.
			onFlickAction = onFlickAction == null ? null : view.getAttrValue(onFlickAction);
			if (onFlickAction != null && onFlickAction.length() > 0) {
				consumed = true;
				view.runAction(onFlickAction);
			}
		} catch (Exception e) {
			// A failure in the action is only logged, and the superclass result is still returned.
			GatedLog.logDebug("GestureListener", "onFling action error: " + e);
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

}// end class
