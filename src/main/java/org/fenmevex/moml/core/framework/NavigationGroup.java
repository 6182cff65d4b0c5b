/*
 * Navigation tree node that can hold children and remembers which child name is selected, so
 * reselecting the group can restore that child.
 */
package org.fenmevex.moml.core.framework;

public class NavigationGroup extends NavigationItem {
	private String selectedId;

	NavigationGroup() {
		this.setType(NavigationGroup.TYPE_GROUP);
	}

	public void setSelectedId(String selectedId) {
		this.selectedId=selectedId;
	}

	public String getSelectedId() {
		return selectedId;
	}
}
