/*
 * Loads the text of each data source entry, then schedules the completion step on the main UI
 * thread. run iterates the manager's dataSourceItems, reads each entry's text with a ScriptParser,
 * and passes the name and text to callSuperLoadDataSourceItem. When all entries are done, it posts
 * a DataSourceLoadFinisher.
 */
package org.fenmevex.moml.core.framework;

import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class DataSourceLoader	implements Runnable
{

	final DataSourceManager manager;

	public DataSourceLoader(DataSourceManager manager)
	{
		this.manager = manager;
	}

	MOMLUIContainer container;

	/**
	 * Must be called before run, because run builds its CallContext from this container. Returns
	 * this so the loader can be passed straight to whatever runs it.
	 */
	public Runnable withContainer(MOMLUIContainer container)
	{
		this.container = container;
		return this;
	}

	public void run()
	{
		String text;
		DataSourceEntry datasource;
		CallContext callTarget = new CallContext(container);
		// The update clause runs after each body, so each entry is first loaded into text and then
		// stored under its name. With an empty list the body never runs, and the finisher is still
		// posted.
		for (Iterator<DataSourceEntry> i = this.manager.dataSourceItems.iterator(); i.hasNext(); DataSourceManager.callSuperLoadDataSourceItem(this.manager, DataSourceManager.getContext(
				this.manager).getId(), DataSourceManager.getContext(this.manager), this.manager.managerId, datasource.name, text))
		{
			datasource = i.next();
			// A new parser is created for every entry, so no parser state carries over from one
			// entry to the next.
			ScriptParser parser = new ScriptParser(DataSourceManager.getContext(this.manager), callTarget);
			text = parser.loadText(datasource.baseUrl, datasource.src);
		}

		DataSourceManager.getContext(this.manager).mainUIHandler.post(new DataSourceLoadFinisher(this));
	}
}
