package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * An overlay view placed over the webView, with its layout and the URL of its page.
 * 
 */
public class OverlayEntry {

    /**
     * OverlayLayoutTask overwrites left, top, width and height on every update.
     */
    public String overlayId;
    public View view;
    public int left;		// layout
    public int top;			// layout
    public int width;		// layout
    public int height;		// layout
    public String url;
	final MOMLWebViewOverlayController controller;

    OverlayEntry(MOMLWebViewOverlayController _controller, String _overlayid, View _view, int _left, int _top, int _width, int _height, String _url) {
    	this.controller = _controller;
    	this.overlayId = _overlayid;
    	this.view = _view;
    	this.left = _left;
    	this.top = _top;
    	this.width = _width;
    	this.height = _height;
    	// A null url falls back to the web view's URL at construction time. Reattachment compares
    	// this url with the current class-name filter.
    	this.url = (_url == null) ? MOMLWebViewOverlayController.getWebViewOf(controller).getUrl() : _url;
    }
    
}// end class
