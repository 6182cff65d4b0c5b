package org.fenmevex.moml.framework.pub.datasource;

import static org.junit.Assert.assertEquals;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * XML data sources through the program's page loader and script engine: a page DATASOURCE read
 * with {xpath...} in an attribute, the rows of a control's dataSource/dataList as a list row sees
 * them, and the xmlProcessing object.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSourceXpathTest {

	private static final String SHOP = "<shop><item><name>tea</name><price>3</price></item>"
			+ "<item><name>cake</name><price>5</price><tag>new</tag><tag>sweet</tag></item>"
			+ "<item><name>bun</name><price>3</price></item></shop>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLView view;
	private MOMLContext context;

	@Before
	public void loadPage() throws Exception {
		MOMLPages.write(folder.getRoot(), "shop.xml", SHOP);
		view = MOMLPages.loadApplication(folder.getRoot(),
				"<MOML><DATASOURCELIST><DATASOURCE id=\"shop\" src=\"shop.xml\"/></DATASOURCELIST>"
				+ "<UILAYOUT><LABEL id=\"second\" layout=\"0,0,100,20\" text=\"{xpath.evaluateEx('shop', '/shop/item[2]/name')}\"/>"
				+ "<WINDOW id=\"rows\" layout=\"0,20,100,100\"><WINDOW id=\"cell\" layout=\"0,0,10,10\"/></WINDOW>"
				+ "</UILAYOUT></MOML>", "root.rows.cell").getMomlView();
		context = MOMLContextManager.getInstance().findMomlContext(view);
	}

	@Test
	public void pageDataSourceIsReadByXpathInAnAttribute() {
		assertEquals("cake", view.getRoot().runScript("root.second.text"));

		// A script of the page finds the DATASOURCE through its container.
		BaseControlLayout cell = (BaseControlLayout) context.findByMOMLViewForJni(null, "root.rows.cell");
		assertEquals("5", cell.runScript("xpath.evaluateEx('shop', 'sum(/shop/item/price) - 6')"));
		assertEquals("<price>3</price>", cell.runScript("xpath.xmlDataEx('shop', '/shop/item[3]/price')"));
		assertEquals("", cell.runScript("xpath.evaluateEx('none', '/shop/item[1]/name')"));
	}

	@Test
	public void rowsOfAControlDataSourceAreTheCurrentNodeOfTheirCells() {
		MOMLUIObject root = view.getRoot();
		root.runScript("root.rows.dataList = '/shop/item'");
		root.runScript("root.rows.dataSource = 'shop.xml'");
		BaseControlLayout rows = (BaseControlLayout) context.findByMOMLViewForJni(null, "root.rows");
		assertEquals(3, DataSourceManager.getDataSourceNodeSize(context.getId(), rows.getDataSourceId()));

		// A list gives each row's controls the data source and row index, as here.
		BaseControlLayout cell = (BaseControlLayout) context.findByMOMLViewForJni(null, "root.rows.cell");
		cell.setParentDataSourceInfo(rows.getDataSourceId(), 1);
		assertEquals("cake", cell.runScript("xpath.evaluate('name')"));
		assertEquals("2", cell.runScript("xpath.position()"));
		assertEquals("2", cell.runScript("xpath.count('tag')"));
		assertEquals("tea", cell.runScript("xpath.evaluate('/shop/item[1]/name')"));

		// Past the last row there is no current node, and evaluation gives "".
		cell.setParentDataSourceInfo(rows.getDataSourceId(), 3);
		assertEquals("", cell.runScript("xpath.evaluate('name')"));
	}

	@Test
	public void xmlProcessingGroupsAndOrders() throws Exception {
		String grouped = view.getRoot().runScript("xmlProcessing.groupByOrder('shop.xml', '/shop/item', 0, 'price')");
		assertEquals("<DATA><GROUP key=\"3\"><item><name>tea</name><price>3</price></item><item><name>bun</name><price>3</price></item></GROUP>"
				+ "<GROUP key=\"5\"><item><name>cake</name><price>5</price><tag>new</tag><tag>sweet</tag></item></GROUP></DATA>", grouped);
		String descending = view.getRoot().runScript("xmlProcessing.groupByOrder('shop.xml', '/shop/item', 1, 'name')");
		assertEquals("tea", view.getRoot().runScript("xpath.evaluateEx('" + descending + "', '/DATA/GROUP[1]/@key')"));

		// a file keeps its line breaks: a tag may span lines
		MOMLPages.write(folder.getRoot(), "menu.xml", "<shop>\n<item\nkind=\"hot\"><name>tea</name><price>3</price></item>\n</shop>");
		assertEquals("<DATA><GROUP key=\"3\"><item kind=\"hot\"><name>tea</name><price>3</price></item></GROUP></DATA>",
				view.getRoot().runScript("xmlProcessing.groupByOrder('menu.xml', '/shop/item', 0, 'price')"));
	}
}
