/*
 * Base node of the navigation tree: a name, a parent link, an ordered child list, the source
 * element and a type tag. Trees are built by linking both ways, setParent on the child and
 * addChild on the parent, and the manager walks them by parent links upward and by child order
 * downward.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.core.MOMLElement;

public class NavigationItem {
	private String name;
	private NavigationItem parent;
	private ArrayList children=new ArrayList();
	private MOMLElement element;
	private int type;
	/**
	 * Tag for view items; NavigationWindowManager compares getType() against these two tags to
	 * choose a cast.
	 */
	public static int TYPE_ITEM=1;
	/**
	 * Left at its default of 0, so group nodes carry type 0 and view items carry 1.
	 */
	public static int TYPE_GROUP;

	NavigationItem() {
		;
	}

	public MOMLElement getElement() {
		return element;
	}

	public void setType(int type) {
		this.type=type;
	}

	public void setName(String name) {
		this.name=name;
	}

	public void setParent(NavigationItem parent) {
		this.parent=parent;
	}

	public void setElement(MOMLElement element) {
		this.element=element;
	}

	public String getName() {
		return name;
	}

	public void addChild(NavigationItem child) {
		children.add(child);
	}

	public ArrayList getChildren() {
		return children;
	}

	public void removeChild(NavigationItem child) {
		// Only detaches the child from this list; the child's own parent link is left as it was.
		children.remove(child);
	}

	public int getType() {
		return type;
	}

	public NavigationItem getParent() {
		return parent;
	}
}
