package org.fenmevex.moml.webkit.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.OverlayEntry;
import org.fenmevex.moml.core.framework.OverlayLayoutTask;
import org.fenmevex.moml.core.framework.OverlayNode;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

/**
 * Lays MOML containers over elements of the page in an Agate web view. The OVERLAYMAP entries
 * (LAYOUT elements with "id" or "class", and "url" under the map's "baseUrl") name the page
 * elements and hold the MOML content. After a page loads, a script finds those elements and
 * reports each one's box through OverlayLayoutScriptObject; OverlayLayoutTask then creates the
 * overlay container or moves it. Overlays are children of the web view, so they scroll with the
 * page, and are registered with the controller's overlay container.
 */
public class MOMLWebViewOverlayController {

	/** Name of the script object in the page. */
	public static final String JS_OBJECT_NAME = "agateOverlay";

	private final MOMLUIAgateWebView agateView;
	private MOMLUIContainer overlayContainer;
	private final OverlayLayoutScriptObject scriptObject;
	private final ArrayList<OverlayNode> layoutEntries = new ArrayList<OverlayNode>();
	private final HashMap nodeUrls = new HashMap();
	private final HashMap namedEntries = new HashMap();
	private final ArrayList overlayElements = new ArrayList();
	private final ArrayList pendingElements = new ArrayList();
	/** URL of the page being shown, set when it starts loading. */
	private String classNameFilter = "";
	private String script;

	public MOMLWebViewOverlayController(MOMLUIAgateWebView agateView) {
		this.agateView = agateView;
		this.scriptObject = new OverlayLayoutScriptObject(this);
		agateView.getWebView().addJavascriptInterface(scriptObject, JS_OBJECT_NAME);
	}

	public static WebView getWebViewOf(MOMLWebViewOverlayController controller) {
		return controller.agateView.getWebView();
	}

	/**
	 * The container the overlay containers are registered under, made on first use. It hangs
	 * below the web view and has the ratios of the web view's container, so overlays are sized in
	 * the units of the page around them.
	 */
	public static MOMLUIContainer getContainer(MOMLWebViewOverlayController controller) {
		if (controller.overlayContainer == null) {
			MOMLUIAgateWebView view = controller.agateView;
			ElementBuilder element = new ElementBuilder();
			element.setName("CONTAINER");
			element.addAttr("id", view.id + "_overlays");
			element.setDocumentId(view.uiElement.getDocumentId());
			MOMLUIContainer container = (MOMLUIContainer) element.createView(view.getMomlContext(), null);
			container.setLayoutAttrs(element.getAttributes());
			container.superView = view;
			MOMLUIContainer parent = view.getParentContainer();
			container.mWidthRatio = parent.getWidthRatio();
			container.mHeightRatio = parent.getHeightRatio();
			controller.overlayContainer = container;
		}
		return controller.overlayContainer;
	}

	public static String getClassNameFilter(MOMLWebViewOverlayController controller) {
		return controller.classNameFilter;
	}

	public static ArrayList getOverlayElements(MOMLWebViewOverlayController controller) {
		return controller.overlayElements;
	}

	/**
	 * Overlays whose MOML container has not been laid out and initialised yet.
	 */
	public static ArrayList getPendingElements(MOMLWebViewOverlayController controller) {
		return controller.pendingElements;
	}

	/**
	 * Readies any pending overlay, then places this one on its page element.
	 */
	public static void applyOverlayLayout(MOMLWebViewOverlayController controller, OverlayEntry entry) {
		controller.flushPendingElements();
		WebView webView = getWebViewOf(controller);
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(entry.width, entry.height, entry.left,
				entry.top);
		if (webView.indexOfChild(entry.view) >= 0) {
			webView.updateViewLayout(entry.view, params);
		} else {
			entry.view.setLayoutParams(params);
		}
	}

	/**
	 * url is the page the LAYOUT applies to, under baseUrl; none means every page under it.
	 */
	public void addLayoutEntry(String baseUrl, ElementBuilder layout) {
		OverlayNode node = new OverlayNode(this);
		node.element = layout;
		node.name = layout.getAttrValue(MOMLUIAgateWebView.ATTR_ID);
		String url = layout.getAttrValue(MOMLUIAgateWebView.ATTR_URL);
		nodeUrls.put(node, (baseUrl == null ? "" : baseUrl) + (url == null ? "" : url));
		layoutEntries.add(node);
	}

	/**
	 * The LAYOUT entries that apply to the page being shown.
	 */
	public ArrayList<OverlayNode> getLayoutEntries() {
		ArrayList<OverlayNode> entries = new ArrayList<OverlayNode>();
		for (OverlayNode node : layoutEntries) {
			if (classNameFilter.startsWith((String) nodeUrls.get(node))) {
				entries.add(node);
			}
		}
		return entries;
	}

