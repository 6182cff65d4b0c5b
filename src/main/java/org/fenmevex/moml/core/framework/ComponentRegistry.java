/*
 * Keeps two lists of named entries and builds components from them by reflection.
 * registerComponent and registerUIComponent add or update a ValueHolder matched by label, and
 * registerUIComponent also publishes the name to every live context. The create methods look a
 * name up, instantiate the entry's class, build the parent named by the entry's path recursively,
 * then call initBase with the view's Context. A name must be registered before its create call, or
 * that call returns null.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ComponentRegistry {
	private MOMLContext context;
	@SuppressWarnings("unchecked")
	private ArrayList components;
	@SuppressWarnings("unchecked")
	private ArrayList uiComponents;
	
	@SuppressWarnings("unchecked")
	public ComponentRegistry(MOMLContext momlContext) {
		context = momlContext;
		components = new ArrayList();
		uiComponents = new ArrayList();
	}
	
	/**
	 * Linear scan that returns the first entry whose label matches under
	 * MOMLMisc.equalsOrBothEmpty, or null. The register methods update a match in place, so each
	 * label occurs at most once per list.
	 */
	private ValueHolder findEntry(ArrayList list, String name) {
		Iterator ir = list.iterator();
		
		while (ir.hasNext()) {
			ValueHolder entry = (ValueHolder) ir.next();
			if (MOMLMisc.equalsOrBothEmpty(entry.label, name)) {
				return entry;
			}
		}
		
		return null;
	}
	
	public ValueHolder findComponentEntry(String name) {
		return findEntry(components, name);
	}
	
	/**
	 * Searches the list filled by registerUIComponent. baseObject returns owner itself,
	 * initialised with a null parent and null payload. A path that loops back on itself recurses
	 * until the stack overflows. A null name throws NullPointerException and a class that is not a
	 * MOMLComponent throws ClassCastException; other lookup or instantiation failures are printed
	 * and give null.
	 */
	public MOMLComponent createComponent(String name, MOMLComponent owner, MOMLObject objectOwner) {
		try {
			
			MOMLComponent comp = null;
			// parent handed to initBase; stays null for the base object itself
			MOMLComponent parent = null;
			
			ValueHolder entry;
			Object entryName = null;
			
			if (name.equals("baseObject")) {
				comp = owner;
			}
			else {
				entry = findUIEntry(name);
				if (entry == null) {
					return null;
				}
				
				Class cls;
				
				cls = Class.forName(entry.key);
				entryName = entry.payload;
				
				if (cls == null) {
					return null;
				}
				
				// Needs an accessible no-argument constructor, otherwise the
				// InstantiationException or IllegalAccessException below is caught.
				comp = (MOMLComponent) cls.newInstance();
				if (entry.path != null) {
					parent = createComponent(entry.path, owner, objectOwner);
				}
				// Owner is the fallback parent when there is no path or the parent could not be
				// built.
				if (parent == null) {
					parent = owner;
				}
			}
			
			comp.initBase(context.getMomlView().getContext(), parent, entryName, objectOwner);
			
			return comp;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return null;
	}
		
	/**
	 * Mirrors createComponent, but searches the list filled by registerComponent and treats WINDOW
	 * as the owner. Example: with button registered under path WINDOW, the nested call runs
	 * initBase on owner with a null parent and returns it, then the new button is initialised with
	 * owner as its parent.
	 */
	public MOMLUIComponent createUIComponent(String name, MOMLUIComponent owner, MOMLUIObject objectOwner) {
		try {
			
			MOMLUIComponent comp = null;
			// parent handed to initBase; stays null for the window itself
			MOMLUIComponent parent = null;
			
			ValueHolder entry;			
			Object entryName = null;
			
			if (name.equals("WINDOW")) {
				comp = owner;
			}
			else {
				entry = findComponentEntry(name);
				if (entry == null) {
					return null;
				}
				
				Class cls;
				
				cls = Class.forName(entry.key);
				entryName = entry.payload;
				
				if (cls == null) {
					return null;
				}
				
				comp = (MOMLUIComponent) cls.newInstance();
				if (entry.path != null) {
					parent = createUIComponent(entry.path, owner, objectOwner);
				}
				if (parent == null) {
					parent = owner;
				}
			}
			
			comp.initBase(context.getMomlView().getContext(), parent, entryName, objectOwner);
			
			return comp;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The entry only gates creation, since an unregistered name gives null. The window is built
	 * from the context argument, which shadows the field. element must be an ElementBuilder, or
	 * the cast throws.
	 */
	public MOMLUIFrameLayout createWindow(String name, MOMLContext context, MOMLUIFrameLayout owner, MOMLElement element) {
		ValueHolder entry = findComponentEntry(name);
		if (entry == null) {
			return null;
		}
		
		return new MOMLUIComponentWindow(context, owner, (ElementBuilder) element);
	}
	
	/**
	 * Overwrites all four fields of an existing entry while keeping its list position, and always
	 * returns true.
	 */
	public boolean registerComponent(String cls, String name, String path, Object payload) {
		
		ValueHolder entry = findComponentEntry(name);
		
		if (entry == null) {
			entry = new ValueHolder(this);
			components.add(entry);
		}
		
		entry.label = name;
		entry.path = path;
		entry.key = cls;
		entry.payload = payload;
		
		return true;
	}
	
	public boolean isSupported(String name) {
		return false;
	}
	
	public boolean isAvailable(String name) {
		return false;
	}
	
	/**
	 * Returns labels from the registerComponent list only, in first-registration order.
	 */
	public String[] getComponentNames() {
		String[] list = new String[components.size()];
		for (int n = 0; n < list.length; n++) {
			list[n] = ((ValueHolder) components.get(n)).label;
		}
		
		return list;
	}
	
	public ValueHolder findUIEntry(String name) {
		return findEntry(uiComponents, name);
	}

	public boolean registerUIComponent(String cls, String name, String path, Object payload) {
		
		ValueHolder entry = findUIEntry(name);
		
		if (entry == null) {
			entry = new ValueHolder(this);
			uiComponents.add(entry);
		}
		
		entry.label = name;
		entry.path = path;
		entry.key = cls;
		entry.payload = payload;
		
		addObjectToContexts(name);
		
		return true;
	}
	
	/**
	 * Builds a separate MOMLObjectComponent for each context in the manager's list at this moment.
	 * Contexts created later are not covered, and a null name does nothing.
	 */
	public void addObjectToContexts(String name) {
    	if (name != null) {
    		ArrayList<MOMLContext> contextList = MOMLContextManager.getInstance().getMomlContextList();
    		Iterator<MOMLContext> ir = contextList.iterator();
    		while(ir.hasNext()) {
    			MOMLContext c = ir.next();
    			
    			MOMLObjectComponent obj = new MOMLObjectComponent(c, name);
    			c.getObjectManager().addObject(name, obj);
    		}
    	}
	}

}
