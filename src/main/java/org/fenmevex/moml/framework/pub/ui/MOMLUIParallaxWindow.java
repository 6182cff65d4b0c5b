/*
 * Container control that only returns no attribute defaults and reads the selectContainer
 * attribute after the base class has applied its attributes.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUIParallaxWindow extends BaseControlLayout{
public MOMLUIParallaxWindow(MOMLContext context, MOMLUIFrameLayout ancestor, ElementBuilder element){
	super(context, ancestor, element);
}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		return null;
	}
	@Override
	protected void setMOMLAttribute()	{
		super.setMOMLAttribute();		
		
		String selectContainerID = getAttrValue("selectContainer");
	}
}
