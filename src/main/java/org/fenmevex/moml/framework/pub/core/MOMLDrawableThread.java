/*
 * Thread that is handed a listener for a state-list drawable for a window, button, checkbox or
 * tab. A set*Selector call stores up to four image names in generic slots and records the selector
 * type. The constructor keeps only the listener and a fresh StateDrawableBuilder, and run passes
 * null to the listener's onStateListDrawable without reading the slots.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;

public class MOMLDrawableThread extends Thread {
	public static final int TYPE_WINDOW = 0;

	public static final int TYPE_BTN = 1;

	public static final int TYPE_CHECKBOX = 2;

	public static final int TYPE_TAB = 3;

	/**
	 * The four slot fields are reused by every selector type, so their names do not match the
	 * states they hold for checkboxes and tabs.
	 */
	String normalImage;

	String selectedImage;

	String pressedImage;

	String disabledImage;

	int selectorType;

	private DrawableListener listener;

	StateDrawableBuilder drawableBuilder;

	public MOMLDrawableThread(BaseControlLayout layout, MOMLContext context, String src,
			DrawableListener listener) {
		this.listener = listener;
		drawableBuilder = new StateDrawableBuilder();
	}

	@Override
	public void run() {
		listener.onStateListDrawable(null);
	}

	public void setButtonSelector(String normalImage, String pressedImage) {
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;
		selectorType = MOMLDrawableThread.TYPE_BTN;
	}

	/**
	 * Checkbox images fill the slots in argument order: off-focused to normal, on-focused to
	 * selected, off-unfocused to pressed, on-unfocused to disabled.
	 */
	public void setCheckBoxSelector(String offFocused, String onFocused, String offUnfocused,
			String onUnfocused) {
		this.normalImage = offFocused;
		this.selectedImage = onFocused;
		this.pressedImage = offUnfocused;
		this.disabledImage = onUnfocused;
		selectorType = MOMLDrawableThread.TYPE_CHECKBOX;
	}

	/**
	 * Backgrounds go to the normal and selected slots and foregrounds to pressed and disabled,
	 * selected before unselected in each pair.
	 */
	public void setTabSelector(String selectedBackground, String unselectedBackground,
			String selectedForeground, String unselectedForeground) {
		this.normalImage = selectedBackground;
		this.selectedImage = unselectedBackground;
		this.pressedImage = selectedForeground;
		this.disabledImage = unselectedForeground;

		selectorType = MOMLDrawableThread.TYPE_TAB;
	}

	public void setWindowSelector(String windowBg) {
		this.normalImage = windowBg;
		selectorType = MOMLDrawableThread.TYPE_WINDOW;
	}
}
