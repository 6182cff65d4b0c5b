/*
 * Kinds of layout value text. LayoutEngine resolves them in the order NUM, SCRIPT, REFERENCE,
 * AUTO, not the declaration order.
 */
package org.fenmevex.moml.core.framework;

public enum ValueKind {
	NUM,
	REFERENCE,
	SCRIPT,
	AUTO
}
