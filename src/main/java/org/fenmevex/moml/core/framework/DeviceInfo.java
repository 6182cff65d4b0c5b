/*
 * Loads a table of device attributes from an embedded XML document once, when the object is built,
 * and answers string lookups by model name. Each DEVICE child of the document root becomes one
 * entry, keyed by its model attribute and holding that element's other attributes.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DeviceInfo {
	/**
	 * Maps a model name to a raw HashMap of attribute names to string values for that device.
	 */
	private HashMap devices;
	private static String deviceInfoPath = "org_fenmevex_moml_framework/device/deviceInfo.xml";
	private MOMLContext context;
	private static String embedPrefix = "embed:/";
	
	public DeviceInfo(MOMLContext context)
	{
		this.context = context;
		devices = new HashMap();
		// Loading runs inside the constructor, so the getters work as soon as it returns.
		loadDeviceInfo();
	}
	
	/**
	 * Returns null both when the model is unknown and when that device lacks the attribute.
	 */
	private String getAttr(String model, String key) {
		HashMap attrs = (HashMap)devices.get(model);
		
		if (attrs == null)
			return null;
		
		return (String)attrs.get(key);
	}
	
	private void loadDeviceInfo() {
		ArrayList dom;
		
		CallContext ctx = new CallContext(context.getMomlView().getRootContainer());
		ScriptParser parser = new ScriptParser(context, ctx);
		dom = parser.parseList(embedPrefix, deviceInfoPath);
		parser.release();
		
		if (dom == null)
			return;
		
		// Only the first parsed element is treated as the document root, and only its direct
		// children are scanned.
		MOMLElement doc = (MOMLElement)dom.get(0);
		
		if (doc == null)
			return;
		ArrayList children = doc.getChilds();
		
		for (int i = 0; i < children.size(); i++) {
			MOMLElement child = (MOMLElement)children.get(i);
			
			if (child.getName().equals("DEVICE")) {
				HashMap attrs = child.getAttributes();

				String model = child.getAttrValue("model");

				// The model key is dropped from the stored map, so lookups see only the other
				// attributes; a later DEVICE with the same model replaces the earlier entry
				// through HashMap.put.
				attrs.remove("model");

				devices.put(model, attrs);
			}
		}
	}

	public String getScreenSize(String model) {
		return getAttr(model, "screenSize");
	}
	
	public String getDpiType(String model) {
		return getAttr(model, "dpiType");
	}
	
	public String getOrientationChangedEffect(String model) {
		return getAttr(model, "orientationChangedEffect");
	}
}
