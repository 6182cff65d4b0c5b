package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIList;

public class ListLayoutTask implements Runnable {

	final MOMLUIList list;

	public ListLayoutTask(MOMLUIList _list)
	{
		list = _list;
	}

	public void run()
	{
		// The item adapter is built before onDataSourceChanged fires.
		list.createAdapter();

		MOMLUIList.fireDataSourceChanged(list);
	}
}
