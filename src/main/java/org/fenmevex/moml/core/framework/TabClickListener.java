package org.fenmevex.moml.core.framework;

/**
 * Told which tab of a tab bar was clicked.
 */
public interface TabClickListener {
	void onUIClick(int tabIndex);
}
