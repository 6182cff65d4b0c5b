/*
 * The three layout kinds named in LayoutStrategy.typeNames; MAX sets the size of LayoutEngine's
 * strategy array.
 */
package org.fenmevex.moml.core.framework;

public enum LayoutType {
	RELATIVE,
	LINEAR,
	FLOW,
	MAX
}
