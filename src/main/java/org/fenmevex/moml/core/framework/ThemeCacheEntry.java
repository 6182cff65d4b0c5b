package org.fenmevex.moml.core.framework;

import java.util.HashMap;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

/**
 * One cached theme lookup of a container; theme is null when the lookup found nothing.
 */
public class ThemeCacheEntry {
	public HashMap theme;
	final MOMLUIContainer container;

	public ThemeCacheEntry(MOMLUIContainer container, HashMap theme) {
		this.container = container;
		this.theme = theme;
	}
}
