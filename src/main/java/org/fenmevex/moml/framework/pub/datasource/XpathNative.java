package org.fenmevex.moml.framework.pub.datasource;

import java.io.StringWriter;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.datasource.DataSourceNative.DataSourceItem;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath queries on the data sources of DataSourceNative, through javax.xml.xpath:
 * - xpathEvaluate, xpathNodeCount, xpathNodeStr and xpathNodePosition work on the context's
 *   current row, chosen by setCurrentRow (a relative path starts at the row, an absolute one
 *   at its document);
 * - the Ex forms query a page DATASOURCE by manager and id, from its document;
 * - getValue and getNodeStr query XML text given in place of a data source name.
 * A value is the XPath string value ("" when nothing matches); a node string is the XML of the
 * first node selected. An expression that is no valid XPath gives an "xpath.notFound" error and
 * null.
 */
public class XpathNative {

	private static Object evaluate(MOMLContext momlContext, Node node, String xpath, QName returnType) {
		if (node == null) {
			return null;
		}
		try {
			XPath xp = XPathFactory.newInstance().newXPath();
			return xp.evaluate(xpath, node, returnType);
		} catch (Exception e) {
			if (momlContext != null) {
				momlContext.setError("xpath.notFound", "can't find XPATH element or attribute", xpath);
			}
			return null;
		}
	}

	private static MOMLContext findContext(String contextId) {
		return MOMLContextManager.getInstance().getMomlContext(contextId);
	}

	private static Node currentNode(String contextId) {
		return DataSourceNative.currentNodes.get(contextId);
	}

	private static Document pageDocument(String contextId, String managerId, String dataSourceName) {
		DataSourceItem item = DataSourceNative.findPageSource(contextId, managerId, dataSourceName);
		return item != null ? item.document : null;
	}

	private static String valueOf(MOMLContext momlContext, Node node, String xpath) {
		if (node == null) {
			return "";
		}
		return (String) evaluate(momlContext, node, xpath, XPathConstants.STRING);
	}

	private static String nodeStrOf(MOMLContext momlContext, Node node, String xpath) {
		Node found = (Node) evaluate(momlContext, node, xpath, XPathConstants.NODE);
		if (found == null) {
			return null;
		}
		if (found.getNodeType() != Node.ELEMENT_NODE && found.getNodeType() != Node.DOCUMENT_NODE) {
			return found.getTextContent();
		}
		return toXml(found);
	}

	static String toXml(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String getNodeStr(MOMLContext momlContext, String xml, String xpath) {
		return nodeStrOf(momlContext, DataSourceNative.parse(momlContext, "xml", xml), xpath);
	}

	public String getValue(MOMLContext momlContext, String xml, String xpath) {
		return valueOf(momlContext, DataSourceNative.parse(momlContext, "xml", xml), xpath);
	}

	public String xpathEvaluate(String contextId, String xpath) {
		return valueOf(findContext(contextId), currentNode(contextId), xpath);
	}

	public String xpathEvaluateEx(String contextId, String managerId, String dataSourceName, String xpath) {
		return valueOf(findContext(contextId), pageDocument(contextId, managerId, dataSourceName), xpath);
	}

	public int xpathNodeCount(String contextId, String xpath) {
		NodeList nodes = (NodeList) evaluate(findContext(contextId), currentNode(contextId), xpath, XPathConstants.NODESET);
		return nodes != null ? nodes.getLength() : 0;
	}

	/**
	 * The current row's position in its data source, 1 for the first row; 0 when none is set.
	 */
	public int xpathNodePosition(String contextId) {
		Integer position = DataSourceNative.currentPositions.get(contextId);
		return position != null ? position : 0;
	}

	public String xpathNodeStr(String contextId, String xpath) {
		return nodeStrOf(findContext(contextId), currentNode(contextId), xpath);
	}

	public String xpathNodeStrEx(String contextId, String managerId, String dataSourceName, String xpath) {
		return nodeStrOf(findContext(contextId), pageDocument(contextId, managerId, dataSourceName), xpath);
	}

	/**
	 * Makes row index (0 for the first) of the control data source the context's current row; an
	 * unknown source or index leaves no current row.
	 */
	public void setCurrentRow(String contextId, String dataSourceId, int index) {
		DataSourceItem item = DataSourceNative.findControlSource(contextId, dataSourceId);
		if (item != null && index >= 0 && index < item.rows.size()) {
			DataSourceNative.currentNodes.put(contextId, item.rows.get(index));
			DataSourceNative.currentPositions.put(contextId, index + 1);
		} else {
			DataSourceNative.currentNodes.remove(contextId);
			DataSourceNative.currentPositions.remove(contextId);
		}
	}
}
