package org.fenmevex.moml.framework.pub.datasource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The store of parsed XML data sources, in DOM form, per MOML context:
 * - sources bound to a control (dataSource and dataList attributes), by id: the dataList XPath
 *   selects the rows, by default the children of the document element;
 * - the DATASOURCE items of a page, by manager (one per page) and id.
 * It also holds each context's current row, set by XpathNative.setCurrentRow, against which
 * xpath.evaluate and the other row queries run. Callers lock DataSourceManager.syncObj.
 */
public class DataSourceNative {

	static class DataSourceItem {
		final Document document;
		final ArrayList<Node> rows = new ArrayList<Node>();

		DataSourceItem(Document document) {
			this.document = document;
		}
	}

	/** context id -> (control data source id -> item) */
	private static final HashMap<String, HashMap<String, DataSourceItem>> controlSources = new HashMap<String, HashMap<String, DataSourceItem>>();
	/** context id + "/" + manager id -> (DATASOURCE id -> item) */
	private static final HashMap<String, HashMap<String, DataSourceItem>> pageSources = new HashMap<String, HashMap<String, DataSourceItem>>();
	/** context id -> current row node and its position (1 = first row) */
	static final HashMap<String, Node> currentNodes = new HashMap<String, Node>();
	static final HashMap<String, Integer> currentPositions = new HashMap<String, Integer>();

	/** A feature that this parser does not know is left at its default. */
	private static void disableFeature(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser implementation
		}
	}

	/**
	 * Parses the text into a document; null (with an "xml.parse" error when the text is not
	 * empty) if it is no XML.
	 */
	static Document parse(MOMLContext momlContext, String src, String text) {
		if (!MOMLMisc.isNotEmpty(text)) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
			disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
		} catch (Exception e) {
			if (momlContext != null) {
				momlContext.setError("xml.parse", "XML parsing error", src + ", " + e.getMessage());
			}
			return null;
		}
	}

	private static DataSourceItem createItem(MOMLContext momlContext, String src, String rowPath, String text) {
		Document document = parse(momlContext, src, text);
		DataSourceItem item = new DataSourceItem(document);
		if (document == null || document.getDocumentElement() == null) {
			return item;
		}
		try {
			if (MOMLMisc.isNotEmpty(rowPath)) {
				NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(rowPath, document, XPathConstants.NODESET);
				for (int i = 0; i < nodes.getLength(); i++) {
					item.rows.add(nodes.item(i));
				}
			} else {
				for (Node child = document.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						item.rows.add(child);
					}
				}
			}
		} catch (Exception e) {
			if (momlContext != null) {
				momlContext.setError("datasource", "dataSource error", src + ", " + rowPath + " (" + e.getMessage() + ")");
			}
		}
		return item;
	}

	static DataSourceItem findControlSource(String contextId, String id) {
		HashMap<String, DataSourceItem> sources = controlSources.get(contextId);
		return sources != null ? sources.get(id) : null;
	}

	static DataSourceItem findPageSource(String contextId, String managerId, String id) {
		HashMap<String, DataSourceItem> sources = pageSources.get(contextId + "/" + managerId);
		return sources != null ? sources.get(id) : null;
	}

	/**
	 * A source bound to a control: the text loaded from src (resolved against relativePath) with
	 * its dataList XPath.
	 */
	public static void addDataSource(String contextId, MOMLContext momlContext, String id, String relativePath, String src, String dataList, String source) {
		HashMap<String, DataSourceItem> sources = controlSources.get(contextId);
		if (sources == null) {
			sources = new HashMap<String, DataSourceItem>();
			controlSources.put(contextId, sources);
		}
		sources.put(id, createItem(momlContext, src, dataList, source));
	}

	public static int dataSourceItemNodeSize(String contextId, String id) {
		DataSourceItem item = findControlSource(contextId, id);
		return item != null ? item.rows.size() : 0;
	}

	public static void removeDataSource(String contextId, String id) {
		HashMap<String, DataSourceItem> sources = controlSources.get(contextId);
		if (sources != null) {
			sources.remove(id);
		}
	}

	public void addDataSourceManager(String contextId, String managerId) {
		pageSources.put(contextId + "/" + managerId, new HashMap<String, DataSourceItem>());
	}

	public void removeDataSourceManager(String contextId, String managerId) {
		pageSources.remove(contextId + "/" + managerId);
	}

	/**
	 * Declares a DATASOURCE of the page, empty until loadDataSourceItem fills it with the text
	 * loaded from src.
	 */
	public void addDataSourceItem(String contextId, MOMLContext momlContext, String managerId, String id, String baseUrl, String src, String rootPath) {
		HashMap<String, DataSourceItem> sources = pageSources.get(contextId + "/" + managerId);
		if (sources != null) {
			sources.put(id, new DataSourceItem(null));
		}
	}

	public void loadDataSourceItem(String contextId, MOMLContext momlContext, String managerId, String id, String source) {
		HashMap<String, DataSourceItem> sources = pageSources.get(contextId + "/" + managerId);
		if (sources != null) {
			sources.put(id, createItem(momlContext, id, null, source));
		}
	}
}
