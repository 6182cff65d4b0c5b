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
		// Popup history is unregistered before the list is re-notified from its data source.
		list.unregisterPopupHistory();

		MOMLUIList.notifyDataSourceChanged(list);
	}
}