	/**
	 * LAYOUT entries of the page by their id, filled by injectScript.
	 */
	public HashMap getNamedEntries() {
		return namedEntries;
	}

	public void setClassNameFilter(String url) {
		classNameFilter = url == null ? "" : url;
	}

	/**
	 * The overlay reported for the page element targetId on the page being shown, or null.
	 */
	public OverlayEntry findOverlayElement(String targetId) {
		for (int i = 0; i < overlayElements.size(); i++) {
			OverlayEntry entry = (OverlayEntry) overlayElements.get(i);
			if (MOMLMisc.equalsOrBothEmpty(entry.overlayId, targetId) && classNameFilter.equals(entry.url)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Takes every overlay out of the web view. Overlays of the page being shown are kept, to be
	 * put back when the script reports their elements again; those of other pages are removed.
	 */
	public void removeOverlays() {
		WebView webView = getWebViewOf(this);
		for (int i = overlayElements.size() - 1; i >= 0; i--) {
			OverlayEntry entry = (OverlayEntry) overlayElements.get(i);
			webView.removeView(entry.view);
			if (!classNameFilter.equals(entry.url)) {
				MOMLUIFrameLayout overlay = (MOMLUIFrameLayout) entry.view;
				MOMLUIFrameLayout parent = overlay.getParentView();
				if (parent != null) {
					parent.removeView(overlay);
				}
				overlay.remove();
				overlayElements.remove(i);
				pendingElements.remove(entry);
			}
		}
	}

	/**
	 * Builds, lays out and initialises the MOML content of the pending overlays.
	 */
	public void flushPendingElements() {
		while (pendingElements.size() > 0) {
			OverlayEntry entry = (OverlayEntry) pendingElements.remove(0);
			MOMLUIContainer overlay = (MOMLUIContainer) entry.view;
			overlay.loadContainers(overlay);
			if (!overlay.isInitialUpdated()) {
				overlay.initialUpdate();
			}
			overlay.setPreVisibility(overlay, overlay.getVisibility(), overlay.getVisibility(), overlay.getVisibility());
		}
	}

	/**
	 * Builds the script for the LAYOUT entries of the page and runs it.
	 */
	public void injectScript() {
		StringBuilder sb = new StringBuilder();
		sb.append("(function(){var d=window.devicePixelRatio||1;");
		sb.append("function r(e,t,k,c){var b=e.getBoundingClientRect();");
		sb.append(JS_OBJECT_NAME).append(".layout(t,k,c,Math.round((b.left+window.pageXOffset)*d),");
		sb.append("Math.round((b.top+window.pageYOffset)*d),Math.round(b.width*d),Math.round(b.height*d));}");
		sb.append("var e,l,i;");
		for (OverlayNode node : getLayoutEntries()) {
			if (MOMLMisc.isNotEmpty(node.name)) {
				namedEntries.put(node.name, node);
				String id = jsString(node.name);
				sb.append("e=document.getElementById(").append(id).append(");if(e)r(e,").append(id).append(',')
						.append(id).append(",'');");
			}
			String className = node.element.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS);
			if (MOMLMisc.isNotEmpty(className)) {
				String cls = jsString(className);
				sb.append("l=document.getElementsByClassName(").append(cls).append(");for(i=0;i<l.length;i++){")
						.append("var t=l[i].id||(").append(cls).append("+'_'+i);r(l[i],t,t,").append(cls)
						.append(");}");
			}
		}
		sb.append("})()");
		script = sb.toString();
		reinjectScript();
	}

	/**
	 * Runs the last built script again, so overlays follow their elements.
	 */
	public void reinjectScript() {
		if (script != null) {
			getWebViewOf(this).evaluateJavascript(script, null);
		}
	}

	/**
	 * Called when the page's size, scale or progress changes.
	 */
	public void refresh() {
		flushPendingElements();
		reinjectScript();
	}

	private static String jsString(String value) {
		return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	/**
	 * Script object of MOMLWebViewOverlayController in the page. The page reports the box of an
	 * overlaid element in device pixels; the overlay is created or moved on the UI thread.
	 */
	public static class OverlayLayoutScriptObject {
		final MOMLWebViewOverlayController controller;
		private final Random random = new Random();

		public OverlayLayoutScriptObject(MOMLWebViewOverlayController controller) {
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

		public static MOMLWebViewOverlayController getController(OverlayLayoutScriptObject o) {
			return o.controller;
		}

		public static MOMLWebViewOverlayController getOwnerController(
				OverlayLayoutScriptObject o) {
			return o.controller;
		}

		/**
		 * A colour channel, 0..255.
		 */
		public static int nextRandomByte(OverlayLayoutScriptObject o) {
			return o.random.nextInt(256);
		}
	}
}
