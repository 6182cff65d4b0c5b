package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.XmlProcessingManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * xml 관련된 기능 object
 *
 */
public class XmlProcessing extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.XmlProcessing";
	
	/**
	 * OBJ_NAME, the registered object name and getDefaultName all spell xmlProcessing.
	 */
	public static final String OBJ_NAME = "xmlProcessing";
	
	//==========================================================================
	// Ex api
	//==========================================================================
	public static ObjectApiInfo objApiInfo;
	public static ObjectApiInfo getObjectApiInfo() {		
		if (null == objApiInfo) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("xmlProcessing", "1.0.4", "1.0.4", "", XmlProcessing.class.getSuperclass());
			// The four registered arguments map to the parameters after callContext.
			objApiInfo.registerMethod("groupByOrder", "groupByOrder", true, 4 , "1.0.4", "1.0.4", "");
		}
		
		return objApiInfo;
	}	
	
	/**
	 * Instance Constructor
	 * @param momlContext
	 */
	public XmlProcessing(MOMLContext momlContext) {
		super(momlContext);
	}
	
	/**
	 * @return xmlProcessing
	 */
	@Override
	public String getDefaultName() {
		return "xmlProcessing";
	}
	
	/**
	 * xml 데이터를 주어진 방식과 기호로 그룹핑한 결과를 반환한다.
	 * 
	 * @param callContext 
	 * @param xmlID xml id
	 * @param path 		xpath 쿼리
	 * @param direction 그루핑 방식
	 * @param orderBy xpath of the sort key, relative to each node
	 * @return String grouping된 결과
	 */
	public String  groupByOrder(CallContext callContext, String xmlID, String path, int direction, String orderBy) {
		// A new manager is built with this object's context on each call. Its result is returned
		// as it is, including null.
		return new XmlProcessingManager(getMomlContext()).groupByOrder(callContext, xmlID, path, direction, orderBy);
	}
}
