/*
 * Popup control: a base layout that marks itself as using popup effects, registers showEffect and
 * hideEffect as script properties, and supplies default click and back-key handlers. It binds its
 * own view listeners after the base attributes are applied.
 */
package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIPopup extends BaseControlLayout {
    public static ObjectApiInfo objApiInfo;


    public MOMLUIPopup(MOMLContext momlContext,
            MOMLUIFrameLayout parentElement, ElementBuilder uiElement) {
        super(momlContext, parentElement, uiElement);
    }
    
    public static ObjectApiInfo getObjectApiInfo()
    {
    	// Built on the first call and cached, so later calls return the same object.
    	if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("POPUP", "1.1.2", "1.1.2", "",
					MOMLUIPopup.class.getSuperclass());
			
			objApiInfo.registerProperty("showEffect", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("hideEffect", null, "1.1.2", "1.1.2", "");
			
		}

		return objApiInfo;
    }
    
    @Override
	protected String getDefaultAttrValue(String attrName)
	{
        // onClick expands to the script literal 'popup'. onBackKey closes the container and
        // returns true. All other names go to the base class.
        if (attrName.equals("onClick")) return "'popup'";
        if (attrName.equals("onBackKey")) return "container.close;true;";
        
        return super.getDefaultAttrValue(attrName);
	}

	@Override
	protected void setMOMLAttribute()
	{
		super.setMOMLAttribute();
		
		// The listeners are bound only after the base class has applied the attributes.
		this.bindViewListeners(this);
	}
    
    @Override
    public boolean usePopupEffect()
    {
    	// Returns true in every case, which marks this control as one that uses popup effects.
    	return true;
    }
}
