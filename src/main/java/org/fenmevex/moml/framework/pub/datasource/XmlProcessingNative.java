package org.fenmevex.moml.framework.pub.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * groupByOrder of the xmlProcessing object, on the DOM: the nodes that the groupBy XPath selects
 * in the source are ordered by the string value of the orderBy XPath (relative to each node;
 * numbers by value), ascending when step is 0 and descending otherwise, and the nodes with the
 * same value are put in one GROUP:
 * &lt;DATA&gt;&lt;GROUP key="a"&gt;nodes...&lt;/GROUP&gt;...&lt;/DATA&gt;.
 */
public class XmlProcessingNative {

	public String groupByOrder(MOMLContext momlContext, String relativePath, String src, String groupBy, int step, String orderBy, String source) {
		Document document = DataSourceNative.parse(momlContext, src, source);
		if (document == null) {
			return "";
		}
		try {
			final XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nodes = (NodeList) xpath.evaluate(groupBy, document, XPathConstants.NODESET);
			final ArrayList<Object[]> entries = new ArrayList<Object[]>();
			for (int i = 0; i < nodes.getLength(); i++) {
				entries.add(new Object[] { xpath.evaluate(orderBy, nodes.item(i)), nodes.item(i) });
			}
			final int direction = step == 0 ? 1 : -1;
			Collections.sort(entries, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] a, Object[] b) {
					return direction * compareKeys((String) a[0], (String) b[0]);
				}
			});

			Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = result.createElement("DATA");
			result.appendChild(root);
			Element group = null;
			String groupKey = null;
			for (Object[] entry : entries) {
				if (group == null || !groupKey.equals(entry[0])) {
					groupKey = (String) entry[0];
					group = result.createElement("GROUP");
					group.setAttribute("key", groupKey);
					root.appendChild(group);
				}
				group.appendChild(result.importNode((Node) entry[1], true));
			}
			return XpathNative.toXml(root);
		} catch (Exception e) {
			momlContext.setError("xpath.notFound", "can't find XPATH element or attribute", groupBy + ", " + orderBy);
			return "";
		}
	}

	private static int compareKeys(String a, String b) {
		Double da = parseNumber(a);
		Double db = parseNumber(b);
		if (da != null && db != null) {
			int c = Double.compare(da, db);
			return c != 0 ? c : a.compareTo(b);
		}
		if (da != null) {
			return -1;
		}
		if (db != null) {
			return 1;
		}
		return a.compareTo(b);
	}

	private static Double parseNumber(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
