/*
 * SAX handler that turns one MOML layout document into state on a root container. startElement and
 * endElement track element depth and section flags, and route content into separate holders:
 * FUNCTION entries, function items split into INIT and UI collectors, DATASOURCE elements, THEMES
 * blocks, string resources, and UILAYOUT subtrees built from ElementBuilders. Closing an
 * applicable UILAYOUT turns its subtree into orientation entries. endDocument then hands
 * everything to the root container, runs INIT functions and starts data-source loading. The
 * locator from setDocumentLocator must be present before any element, since each element records
 * its source line and column.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlLayoutParser extends DefaultHandler {
	private Locator locator;
	/**
	 * Depth inside the current layout tree; 1 marks a top-level layout element, and elementStack
	 * holds one open builder per level.
	 */
	int nestedDepth = 0;
	/**
	 * Depth of the open element, where 1 is the document element, so 2 marks top-level sections.
	 */
	int elementDepth = 0;
	private Stack elementStack = new Stack();

	private static int docCounter = 0;
	private static int nextLayoutId = 0;
	private MOMLContext momlContext;
	private CallContext callContext;
	private String filePath;
	private int documentId;
	private MOMLFunctionElement functionList;
	private MOMLUIFrameLayout rootLayout;
	private FuncCallbackManager uiFunctionCollector;

	private ArrayList layoutElements = null;
	private ArrayList stringResources = null;
	/**
	 * Last depth-2 string element; it is cleared at every new depth-2 element, so a depth-3 STRING
	 * only joins its own enclosing STRINGS.
	 */
	private MOMLElement openStringParent = null;
	private ArrayList dataSourceElements = null;

	private int elementIndex = 0;

	private DownLoadNativeListener downloadListener;
	
	/**
	 * True inside a UILAYOUT whose os is Android or default and whose condition, if present, is
	 * truthy; it gates UI element capture and orientation entries.
	 */
	private boolean layoutApplicable = false;
	private String osName = null;
	private String portraitLayout = null;
	private String landscapeLayout = null;
	private String orientationChangedHandler = null;
	private OrientationEntryList uiDefinition = null;

	private HashMap themeMap;
	private String currentThemeId;
	private ThemeStore themeDefinition;
	private boolean inThemes;
	private String themeName;

	private FuncCallbackManager initFunctionCollector;

	private boolean parsing = true;

	private boolean inFunctionList;
	private boolean inFunctionItem;
	private boolean inDataSourceList;
	private String currentFunctionId;
	private FunctionEntry currentFunction;
	DataSourceManager dSMgr = null;
	
	/**
	 * Open elements of a function or function item; the top one receives nested children.
	 */
	private Stack functionElementStack = new Stack();
	
	/**
	 * Besides storing its arguments, it takes a fresh document id and sets this file path as the
	 * context function manager's relative path.
	 */
	public XmlLayoutParser(MOMLContext momlContext,
			CallContext callContext, MOMLUIFrameLayout rootLayout, String filePath,
			DownLoadNativeListener downloadedListener) {
		super();
		this.momlContext = momlContext;
		this.rootLayout = rootLayout;
		this.filePath = filePath;
		docCounter++;
		documentId = docCounter;
		momlContext.getFuncManager().setRelativePath(filePath);
		this.callContext = callContext;
		this.downloadListener = downloadedListener;
	}

	/**
	 * Parses an external theme file relative to this file's directory and wraps it with the list
	 * built so far; returns null if link is null or nothing was parsed.
	 */
	private StyleResolver loadThemeReference(ArrayList themes, String link) {
		StyleResolver style = null;
		if (link != null) {
			ScriptParser parser = new ScriptParser(momlContext, callContext);
			ThemeStore store = parser.parseObject(MOMLMisc.getDirectoryUrl(filePath), link);
			if (store == null)
				return null;
			style = new StyleResolver(themes, store, momlContext);
		}
		return style;
	}

	/**
	 * Runs at document end and requires rootLayout to be a MOMLUIContainer. INIT functions execute
	 * with a context built on the root, then their bound functions run, and only after that are
	 * data sources loaded.
	 */
	private void applyParsedUI() {
		MOMLUIContainer root = (MOMLUIContainer) rootLayout;
		root.setLoadedFromFile(true);
		if (uiDefinition != null) {
			uiDefinition.fixTemporaryEntries();
			root.setUI(uiDefinition);
		}		
		root.uiElement.setDocumentId(documentId);
		root.uiElement.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
		root.setUiFunctionCallManager(uiFunctionCollector);
		root.setFunctions(functionList);
		root.setStringRes(stringResources);
		if (initFunctionCollector != null) {
			CallContext childContext = new CallContext(root, root, true);
			initFunctionCollector.executeAll(childContext);
			initFunctionCollector.runBoundFunctions();
		}
		loadDataSources(root);
	}

	/**
	 * Each applicable UILAYOUT adds entries that share its elements, themes and handler. With
	 * neither attribute it adds tmpportrait and tmplandscape. Portrait alone adds portrait and
	 * tmplandscape, landscape alone adds landscape and tmpportrait, and both attributes add all
	 * four.
	 */
	private void handleUILayoutEnd(String qName) {
		if (qName.equals("UILAYOUT") && layoutApplicable == true) {
			if (uiDefinition != null) {
				ArrayList themes = buildThemeList();
				if (portraitLayout == null && landscapeLayout == null) {
					OrientationEntry tmpp = new OrientationEntry(
							"tmpportrait", portraitLayout, layoutElements,
							themes, orientationChangedHandler);
					uiDefinition.addEntry(tmpp);
					OrientationEntry tmpl = new OrientationEntry(
							"tmplandscape", landscapeLayout, layoutElements,
							themes, orientationChangedHandler);
					uiDefinition.addEntry(tmpl);
				}
				if (portraitLayout != null) {
					OrientationEntry entry = new OrientationEntry("portrait",
							portraitLayout, layoutElements, themes,
							orientationChangedHandler);
					uiDefinition.addEntry(entry);
					OrientationEntry tmp = new OrientationEntry("tmplandscape",
							landscapeLayout, layoutElements, themes,
							orientationChangedHandler);
					uiDefinition.addEntry(tmp);
				}
				if (landscapeLayout != null) {
					OrientationEntry entry = new OrientationEntry("landscape",
							landscapeLayout, layoutElements, themes,
							orientationChangedHandler);
					uiDefinition.addEntry(entry);
					OrientationEntry tmp = new OrientationEntry("tmpportrait",
							portraitLayout, layoutElements, themes,
							orientationChangedHandler);
					uiDefinition.addEntry(tmp);
				}
			}
			layoutApplicable = false;
		}
	}
	
	/**
	 * Depth-1 builders become top-level layout elements and deeper ones attach to the builder on
	 * top of elementStack; each is pushed for endElement to pop.
	 */
	private void addUIElement(String uri, String localName, String qName, Attributes attributes) {
		nestedDepth++;
		ElementBuilder element = new ElementBuilder();
		element.setName(localName);
		element.setElementIndex(elementIndex);
		element.setDocumentId(documentId);
		element.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getLocalName(i);
			String value = attributes.getValue(i);
			element.addAttr(name, value);
		}
		
		if (1 == nestedDepth) {
			layoutElements.add(element);
		} else {
			ElementBuilder parent = (ElementBuilder) elementStack.peek();
			parent.addElement(element);
		}
		elementStack.push(element);
	}
	
	/**
	 * Each src is script-evaluated first, and entries with an empty id or src are skipped. Without
	 * any manager, the listener is called at once with null, so it still hears back.
	 */
	private void loadDataSources(MOMLUIContainer container) {
		if (container == null)
			return;
		if (dataSourceElements != null) {
			int cnt = dataSourceElements.size();
			for (int i = 0; i < cnt; i++) {
				MOMLElement element = (MOMLElement) dataSourceElements.get(i);
				String id = element.getAttrValue("id");
				String src = element.getAttrValue("src");

				ScriptParser parser = new ScriptParser(momlContext, callContext);
				src = parser.parse(src);

				if (id == null || id.length() == 0 || src == null
						|| src.length() == 0)
					continue;

				if (dSMgr == null) {
					dSMgr = new DataSourceManager(momlContext);
					dSMgr.addDataSourceManager();
				}

				dSMgr.addDataSourceItem(dSMgr.managerId, id,
						MOMLMisc.getDirectoryUrl(filePath), src);
			}
		}
		if (dSMgr != null) {
			dSMgr.loadAllDataSource(container, downloadListener);
		} else {
				downloadListener.downloadedDataSourcesNative(container, null);
		}
	}
	
	/**
	 * Resolves the chain __default_theme followed by the theme attribute, split on |; unresolved
	 * names are skipped. Returns null with no theme attribute and no THEMES; e.g. a.xml|dark
	 * yields the default block, the a.xml file, then dark.
	 */
	private ArrayList buildThemeList() {
		if (themeName == null) {
			if (themeMap == null || themeMap.size() == 0)
				return null;
		}
		String chain = (themeName != null) ? ("__default_theme" + "|" + themeName)
				: "__default_theme";

		StringTokenizer st = new StringTokenizer(chain, "|");
		ArrayList result = new ArrayList();
		while (st.hasMoreTokens()) {
			StyleResolver style = null;
			String name = st.nextToken();
			if (name.contains(".xml")) {
				style = loadThemeReference(result, name);
			} else if (themeMap != null) {
				ThemeStore store = (ThemeStore) themeMap.get(name);
				if (store != null) {
					style = new StyleResolver(result, store, momlContext);
				}
			}
			if (style != null) {
				result.add(style);
			}
		}
		return result;
	}
	
	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}


	/**
	 * Checks run in this order. MOML, DATASOURCELIST, FUNCTIONLIST and UI are consumed unstored,
	 * and FUNCTION opens a function. Anything inside a function or function item becomes a
	 * ContextElement. Then come DATASOURCE, THEMES, THEME and UILAYOUT. The rest may be a string
	 * resource and a UI element.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (!parsing)
			return;
		elementDepth++;
		elementIndex++;
		if (elementDepth == 2)
			openStringParent = null;
		if (localName.equals("MOML")) {
			attributes.getValue("version");
			return;
		}
		if (elementDepth == 2 && localName.equals("DATASOURCELIST")) {
			inDataSourceList = true;
			return;
		}
		if (elementDepth == 2 && localName.equals("FUNCTIONLIST")) {
			inFunctionList = true;
			return;
		}
		// The flag is set without returning, so the item itself is stored below as a
		// ContextElement.
		if (elementDepth == 2 && MOMLFuncManager.isValidFunctionItemName(localName)) {
			inFunctionItem = true;
		}
		if (localName.equals("UI")) {
			return;
		}
		// FUNCTION counts at depth 2 or directly under FUNCTIONLIST; all functions share one
		// lazily made list element, each with its own entry named by the id attribute.
		if (((inFunctionList && elementDepth == 3) || elementDepth == 2) && localName.equals("FUNCTION")) {
			if (functionList == null) {
				functionList = new MOMLFunctionElement(filePath);
				functionList.setName(localName);
				functionList.setElementIndex(elementIndex);
				functionList.setDocumentId(documentId);
				functionList.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
			}
			
			currentFunctionId = attributes.getValue("id");
			currentFunction = new FunctionEntry(currentFunctionId);
			return;
		}
		
		if (inFunctionItem || currentFunction != null) {
			ContextElement elem = new ContextElement();
			elem.setName(localName);
			elem.setElementIndex(elementIndex);
			elem.setDocumentId(documentId);
			elem.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getLocalName(i);
				String value = attributes.getValue(i);
				elem.addAttr(name, value);
			}	
			// Nested elements join the innermost open one, and each direct child of a FUNCTION
			// becomes its listener. A top-level function item goes to the INIT collector if named
			// INIT, otherwise to the UI collector.
			if (functionElementStack.size() > 0) {
				ContextElement parent = (ContextElement) functionElementStack.lastElement();
				parent.addElement(elem);
			} else if (currentFunction != null) {
				currentFunction.addListener(elem);
			} else if (inFunctionItem) {
				FuncCallbackManager collector;
				
				if (localName.equals("INIT")) {
					if (initFunctionCollector == null) {
						initFunctionCollector = new FuncCallbackManager(momlContext);
					}
					collector = initFunctionCollector;
				} else {				
					if (uiFunctionCollector == null) {
						uiFunctionCollector = new FuncCallbackManager(momlContext);
					}
					collector = uiFunctionCollector;
				}
				collector.addFunction(elem);	
			}
			functionElementStack.push(elem);
		} else if (((inDataSourceList && elementDepth == 3) || elementDepth == 2) && localName.equals("DATASOURCE")) {
			if (dataSourceElements == null) {
				dataSourceElements = new ArrayList();
			}
			MOMLElement elem = new MOMLElement();
			elem.setName(localName);
			elem.setElementIndex(elementIndex);
			elem.setDocumentId(documentId);
			elem.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getLocalName(i);
				String value = attributes.getValue(i);
				elem.addAttr(name, value);
			}
			dataSourceElements.add(elem);
		} else if (elementDepth == 2 && localName.equals("THEMES")) {
			// Without an id, the block fills __default_theme, which heads the buildThemeList
			// chain.
			currentThemeId = attributes.getValue("id");
			if (currentThemeId == null)
				currentThemeId = "__default_theme";
			themeDefinition = new ThemeStore();
			inThemes = true;
		} else if (inThemes && localName.equals("THEME")) {
			themeDefinition.addElement(attributes);
		} else if (localName.equals("UILAYOUT")) {
			// Each UILAYOUT starts a fresh element list and clears the orientation attributes,
			// while all of them share one orientation entry list.
			if (uiDefinition == null) {
				uiDefinition = new OrientationEntryList();
			}
			layoutElements = new ArrayList();
			layoutApplicable = true;

			osName = null;
			portraitLayout = null;
			landscapeLayout = null;
			orientationChangedHandler = null;
			osName = attributes.getValue("os");
			if (MOMLMisc.isNotEmpty(osName) == false)
				osName = "default";

			if (osName.equalsIgnoreCase("Android")
					|| osName.equalsIgnoreCase("default")) {
				layoutApplicable = true;
			} else {
				layoutApplicable = false;
			}
			if (layoutApplicable) {
				String condition = attributes.getValue("condition");

				if (condition != null) {
					String parsed = ScriptParser.evaluateScript(callContext, condition);
					// A condition evaluating to empty, 0 or false disables this layout; any other
					// result keeps it.
					if (parsed.equals("") || parsed.equals("0") || parsed.equals("false")) {
						layoutApplicable = false;
					}
				}
			}

			if (attributes.getValue("portrait") != null)
				portraitLayout = attributes.getValue("portrait");

			if (attributes.getValue("landscape") != null)
				landscapeLayout = attributes.getValue("landscape");

			themeName = attributes.getValue("theme");
			if (attributes.getValue("onOrientationChanged") != null)
				orientationChangedHandler = attributes.getValue("onOrientationChanged");
		} else {
			// STRINGS or STRING at depth 2 is a top-level resource. At depth 3 it attaches to the
			// enclosing top-level resource only if that is STRINGS; otherwise a validation error is
			// recorded.
			if ((elementDepth == 2|| elementDepth == 3) && (localName.equals("STRINGS") || localName.equals("STRING"))) {
				if (stringResources == null) {
					stringResources = new ArrayList();
				}
				MOMLElement elem = new MOMLElement();
				elem.setName(localName);
				elem.setElementIndex(elementIndex);
				elem.setDocumentId(documentId);
				elem.setSrcFileInfo(filePath, locator.getLineNumber(), locator.getColumnNumber());
				for (int i = 0; i < attributes.getLength(); i++) {
					String name = attributes.getLocalName(i);
					String value = attributes.getValue(i);
					elem.addAttr(name, value);
				}
				if (elementDepth == 2) {
					stringResources.add(elem);
					openStringParent = elem;
				} else if (elementDepth == 3) {
					MOMLElement parent = openStringParent;
					if (parent != null && parent.getName().equals("STRINGS")) {
						parent.addElement(elem);
					} else {
						momlContext.setError("xml.validation",
								null, "invalid parent",
								elem.getFilePath() + "(" + elem.getLineNumber() + ")");
					}
				}
			}

			// Anything not handled above is captured as a UI element only while an applicable
			// UILAYOUT is open.
			if (layoutApplicable) {
				addUIElement(uri, localName, qName, attributes);
			}
		}
	}

	/**
	 * Undoes startElement state in a fixed order: finish a FUNCTION, pop the function element
	 * stack, clear section flags, store a finished THEMES block, finish a UILAYOUT, then lower the
	 * depths.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (!parsing)
			return;
		if (currentFunction != null) {
			if ((elementDepth == 2 || elementDepth == 3 && inFunctionList) && localName.equals("FUNCTION")) {
				String id = currentFunction.getName();
				if (MOMLMisc.isNotEmpty(id)) {
					functionList.addFunction(currentFunction);
				}
				currentFunction = null;
			}
		}
		
		// Runs after currentFunction may have been cleared, so a closing FUNCTION outside a
		// function item, never pushed, pops nothing.
		if (currentFunction != null || inFunctionItem) {
			if (functionElementStack.size() > 0) {
				functionElementStack.pop();
			}
		}
		
		if (!localName.equals("MOML")) {
			// Depth still belongs to the closing element, so depth 2 means a top-level section is
			// ending.
			if (elementDepth == 2 && inFunctionList) {
				inFunctionList = false;
			} else if (elementDepth == 2 && inFunctionItem) {
				inFunctionItem = false;
			} else if (elementDepth == 2 && inDataSourceList) {
				inDataSourceList = false;
			}
	    }
		
		if (inThemes && localName.equals("THEMES")) {
			inThemes = false;
			if (currentThemeId != null) {
				if (themeMap == null) {
					themeMap = new HashMap();
				}
				themeMap.put(currentThemeId, themeDefinition);
			}
		}
		
		handleUILayoutEnd(localName);
		
		elementDepth--;
		// While nestedDepth is positive, every element end pops one builder, matching the push in
		// addUIElement.
		if (nestedDepth > 0) {
			nestedDepth--;
			elementStack.pop();
		}		
		
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		if (!parsing)
			return;
		applyParsedUI();
	}
}
