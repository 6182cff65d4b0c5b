package org.fenmevex.moml.webkit.ui;

import android.webkit.JavascriptInterface;

import java.util.Random;

import org.fenmevex.moml.core.framework.OverlayLayoutTask;

/**
 * Script object of MOMLWebViewOverlayController in the page. The page reports the box of an
 * overlaid element in device pixels; the overlay is created or moved on the UI thread.
 */
public class MOMLWebViewOverlayController$OverlayLayoutScriptObject {
	final MOMLWebViewOverlayController controller;
	private final Random random = new Random();

	public MOMLWebViewOverlayController$OverlayLayoutScriptObject(MOMLWebViewOverlayController controller) {
		this.controller = controller;
	}

	/**
	 * targetId names the page element, elementId the overlay container and className the class
	 * the element was found by ("" when found by id).
	 */
	@JavascriptInterface
	public void layout(String targetId, String elementId, String className, int left, int top, int width,
			int height) {
		MOMLWebViewOverlayController.getWebViewOf(controller)
				.post(new OverlayLayoutTask(this).configure(targetId, elementId, className, left, top, width, height));
	}

	public static MOMLWebViewOverlayController getController(MOMLWebViewOverlayController$OverlayLayoutScriptObject o) {
		return o.controller;
	}

	public static MOMLWebViewOverlayController getOwnerController(
			MOMLWebViewOverlayController$OverlayLayoutScriptObject o) {
		return o.controller;
	}

	/**
	 * A colour channel, 0..255.
	 */
	public static int nextRandomByte(MOMLWebViewOverlayController$OverlayLayoutScriptObject o) {
		return o.random.nextInt(256);
	}
}
