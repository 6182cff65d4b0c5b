package org.fenmevex.moml.framework.pub.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLRes extends ScriptBaseObject {

	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLRes";
	public static final String OBJ_NAME = "res";

	private HashMap resMap;
	private String langOverride;
	private String defaultLang;
	public static ObjectApiInfo objApiInfo;

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.8", "1.1.8", "", MOMLRes.class.getSuperclass()); 
			objApiInfo.registerMethod("load", null, true, 1, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("str", null, true, 1, "1.1.8", "1.1.8", "");
			objApiInfo.registerMethod("paramStr", null, -1, "1.1.8", "1.1.8", "");
			objApiInfo.registerProperty("lang", null, "1.1.8", "1.1.8", "");
		}
		return objApiInfo;
	}


	public MOMLRes(MOMLContext context) {
		super(context);
		defaultLang = getMomlContext().getMomlView().getResources().getConfiguration().locale.getLanguage();
	}


	public static void updateLangResMap(HashMap langResMap, ArrayList elements) {
		if (elements == null) return;

		int n = elements.size();
		
		for (int i = 0; i < n; i++) {
			MOMLElement el = (MOMLElement)elements.get(i);
			if (el.getName().equals("STRING") || el.getName().equals("STRINGS")) {
				parseStringElement(langResMap, el, null, null);
				String lang = el.getAttrValue("lang");
				String key = el.getAttrValue("key");
				ArrayList childs = el.getChilds();
				int m = childs.size();
				for (int j = 0; j < m; j++) {
					el = (MOMLElement)childs.get(j);
					if (el.getName().equals("STRING")) {
						parseStringElement(langResMap, el, lang, key);
					}
				}
			}
		}
	}

	private static void parseStringElement(HashMap langResMap, MOMLElement el, String defLang, String defKey) {
		HashMap attr = el.getAttributes();
		String lang = (String)attr.get("lang");
		String key = (String)attr.get("key");
		String value = (String)attr.get("value");
		if (lang == null && defLang != null) lang = defLang;
		if (key == null && defKey != null) key = defKey;
		if (lang != null && key != null && value != null) {
			HashMap langMap = (HashMap)langResMap.get(lang);
			if (langMap == null) {
				langMap = new HashMap();
				langResMap.put(lang, langMap);
			}
			langMap.put(key, value);
		}
		// Without a value attribute, every other attribute name is a language code holding the text.
		if (value == null && key != null) {
			Set entries = attr.entrySet();
			Iterator i = entries.iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				String attrName = (String)entry.getKey();
				if(attrName.equals("key") || attrName.equals("value") || attrName.equals("lang")) continue;
				HashMap langMap = (HashMap)langResMap.get(attrName);
				if (langMap == null) {
					langMap = new HashMap();
					langResMap.put(attrName, langMap);
				}
				langMap.put(key, (String)entry.getValue());
			}
		}
	}


	public void addResMap(HashMap map) {
		if (resMap == null) resMap = new HashMap();
		resMap.putAll(map);
	}

	@Override
	public String getDefaultName() {
		return OBJ_NAME;
	}

	public String getLang() {
		String lang = defaultLang;
		if (MOMLMisc.isNotEmpty(langOverride)) lang = langOverride;
		return lang;
	}

	public HashMap getResMap() {
		return resMap;
	}


	public void load(CallContext ctx, String compileResourcePath) {
		ScriptParser parser = new ScriptParser(getMomlContext(), ctx);
		ArrayList elements = parser.parseList(ctx.getRelativePath(), compileResourcePath);
		if (resMap == null) resMap = new HashMap();
		updateLangResMap(resMap, elements);
	}


	public String paramStr(CallContext ctx, Object ... params) {
		if (params.length < 1) return null;
		String param = toDisplayString(params[0]);
		String format = str(ctx, param);
		String result = format;
		if (format.indexOf("%") >= 0) {
			// "%%" is shielded while %1, %2, ... are replaced, then restored as a literal "%".
			result = format.replace("%%", "\u0001");
			for (int i = params.length - 1; i >= 1; i--) {
				String key = "%" + i;
				String value = toDisplayString(params[i]);
				result = result.replace(key, value);
			}
			result = result.replace("\u0001", "%");
		}
		return result;
	}

	public void setLang(String lang) {
		langOverride = lang;
	}


	public String str(CallContext ctx, String key) {
		String result = null;
		MOMLUIFrameLayout parent = ctx.getParent();
		MOMLUIContainer container = null;
		if (parent != null) {
			if (parent instanceof MOMLUIContainer) {
				container = (MOMLUIContainer)parent;
			} else {
				container = parent.getParentContainer(); 
			}
		}
		while (container != null && result == null) {
			HashMap map = container.getLangResMap();
			result = lookupLocalized(map, key);
			container = container.getParentContainer();
		}
		if (result == null) result = lookupLocalized(resMap, key);
		if (result == null) {
			result = key;
		}
		return result;
	}


	private static String toDisplayString(Object obj) {
		String param;
		if (obj instanceof Double) {
			Double d = (Double)obj;
			int n = d.intValue();
			if (d.doubleValue() == n) {
				param = Integer.toString(n);
			} else {
				param = obj.toString();
			}
		} else if (obj instanceof Float) {
			Float f = (Float)obj;
			int n = f.intValue();
			if (f.floatValue() == n) {
				param = Integer.toString(n);
			} else {
				param = obj.toString();
			}
		} else {
			param = obj.toString();
		}
		return param;
	}


	private String lookupLocalized(HashMap map, String key) {
		String result = null;
		if (map != null) {
			HashMap langMap = (HashMap)map.get(getLang());
			if (langMap != null) {
				result = (String)langMap.get(key);
			}
		}
		return result;
	}

	
}
