/*
 * Exposes contact access to scripts under the name "contact". The API table lists getXmlData,
 * updateXmlData, add and delete, each with a count of 1. Only getXmlData does work: it builds a
 * fresh ContactsHelper from the window context and asks it for contacts matching the selector.
 * add, delete and updateXmlData have empty bodies.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ContactsHelper;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLContact extends ScriptBaseObject {
	public static final String CLASS_NAME = MOMLContact.class.getName();
	public static ObjectApiInfo objApiInfo;
	private ContactsHelper contactHelper = null;
	
	public MOMLContact(MOMLContext pmc)
	{
		super(pmc);
	}
	/**
	 * Each call replaces any earlier helper, so nothing carries over between getXmlData calls.
	 */
	private void createHelper() {
		if(contactHelper != null){
			contactHelper = null;

		}
		contactHelper = new ContactsHelper(getWindowContext());
	}
	public void add(String selector)
	{
	}
	
	public void delete(String selector)
	{
		
	}
	
	public void getXmlData(String selector) {
		
		createHelper();
		contactHelper.getContactsJson(selector);
	}
	
	public void updateXmlData(String selector)
	{
		
	}
	
	@Override
	public String getDefaultName()
	{
		return "contact";
	}
	
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (objApiInfo == null)
		{
			objApiInfo = ObjectApiInfo.createObjectApiInfo("contact", "1.1.0.dev",  "1.1.0", "",
			        MOMLContact.class.getSuperclass());
			objApiInfo.registerMethod("getXmlData", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("updateXmlData", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("add", null, 1, "1.1.0.dev", "1.1.0", "");
			objApiInfo.registerMethod("delete", null, 1, "1.1.0.dev", "1.1.0", "");
		}
		return objApiInfo;
	}
}
