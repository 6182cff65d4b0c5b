package org.fenmevex.moml.core.framework;

/**
 * The two visibility changes that a view entry can receive.
 */
public enum VisibilityAction {
	SHOW,
	HIDE
	;
}
