package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EffectException;
import org.fenmevex.moml.core.framework.JsonObject;
import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.core.framework.XmlConverter;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * MOML 언어 JSON Object를 정의한다.
 * <p>
 * MOML 내부에서 <code>json</code>의 이름으로 이용된다.
 * Json converting 를 제공한다.
 */
public class MOMLJson extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLJson";
	public static ObjectApiInfo objApiInfo;
	
    public static final String TAG = "MOMLJson";

	public MOMLJson(MOMLContext context) {
		super(context);
		
	}
	
	
	/**
	 * Object API 정보를 as-is에서 to-be로 모두 매핑한다.
	 * 
	 * @return object api 정보
	 */
	static public ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("json", "1.1.0", "1.1.0", "", MOMLJson.class.getSuperclass());
			
			objApiInfo.registerMethod("toXml", "convertJsonToXml", 1, "1.1.0", "1.1.0", "");
		}
		
		return objApiInfo;
	}
	
	/**
	 * 오브젝트의 기본 이름을 반환한다.
	 * @return 기본 이름
	 */
	@Override
	public String getDefaultName() {
		return "json";
	}
	
	/**
	 *  json text 를 xml 형태로 변환해준다.
	 *  @param aTxt : json text
	 */
	public String convertJsonToXml(String aTxt) {
		String jsonStr = "";
		// Text wrapped in a tag is unwrapped: "<r>{...}</r>" gives "{...}". If no "<" follows the
		// first ">", substring throws. A null input also throws.
		if(aTxt.startsWith("<")) {
			jsonStr = aTxt.substring(aTxt.indexOf(">")+1, aTxt.length());
			jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf("<"));
		}else {
			jsonStr = aTxt;
		}
		
		// An empty payload returns "" rather than an empty DATA wrapper.
		if(jsonStr != null && jsonStr.equals("") == false) {
            StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA>");
            JsonObject json = null;
            // Parse and conversion errors are only printed. A bad payload therefore still returns
            // the XML header with a DATA element.
            try {
            	json = new JsonObject(jsonStr);
            } catch (EffectException e) {
            	e.printStackTrace();
            }

            try {
            	xml.append(XmlConverter.convert(json));
            } catch(Exception e) {
            	e.printStackTrace();
            }
            
            xml.append("</DATA>");
            
            return xml.toString();
		}

		return "";
	}

    
}
