package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lists LIST2 and GROUPLIST over a data source. (LIST: MOMLUIControlsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIListsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;

	private <T extends MOMLUIFrameLayout> T load(String elements, String id) throws Exception {
		MOMLPages.write(folder.getRoot(), "items.xml", "<ITEMS><ITEM name=\"apple\"/><ITEM name=\"pear\"/><ITEM name=\"plum\"/></ITEMS>");
		context = MOMLPages.loadLayout(folder.getRoot(), "<LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>" + elements, id);
		MOMLPages.idle();
		return (T) context.findByMOMLViewForJni(null, "root." + id);
	}

	private String status() throws Exception {
		TextView status = ((MOMLUILabel) context.findByMOMLViewForJni(null, "root.status")).getCtrlView();
		MOMLPages.waitUntil(() -> status.getText().length() > 0, false);
		return status.getText().toString();
	}

	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().replace("\ufeff", "");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = text(((ViewGroup) view).getChildAt(i));
				if (text != null && text.length() > 0)
					return text;
			}
		}
		return null;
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

		assertEquals("plum", text(row.itemView));
	}

	@Test
	public void groupListBindsItsDataSourceWithoutRows() throws Exception {
		MOMLUIGroupList list = load("<GROUPLIST id=\"groups\" layout=\"0,40,200,300\" dataSource=\"items.xml\""
				+ " onDataSourceChanged=\"root.status.text = caller.dataSourceCount()\"/>", "groups");

		assertEquals("3", status());
		assertEquals(null, list.listView.getAdapter());
	}
}
