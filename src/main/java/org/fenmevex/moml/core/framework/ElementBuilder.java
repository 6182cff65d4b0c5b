/*
 * Turns one parsed markup element into its view object. createView tries three sources in order:
 * the context's component manager, then a class registered for the element name with the UI
 * manager, then a fixed chain of built-in names. When none of these match, it returns an
 * unknown-element view. Built-in controls are either constructed directly or loaded by reflection
 * from the pub.ui package through the (MOMLContext, MOMLUIFrameLayout, ElementBuilder)
 * constructor. ELEMENT_NAMES is the name list that StyleResolver walks when it spreads styles
 * across elements.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelCoverFlow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;
import org.fenmevex.moml.framework.pub.ui.MOMLUIScrollView;
import org.fenmevex.moml.framework.pub.ui.MOMLUITabBar;
import org.fenmevex.moml.framework.pub.ui.MOMLUIUnknown;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWindow;

public class ElementBuilder extends MOMLElement {
	/**
	 * StyleResolver walks these names to expand element="all" styles and parentless element
	 * styles, so a name listed here gets style entries whether or not createView has a branch for
	 * it.
	 */
	public static final String[] ELEMENT_NAMES = {
		"CONTAINER", "WINDOW", "IMAGE", "BUTTON", "LIST", "LIST2", "GROUPLIST", "LISTLAYOUT", "LABEL", "EDIT", "CHECKBOX",
		"SWITCH", "RADIO", "TABBAR", "CALENDAR", "DATETIMEPICKER", "NAVIGATIONCONTAINER", "VIEWITEMGROUP", "VIEWITEM",
		"AR", "POPUP", "MAPVIEW", "SRCVIEWBUTTON", "PROGRESSBAR", "SLIDER", "GALLERY", "COVERFLOW", "ACCELCOVERFLOW",
		"WEBVIEW", "VIDEO", "FRAMEANIMATION", "FLIPIMAGE", "ACCELHOLEIN", "SPINNER", "RUBVIEW", "FILEVIEW",
        "SHAPEBUTTON", "SHAPELABEL", "SHAPEIMAGE", "BASE64IMAGE", "STYLEBUTTON",
	};
	
	/**
	 * Returns the element's own attribute when it is set. Otherwise it reads the theme item chosen
	 * by this element's themeId attribute and element name from the nearest document container.
	 * The result is null when there is no container, no theme item or no such key. Example: a
	 * WINDOW without a scroll attribute whose theme item holds scroll="vertical" gets "vertical".
	 */
	private String getAttrOrTheme(MOMLUIFrameLayout parentMomlView, String attrName) {
		String attrValue = getAttrValue(attrName);
		if (attrValue != null) {
			return attrValue;
		}
		
		// Find a theme item
		String themeId = getAttrValue("themeId");
		HashMap themeAttr = null;
		MOMLUIContainer top = BaseControlLayout.findDocumentContainer(parentMomlView);
		if (top != null) {
			// themeId is passed on even when the element has no themeId attribute and it is null.
			themeAttr = top.getThemeItem(themeId, this.getName());
		}
		if (themeAttr != null) {
			return (String)themeAttr.get(attrName);
		}
		return null;
	}
	
	/**
	 * Every failure here is printed and turned into null: a missing class, no matching public
	 * constructor, or a constructor that throws. A null from this method passes straight out of
	 * createView to its caller.
	 */
	private MOMLUIFrameLayout instantiate(String className, MOMLContext parentContext, MOMLUIFrameLayout parentMomlView) {
		Class cls;
		try {
			cls = Class.forName("org.fenmevex.moml.framework.pub.ui." + className);
			// Only a public constructor with exactly these three parameter types is found; one
			// declared with other types makes getConstructor throw.
			Constructor construct = cls.getConstructor(new Class[] {MOMLContext.class, MOMLUIFrameLayout.class, ElementBuilder.class});
			return (MOMLUIFrameLayout)construct.newInstance(new Object[] {parentContext, parentMomlView, this});
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Walks the superclass chain by class name. A class named like the maps MapActivity means
	 * true; reaching plain Activity first means false. Comparing names keeps any compile-time
	 * reference to the maps class out of this code.
	 */
	private static boolean isMapActivity(Activity activity) {
		Class cls = activity.getClass();
		while (cls != null) {
			String name = cls.getName();
			if (name != null) {
				if (name.equals("android.app.Activity")) {
					return false;
				}
				if (name.equals("com.google.android.maps.MapActivity")) {
					return true;
				}
			}
			// Ends at Object, whose superclass is null, when neither name appears.
			cls = cls.getSuperclass();
		}
		return false;
	}
	
	/**
	 * Precedence is component, then registered user class, then built-in names, so a component or
	 * registered class named like a built-in, such as "LABEL", takes its place.
	 */
	public MOMLUIFrameLayout createView(MOMLContext ctx, MOMLUIFrameLayout parentMomlView) {
        // With no element name there is nothing to match, so no view is made.
        if (getName() == null) {
            return null;
        }
        String elementName = getName();
        MOMLUIFrameLayout control;
        // component인 경우
        control = ctx.getComponentManager().createWindow(elementName, ctx, parentMomlView, this);
        if (control != null) {
            return control;
        }
        // user control인 경우
        Class clazz = ctx.getUIManager().getClassForElement(elementName);
        if (clazz != null) {
        	try {
                Constructor construct = clazz.getConstructor(new Class[] {MOMLContext.class, MOMLUIFrameLayout.class, ElementBuilder.class});
				return (MOMLUIFrameLayout)construct.newInstance(new Object[] {ctx, parentMomlView, this});
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	// control is still null here, so a registered class whose construction throws yields
        	// null and the built-in names are not tried.
        	return control;
        }
        // 기본 element인 경우
		if ( getName().equals("CONTAINER") ) 
		{
			return new MOMLUIContainer(ctx, parentMomlView, this);
		} 
		else if ( getName().equals("WINDOW")) 
		{
			// Any scroll value other than "none", taken from the element or its theme, gives a
			// scroll view. For example, scroll="vertical" makes a MOMLUIScrollView, while a
			// missing value or "none" makes a MOMLUIWindow.
			String scroll = getAttrOrTheme(parentMomlView, "scroll");
			if (scroll != null && !scroll.equals("none")) {
				return new MOMLUIScrollView(ctx, parentMomlView, this);
			} else {
				return new MOMLUIWindow(ctx, parentMomlView, this);
			}
		} 
		else if (getName().equals("NAVIGATIONCONTAINER")) 
		{
			return new MOMLUINavigationWindow(ctx, parentMomlView, this);
		} 
		else if (getName().equals("TABBAR") ) 
		{
			return new MOMLUITabBar(ctx, parentMomlView, this);
			
		}
		else if (getName().equals("AR") ) 
		{
			return instantiate("MOMLUIAR", ctx, parentMomlView);
		} 
		else if (getName().equals("IMAGE") )
		{
			return instantiate("MOMLUIImage", ctx, parentMomlView);
		} 
		else if (getName().equals("LABEL") ) 
		{
			return new MOMLUILabel(ctx, parentMomlView, this);
		} 
		else if (getName().equals("EDIT") ) 
		{
			return instantiate("MOMLUIEditText", ctx, parentMomlView);
		} 
		else if (getName().equals("BUTTON")) 
		{
			return instantiate("MOMLUIButton", ctx, parentMomlView);
		} 
		else if (getName().equals("POPUP")) 
		{
			return instantiate("MOMLUIPopup", ctx, parentMomlView);
		} 
		else if (getName().equals("LIST") ) 
		{
			return instantiate("MOMLUIList", ctx, parentMomlView);
		} 
		else if (getName().equals("LIST2") ) 
		{
			return instantiate("MOMLUIList2", ctx, parentMomlView);
		} 
		else if (getName().equals("GROUPLIST") ) 
		{
			return instantiate("MOMLUIGroupList", ctx, parentMomlView);
		} 
		else if (getName().equals("CALENDAR") ) 
		{
			return instantiate("MOMLUICalendar", ctx, parentMomlView);
		} 
		else if (getName().equals("CHECKBOX") )
		{
			return instantiate("MOMLUICheckbox", ctx, parentMomlView);
		} 
		else if (getName().equals("RADIO") ) 
		{
			return new MOMLUIRadioButton(ctx, parentMomlView, this);
		} 
		else if (getName().equals("DATETIMEPICKER") ) 
		{
			return instantiate("MOMLUIDateTimePicker", ctx, parentMomlView);
		} 
		else if (getName().equals("SRCVIEWBUTTON"))
		{
			return instantiate("MOMLUISrcViewButton", ctx, parentMomlView);
		} 
		else if (getName().equals("PROGRESSBAR") ) 
		{
			return instantiate("MOMLUIProgressBar", ctx, parentMomlView);
		} 
		else if (getName().equals("SLIDER") ) 
		{
			return instantiate("MOMLUISeekBar", ctx, parentMomlView);
		} 
		else if (getName().equals("GALLERY") ) 
		{
			return instantiate("MOMLUIGallery", ctx, parentMomlView);
		} 
		else if (getName().equals("COVERFLOW") ) 
		{
			return new MOMLUIGLControl(ctx, parentMomlView, this);
		} 
		else if (getName().equals("ACCELCOVERFLOW"))
		{
			return new MOMLUIAccelCoverFlow(ctx, parentMomlView, this);
		} 
		else if (getName().equals("CAMERA"))
		{
			return instantiate("MOMLUICamera", ctx, parentMomlView);
		} 
		else if (getName().equals("WEBVIEW") ) 
		{
			return instantiate("MOMLUIWebView", ctx, parentMomlView);
		} 
		else if (getName().equals("MAPVIEW")) 
		{
			// The view class depends on the activity that hosts this context's view: hosts that do
			// not derive from MapActivity get MOMLUIMapView2.
			Activity activity = MOMLContextManager.getInstance().getActivity(ctx.getMomlView());
			if (!isMapActivity(activity)) {
				return instantiate("MOMLUIMapView2", ctx, parentMomlView);
			}
			return instantiate("MOMLUIMapView", ctx, parentMomlView);
		} 
		else if (getName().equals("VIDEO") ) 
		{
			return instantiate("MOMLUIVideo", ctx, parentMomlView);
		} 
		else if (getName().equals("FRAMEANIMATION"))
		{
			return instantiate("MOMLUIFrameAnimation", ctx, parentMomlView);
		} 
		else if (getName().equals("FLIPIMAGE"))
		{
			return instantiate("MOMLUIFlipImage", ctx, parentMomlView);
		} 
		else if (getName().equals("ACCELHOLEIN"))
		{
			return instantiate("MOMLUIAccelHoleIn", ctx, parentMomlView);
		}  
		else if (getName().equals("SPINNER")) 
		{
			return instantiate("MOMLUISpinner", ctx, parentMomlView);
		} 
		else if (getName().equals("CALENDAR") ) 
		{
			return instantiate("MOMLUICalendar", ctx, parentMomlView);
		} 
		else if (getName().equals("RUBVIEW")) 
		{
			return instantiate("MOMLUIRubView", ctx, parentMomlView);
		} 
		else if (getName().equals("PAINT")) 
		{
			return instantiate("MOMLUIPaintView", ctx, parentMomlView);
		}
        else if (getName().equals("SHAPEBUTTON"))
        {
            return instantiate("MOMLUIShapeButton", ctx, parentMomlView);
        }
        else if (getName().equals("SHAPELABEL"))
        {
            return instantiate("MOMLUIShapeLabel", ctx, parentMomlView);
        }
        else if (getName().equals("SHAPEIMAGE"))
        {
            return instantiate("MOMLUIShapeImage", ctx, parentMomlView);
        }
                else if (getName().equals("BASE64IMAGE"))
                {
                        return instantiate("MOMLUIBase64Image", ctx, parentMomlView);
                }
		else if (getName().equals("MAPVIEW2")) 
		{
			return instantiate("MOMLUIMapView2", ctx, parentMomlView);
		}
		else if (getName().equals("STYLEBUTTON")) 
		{
			// The element name and the class name differ here: STYLEBUTTON loads
			// MOMLUIEffectButton.
			return instantiate("MOMLUIEffectButton", ctx, parentMomlView);
		}
		else 
		{
			// Unmatched names get a placeholder view, so this chain itself never returns null;
			// only instantiate can.
			return new MOMLUIUnknown(ctx, parentMomlView, this);
		}
	}
}
