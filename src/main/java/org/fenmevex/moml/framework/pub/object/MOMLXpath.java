package org.fenmevex.moml.framework.pub.object;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.fenmevex.moml.core.framework.ScriptBaseObject;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Xml Xpath 오브젝트(`xpath`)
 *	- name : .xpath.
 *	- className : .MOMLXpath.
 */
public class MOMLXpath extends ScriptBaseObject {
	public static final String CLASS_NAME = "org.fenmevex.moml.framework.pub.object.MOMLXpath";
	
	public static final String OBJ_NAME = "xpath";
	
	/** 아이디 */
	private final String id;
	
	//==========================================================================
	// Ex api
	//==========================================================================
	public static ObjectApiInfo objApiInfo;
	public static ObjectApiInfo getObjectApiInfo() {		
		if (null == objApiInfo) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("xpath", "1.0.2", "1.0.2", "", MOMLXpath.class.getSuperclass());
			// Each entry pairs a script name with a Java method name, for example evaluate with
			// getEvaluate.
			objApiInfo.registerMethod("evaluate", "getEvaluate", true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("position", "getPosition", true, 0, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("count", "getCount", true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("evaluateEx", "getEvaluateEx", true, 2, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("xmlData", null, true, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("xmlDataEx", null, true, 2, "1.0.2", "1.0.2", "");
		}
		return objApiInfo;
	}	
	
	/**
	 * Instance Constructor
	 */
	public MOMLXpath(MOMLContext momlContext) {
		super(momlContext);
		// The id is read once, here. Every id-based query uses it, and a later change to the
		// context id is not seen.
		id = getMomlContext().getId();
	}
	
	/**
	 * @return xpath
	 */
	@Override
	public String getDefaultName() {
		return "xpath";
	}
	
	/**
	 * Xpath와 -Nodeset-을 넣어 해당 -Nodeset-의 Element값을 가져온다.
	 *  
	 * @param path Xpath
	 * @return 해당 -Nodeset-의 Element값
	 */
	public String getEvaluate(CallContext callContext, String path) {
		// A null from the manager is turned into "" for scripts.
		final String result = new XpathManager().xpathEvaluate(id, path);

		if (result != null) {
			return result;
		}
		
		return "";
	}
	
	/**
	 * Xpath와 -Nodeset-을 넣어 해당 -Nodeset-의 Element값을 가져온다.
	 * expression 이 '<' 로 시작하면 xml 문자열로 처리한다.
	 *  
	 * @param expression Xpath
	 * @return 해당 -Nodeset-의 Element값
	 */
	public String getEvaluateEx(CallContext callContext, String expression, String varName) {
		// Text starting with '<' is treated as literal XML, not as an XPath expression.
		if (expression.startsWith("<")) {
			return new XpathManager().getValue(getMomlContext(), expression, varName);
		}
		
		final String result = new XpathManager().xpathEvaluateEx(getMomlContext(), callContext, expression, varName);
		
		if (result != null) {
			return result;
		}
		
		return "";
	}
	
	/**
	 * @param xml 검색 대상 노드
	 * @param path Xpath
	 * @return 찾은 노드, 실패하면 null
	 */
	public Object getNode(Object xml, String path) {
		try {
			// XPathConstants.NODE yields the first matching node in document order, or null when
			// nothing matches. A bad expression is logged and also gives null.
			return XPathFactory.newInstance().newXPath().evaluate(path, xml, XPathConstants.NODE);
		}
		catch (XPathExpressionException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** Xpath 모듈에 현재 위치값을 가져온다. */
	public int getPosition(CallContext callContext) {
		// A new XpathManager is made on each call. The position is looked up by id and is not kept
		// in this object.
		return new XpathManager().xpathNodePosition(id);
	}
	
	/** Xpath와 -Nodeset-을 넣어 해당 -Nodeset-의 갯수를 가져온다. */
	public int getCount(CallContext callContext, String path) {
		return new XpathManager().xpathNodeCount(id, path);
	}
	
	/** Xpath와 -Nodeset-을 넣어 해당 -Nodeset-의 XML값을 가져온다. */
	public String xmlData(CallContext callContext, String path) {
		return new XpathManager().xpathNodeStr(id, path);
	}
	
	/**
	 * Xpath와 -Nodeset-을 넣어 해당 -Nodeset-의 XML값을 가져온다.
	 * @param expression Xpath
	 * @return XML값
	 */
	public String xmlDataEx(CallContext callContext, String expression, String varName) {
		// Unlike getEvaluateEx, a null result is passed back unchanged.
		String result = null;
		
		if (expression.startsWith("<")) {
			result = new XpathManager().getNodeStr(getMomlContext(), expression, varName);
		}
		else {
			result = new XpathManager().xpathNodeStrEx(getMomlContext(), callContext, expression, varName);
		}
		
		return result;
	}
}
