/*
 * Keeps an ordered list of named back-key handlers that other code registers with addEntry and
 * removeEntry. handleBackKey walks that list from the newest entry down, offering the key to
 * navigation windows, popups and web views through their "onBackKey" event, and drops each entry
 * it passes. If no entry takes the key, it searches the root container's layout tree for a large
 * navigation window. An application lock count above zero swallows the key before any of this
 * happens.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class BackKeyDispatcher {
	/**
	 * Holds NamedValue items, with the newest at the end. handleBackKey reads and pops from that
	 * end, so insertion order decides who is asked first.
	 */
	ArrayList entries = new ArrayList();
	private MOMLContext context;

	public BackKeyDispatcher(MOMLContext context) {
		this.context = context;
	}
	
	/**
	 *  Add dispatch entry. This list is used to dispatch back key event.
	 *  
	 *  @param name The entry's name.
	 *  @param value The entry's value.
	 */
	public void addEntry(String name, Object value)
	{
		for(int i = 0; i < entries.size(); ++i){
			NamedValue  nv = (NamedValue)entries.get(i);
			// The name must be the same String instance, because it is compared with ==. The value
			// is compared with equals. A match is removed before the new entry is appended, so
			// registering again moves the entry to the newest position.
			if(nv.name == name && nv.value.equals(value)){
			    entries.remove(i);
			    break;
			}
		}
		entries.add(new NamedValue(name, value));
	}

	/**
	 *  handle back key event use entries data, newest entry first.
	 *  @return true if the back key event was handled, false otherwise.
	 */
	public boolean handleBackKey()
	{
		// While the application holds any lock, the key counts as handled and the entry list stays
		// untouched.
		if(context.getApplicationInfo().getLockCount() > 0){
			return true;
		}

		ArrayList hiddenNaviViews = new ArrayList();
		// Each pass looks at the current last entry. An entry whose handler returns true is left
		// in place, so the next back press reaches it again. Every other entry is removed at the
		// bottom of the loop.
		while(entries.size() > 0){
			NamedValue  nv = (NamedValue)entries.get(entries.size() - 1);
			try{
				if(nv.name.equals("NAVIGATION_SELECT")){
					if(nv.value instanceof String){
						String		name = (String) nv.value;

						MOMLUIFrameLayout		layout = context.getUIManager().findRootUIView(name);
						MOMLUINavigationWindow	navigationView = null;
						if(layout instanceof MOMLUINavigationWindow){
							navigationView = (MOMLUINavigationWindow) layout;
						}
						
						if(navigationView != null && MOMLMisc.isVisibleInHierarchy(navigationView)){
							if(MOMLMisc.isTrue(navigationView.fireEvent("onBackKey"))){
								return true;
							}
							else {
								// A visible navigation window that declined the key is remembered,
								// so the layout search below does not offer it the key a second
								// time.
								hiddenNaviViews.add(navigationView);
							}
						}
					}
				}
				else if(nv.name.equals("POPUP")){
					if(nv.value instanceof BaseControlLayout){
						BaseControlLayout control = (BaseControlLayout) nv.value;
						// A popup is asked only while it is visible and still has a parent
						// container.
						if(MOMLMisc.isVisibleInHierarchy(control) && control.getParentContainer() != null){
							if(MOMLMisc.isTrue(control.fireEvent("onBackKey"))){
								return true;
							}
						}
					}
				}
				else if(nv.name.equals("WEBVIEW_PAGE")){
					if(nv.value instanceof BaseControlLayout){
						BaseControlLayout control = (BaseControlLayout) nv.value;
						if(MOMLMisc.isVisibleInHierarchy(control)){
							// The web view class is resolved by name at run time. If the lookup
							// throws, the catch below swallows the error and the entry is still
							// popped.
							Class cls = Class.forName("org.fenmevex.moml.framework.pub.ui." + "MOMLUIWebView");
							if(cls.isInstance(nv.value)){
								if(MOMLMisc.isTrue(control.fireEvent("onBackKey"))){
									return true;
								}
							}
						}
					}
				}
			}
			catch(Exception e){
				// The stack trace is printed only when the debug flag is set. Either way,
				// execution falls through to removing the entry.
				if(TransitionFlags.debugEnabled){
					e.printStackTrace();
				}
			}
			entries.remove(entries.size() - 1);
		}

		if(handleBackKeyInLayout(context.getMomlView().getRootContainer(), hiddenNaviViews)){
			return true;
		}

		return false;
	}
	
	/**
	 * Searches depth first and asks children before their parent. A subtree whose root is not
	 * VISIBLE is skipped whole.
	 */
	boolean handleBackKeyInLayout(MOMLUIFrameLayout layout, ArrayList hiddenNaviViews)
	{
		if(layout.getVisibility() != View.VISIBLE){
			return false;
		}
		
		for(int i = 0, len = layout.childViews.size(); i < len; ++i){
			MOMLUIFrameLayout child = layout.childViews.get(i);
			if(handleBackKeyInLayout(child, hiddenNaviViews)){
				return true;
			}
		}
		
		if((layout instanceof MOMLUINavigationWindow)){
			int area = layout.getWidth() * layout.getHeight();
			MOMLView	momlView = layout.getMomlContext().getMomlView();
			int rootArea = momlView.getWidth() * momlView.getHeight();
			// only navigation windows covering more than half of the view get the event
			if((area * 2) > rootArea){
				if(hiddenNaviViews.indexOf(layout) < 0){
					if(MOMLMisc.isTrue(((MOMLUINavigationWindow) layout).fireEvent("onBackKey"))){
				
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 *  Remove dispatch entry. 
	 *  
	 *  @param name The entry's name.
	 *  @param value The entry's value.
	 */
	public void removeEntry(String name, Object value)
	{
		for(int i = 0; i < entries.size(); ++i){
			NamedValue  nv = (NamedValue)entries.get(i);
			// Uses the same matching rule as addEntry: the name must be the same instance and the
			// value must be equal.
			if(nv.name == name && nv.value.equals(value)){
			    entries.remove(i);
			}
		}
	}

}
