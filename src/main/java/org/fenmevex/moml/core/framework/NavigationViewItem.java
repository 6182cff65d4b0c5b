/*
 * Tree leaf that names a page source and keeps the UI container built for it, or null until the
 * item is first shown or after its view is freed.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class NavigationViewItem extends NavigationItem {
	private String url;
	/**
	 * Package-visible because the manager and TransitionTask read and clear it directly; null
	 * means showItem must rebuild and reload the page.
	 */
	MOMLUIContainer container;

	NavigationViewItem() {
		this.setType(NavigationViewItem.TYPE_ITEM);
	}

	public void setContainer(MOMLUIContainer container) {
		this.container=container;
	}

	public void setUrl(String url) {
		this.url=url;
	}

	public String getUrl() {
		return url;
	}

	public MOMLUIContainer getContainer() {
		return container;
	}
}
