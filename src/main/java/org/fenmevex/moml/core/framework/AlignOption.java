/*
 * Named alignment choices, in the same order as LayoutEngine.alignNames, with MAX after the last
 * real option.
 */
package org.fenmevex.moml.core.framework;

public enum AlignOption {
	VERTICAL, 
	HORIZONTAL, 
	WIDESIDE, 
	NARROWSIDE, 
	CENTER, 
	VCENTER, 
	HCENTER, 
	LEFT, 
	RIGHT, 
	HFILL, 
	HJUSTIFY, 
	TOP, 
	BOTTOM, 
	VFILL, 
	VJUSTIFY, 
	JUSTIFY, 
	FILL,
	SUBLEFT,
	SUBRIGHT,
	SUBTOP,
	SUBBOTTOM,
	SUBCENTER,
	MAX
}
