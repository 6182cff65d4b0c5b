/*
 * Places one overlay container over the web view for a page element, built from a MOML element
 * definition. configure loads the target id, element id, class name and layout box, and run then
 * acts on them. If no entry exists for the target, run builds one from the named definition for
 * that id, or else from the first layout entry whose class attribute matches. If an entry exists,
 * run re-attaches its view when it was detached and the controller's class-name filter still
 * equals the entry's url, then updates its box. Both paths end in the controller's
 * applyOverlayLayout.
 */
package org.fenmevex.moml.core.framework;

import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.applyOverlayLayout;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.getClassNameFilter;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.getContainer;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.getOverlayElements;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.getPendingElements;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.getWebViewOf;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject.getController;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject.getOwnerController;
import static org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject.nextRandomByte;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;

/**
 * Creates or updates an overlay on demand.
 * 
 */
public class OverlayLayoutTask
implements Runnable {
	/**
	 * Source of the controller, the owner controller and random colour bytes; all controller state
	 * is reached through it.
	 */
	final MOMLWebViewOverlayController.OverlayLayoutScriptObject scriptObject;
	/**
	 * Key for both the existing overlay entry and the named definition; configure must run before
	 * run, or every field is still unset.
	 */
	String targetId;
	int width;// layout
	int left;// layout
	int height;// layout
	String className;// element
	int top;// layout
	String elementId;// element

	public OverlayLayoutTask(MOMLWebViewOverlayController.OverlayLayoutScriptObject _scriptObject) {
		this.scriptObject = _scriptObject;
	}

	/**
	 * Linear scan returning the first entry whose class attribute equals className, or null when
	 * none match; className must be non-null, since equals is called on it.
	 */
	private ElementBuilder findElementByClass(ArrayList<OverlayNode> layoutEntries, String className) {
		for (OverlayNode node : layoutEntries) {
			ElementBuilder element = node.element;
			if (className.equals(element.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS))) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Wraps the definition's children in a new CONTAINER element, creates its view and links it
	 * into the controller's container, the overlay list, the web view and the pending list, then
	 * returns the new entry.
	 */
	private OverlayEntry createOverlay(ElementBuilder builder) {
		View backgroundView = new View(MOMLWebViewOverlayController.getWebViewOf(getController(scriptObject)).getContext());
		backgroundView.setBackgroundColor(Color.argb(80, nextRandomByte(scriptObject), nextRandomByte(scriptObject), nextRandomByte(scriptObject)));
		ArrayList<MOMLElement> resultChilds = builder.getChilds();
		// The definition must have at least one child, because get(0) throws on an empty list.
		MOMLElement firstChild = resultChilds.get(0);
		// overlayにlayout指定がない場合、fillSizeのlayoutを付加
		if (firstChild.getAttrValue("layout") == null) {
			// For example, width 300 and height 200 give the layout string 0,0,300,200.
			StringBuilder sb = new StringBuilder();
			sb.append(0);
			sb.append(',');
			sb.append(0);
			sb.append(',');
			sb.append(width);
			sb.append(',');
			sb.append(height);
			firstChild.addAttr("layout", sb.toString());
			firstChild.addAttr("isOverlayFillSizeLayout", "true");
		}
		ElementBuilder containerBuilder = new ElementBuilder();
		containerBuilder.setChilds(resultChilds);
		containerBuilder.setName("CONTAINER");
		containerBuilder.addAttr("id", elementId);
		StringBuilder layoutStringBuilder = new StringBuilder();
		layoutStringBuilder.append(0);
		layoutStringBuilder.append(',');
		layoutStringBuilder.append(0);
		layoutStringBuilder.append(',');
		// The container size is the pixel box divided by the parent container's width and height
		// ratios; for example, width 300 with a width ratio of 2 gives a layout width of 150.
		layoutStringBuilder.append(width / getContainer(getController(scriptObject)).getParentContainer().getWidthRatio());
		layoutStringBuilder.append(',');
		layoutStringBuilder.append(height / getContainer(getController(scriptObject)).getParentContainer().getHeightRatio());
		String containerLayout = layoutStringBuilder.toString();
		containerBuilder.addAttr("layout", containerLayout);
		containerBuilder.addAttr("align", "relative:");
		containerBuilder.setDocumentId(builder.getDocumentId());
		MOMLUIContainer overlayContainer = (MOMLUIContainer) containerBuilder.createView(getContainer(getController(scriptObject)).getMomlContext(), null);
		String defaultLayout = overlayContainer.uiElement.getAttrValue("layout");
		overlayContainer.setDefaultLayout(defaultLayout);
		overlayContainer.superView = getContainer(getController(scriptObject));
		getContainer(getController(scriptObject)).childViews.add(overlayContainer);
		// The entry's url is the controller's class-name filter at creation time; run compares the
		// two later to decide whether a detached overlay may be re-attached.
		OverlayEntry entry = new OverlayEntry(getController(scriptObject), targetId, overlayContainer, left, top, width, height, getClassNameFilter(getController(scriptObject)));
		getOverlayElements(getController(scriptObject)).add(entry);
		getWebViewOf(getController(scriptObject)).addView(overlayContainer);
		getPendingElements(getController(scriptObject)).add(entry);

		if (overlayContainer instanceof BaseControlLayout) {
			overlayContainer.setLayoutAttrs(containerBuilder.getAttributes());
			overlayContainer.updateLayoutMOMLAttribute();
			((BaseControlLayout)overlayContainer).setChildElement(containerBuilder, null, -1);
		}
		// UIファイルからロードされたものとしてマーク
		overlayContainer.setLoadedFromFile(true);
		return entry;
	}

	/**
	 * Stores the request and returns this so the task can be posted directly as a Runnable; the
	 * values stay until the next configure.
	 */
	public Runnable configure(String targetId, String elementId, String className, int left, int top, int width, int height) {
		this.targetId = targetId;
		this.elementId = elementId;
		this.className = className;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		return this;
	}

	@Override
	public void run() {
		// A null element id is treated as a missing document, and only an error is logged.
		if (this.elementId != null) {
			OverlayEntry overlayElement = getController(scriptObject).findOverlayElement(targetId);
			if (overlayElement == null) {
				// 未だ生成されていない場合、生成
				OverlayNode node = (OverlayNode) getOwnerController(scriptObject).getNamedEntries().get(targetId);
				// A named definition for the target id takes precedence; the class-name search is
				// only the fallback.
				ElementBuilder builder = (node != null) ? node.element : null;
				if (builder == null) {
					// 対象classNameのOverlayを検索
					builder = findElementByClass(getOwnerController(scriptObject).getLayoutEntries(), className);
				}
				// Overlay必要な場合、生成
				if (builder != null) {
					// When neither lookup finds a definition, nothing is created and no layout is
					// applied.
					overlayElement = createOverlay(builder);
					applyOverlayLayout(getController(scriptObject), overlayElement); 
				}
			} else {
				// すでに生成済みの場合、width, heightをupdate
				WebView webView = getWebViewOf(getController(scriptObject));
				// The view is re-added only when it is no longer a child of the web view and the
				// entry was made under the current filter; in every case the new box is then
				// applied.
				if (webView.indexOfChild(overlayElement.view) == -1) {
					if (getClassNameFilter(getController(scriptObject)).equals(overlayElement.url)) {
						MOMLUIContainer overlayContainer = (MOMLUIContainer) overlayElement.view;
						// take the container back from another container and register it with the overlay container again
						MOMLUIFrameLayout parent = overlayContainer.getParentView();
						// If the view still sits in another MOML container, it is relinked to the
						// controller's container; otherwise the entry is queued as pending again
						// before the view is re-added.
						if (parent instanceof MOMLUIContainer) {
							parent.removeView(overlayContainer);
							overlayContainer.superView = getContainer(getController(scriptObject));
							getContainer(getController(scriptObject)).childViews.add(overlayContainer);
						} else {
							getPendingElements(getController(scriptObject)).add(overlayElement);
						}
						webView.addView(overlayElement.view);
					}
				}
				// apply the new position and size
				overlayElement.left = left;
				overlayElement.top = top;
				overlayElement.width = width;
				overlayElement.height = height;
				applyOverlayLayout(getController(scriptObject), overlayElement);
			}
		} else {
			GatedLog.logError("MOMLWebViewOverlayController", "document null");
		}
	}
}// end class
