package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUIGroupList extends MOMLUIList {	
	//--------------------------------------------------
	public MOMLUIGroupList(MOMLContext momlContext, MOMLUIFrameLayout myParent, ElementBuilder uiElement) {
		super(momlContext, myParent, uiElement);
	}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		// Returns null, so no attribute gets a default value, not even those of MOMLUIList.
		return null;
	}
	
	/**
	 * Intentionally does nothing, so this list gets no item adapter.
	 */
	@Override
	public void createAdapter() {}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}




}
