/*
 * Holds a named overlay definition for one controller: the element builder that OverlayLayoutTask
 * turns into an overlay container, and its name.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * A named overlay element definition.
 * 
 */
public class OverlayNode {
	final MOMLWebViewOverlayController controller;
	public ElementBuilder element;
	public String name;

	public OverlayNode(MOMLWebViewOverlayController _controller) {
		this.controller = _controller;
	}
}// end class
