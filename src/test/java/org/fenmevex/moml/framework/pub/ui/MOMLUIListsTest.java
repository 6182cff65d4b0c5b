package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lists LIST2 and GROUPLIST over a data source. (LIST: MOMLUIControlsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIListsTest extends StatusPage {

	@Override
	protected <T extends MOMLUIFrameLayout> T load(String elements, String id) throws Exception {
		MOMLPages.write(folder.getRoot(), "items.xml", "<ITEMS><ITEM name=\"apple\"/><ITEM name=\"pear\"/><ITEM name=\"plum\"/></ITEMS>");
		return super.load(elements, id);
	}

	@Override
	protected String status() throws Exception {
		MOMLPages.waitUntil(() -> super.status().length() > 0, false);
		return super.status();
	}

	@Test
	public void list2BindsARowOfItsLayoutPerDataSourceNode() throws Exception {
		MOMLUIList2 list = load("<LIST2 id=\"fruits\" layout=\"0,40,200,300\" dataSource=\"items.xml\""
				+ " onDataSourceChanged=\"root.status.text = caller.dataSourceCount()\">"
				+ "<LISTLAYOUT><LABEL id=\"name\" layout=\"0,0,200,40\" text=\"{xpath.evaluate('@name')}\"/></LISTLAYOUT></LIST2>", "fruits");
		assertEquals("3", status());
		RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
		assertEquals(3, adapter.getItemCount());

		RecyclerView.ViewHolder row = adapter.createViewHolder(list.recyclerView, adapter.getItemViewType(2));
		adapter.bindViewHolder(row, 2);

		assertEquals("plum", MOMLPages.text(row.itemView));
	}

	@Test
	public void groupListBindsItsDataSourceWithoutRows() throws Exception {
		MOMLUIGroupList list = load("<GROUPLIST id=\"groups\" layout=\"0,40,200,300\" dataSource=\"items.xml\""
				+ " onDataSourceChanged=\"root.status.text = caller.dataSourceCount()\"/>", "groups");

		assertEquals("3", status());
		assertEquals(null, list.listView.getAdapter());
	}
}
