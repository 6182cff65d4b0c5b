/*
 * Provides a container that passes navigation among its child items to a NavigationWindowManager
 * built in the constructor. Child elements are handed to that manager in setChildElement,
 * initUIObject then selects the default item, and the add, modify, remove, back and find calls
 * forward to it. Transition effects are plain strings taken from attributes, which default to
 * move:left and move:right. The deprecated selectItem names route to selectedItem.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.NavigationWindowManager;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUINavigationWindow extends MOMLUIContainer {
	public static ObjectApiInfo objApiInfo;
	private String transitionInEffect, transitionOutEffect;
	private NavigationWindowManager navigator;

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// Built on the first call and cached; selectItem is registered against the deprecated
			// selectViewItem accessors and selectedItem against the current ones.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("NAVIGATIONCONTAINER", "1.1.7", "1.0.0", "",
			        MOMLUINavigationWindow.class.getSuperclass());

			objApiInfo.registerProperty("selectItem", "selectViewItem", "1.1.0", "1.0.0", "1.1.0");
			objApiInfo.registerProperty("selectedItem", "selectedViewItem", "1.1.0", "1.1.0", "");

			objApiInfo.registerMethod("back", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("canBack", null, 0, "1.1.7", "1.1.7", "");
			objApiInfo.registerMethod("addItem", null, 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("modifyItem", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("removeItem", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("findItem", null, 2, "1.1.6", "1.1.6", "");
		}

		return objApiInfo;
	}

	public MOMLUINavigationWindow(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(context, parent, element);
		navigator = new NavigationWindowManager(getMomlContext(), this);
	}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		// Only these four names get defaults here; every other name falls through to the
		// superclass.
		if (attrName.equals("align")) {
			return "relative";
		} else if (attrName.equals("transitionInEffect")) {
			return "move:left";
		} else if (attrName.equals("transitionOutEffect")) {
			return "move:right";
		} else if (attrName.equals("onBackKey")) {
			return "caller.back";
		} else {
			return super.getDefaultAttrValue(attrName);
		}
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();
		// The default item is selected only after the base initialization has finished.
		navigator.selectDefault();
	}

	public void addItem(final String id, final String title, final String filePath) {
		navigator.addAttrToItem(id, title, filePath);
	}

	public boolean back() {
		// The result is the manager's answer on whether a step back happened.
		return navigator.goBack();
	}

	public boolean canBack() {
		return navigator.canGoBack();
	}


	public String findItem(final String key, final String title) {
		// Looks the item up by key and title and returns its id.
		return navigator.getItemId(key, title);
	}

	@Deprecated
	public String getSelectViewItem(CallContext context) {
		return this.getSelectedViewItem(context);
	}

	public String getSelectedViewItem(CallContext context) {
		// The context argument is not used; the result is the manager's current id.
		return navigator.getCurrentId();
	}

	public String getTransitionInEffect() {
		return transitionInEffect;
	}

	public String getTransitionOutEffect() {
		return transitionOutEffect;
	}

	public void modifyItem(final String id, final String title, final String filePath) {
		// This makes the same manager call as addItem, so modifying an id and adding it are one
		// operation.
		navigator.addAttrToItem(id, title, filePath);
	}
	
	public void removeItem(final String id) {
		navigator.removeItem(id);
	}

	@Override
	public void setChildElement(ElementBuilder element, String childType, int condition) {
		// childType and condition are ignored; every child element goes to the manager.
		navigator.loadChildren(element);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		// A layout that still uses selectItem has it copied to selectedItem before that attribute
		// is parsed.
		copyDeprecatedAttr("selectItem", "selectedItem");
		parseLayoutAttrScript("selectedItem");
		// The attribute values, or the defaults above, are stored as they are; nothing here checks
		// them.
		setTransitionInEffect(getAttrValue("transitionInEffect"));
		setTransitionOutEffect(getAttrValue("transitionOutEffect"));
	}

	@Deprecated
	public void setSelectViewItem(String id) {
		this.setSelectedViewItem(id);
	}

	public void setSelectedViewItem(String id) {
		navigator.setSelected(id);
	}

	public void setTransitionInEffect(String strTransitionEffect) {
		this.transitionInEffect = strTransitionEffect;
	}

	public void setTransitionOutEffect(String strTransitionEffect) {
		this.transitionOutEffect = strTransitionEffect;
	}

}
