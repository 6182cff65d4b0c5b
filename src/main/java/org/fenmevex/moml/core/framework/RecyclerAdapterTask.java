/*
 * Builds a new RecyclerListAdapter for the list and attaches it to the recycler view. It then
 * requests a layout and fires the data source changed event.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList2;

public class RecyclerAdapterTask implements Runnable {

	final MOMLUIList2 list;

	public RecyclerAdapterTask(MOMLUIList2 _list)
	{
		list = _list;
	}

	public void run()
	{
		list.adapter = new RecyclerListAdapter(list);
		list.recyclerView.setAdapter(list.adapter);
		list.recyclerView.requestLayout();
		MOMLUIList2.fireDataSourceChanged(list);
	}
}
