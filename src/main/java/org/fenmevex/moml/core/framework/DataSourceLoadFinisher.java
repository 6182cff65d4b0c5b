/*
 * Final step of data source loading, meant to run on the main UI handler. It notifies the
 * manager's download listener with the loader's container, then hides the progress lock screen.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

class DataSourceLoadFinisher implements Runnable
{

	final DataSourceLoader loader;

	DataSourceLoadFinisher(DataSourceLoader dataSourceLoader)
	{
		loader = dataSourceLoader;
	}

	public void run()
	{

		// call callback
		loader.manager.downLoadListener.downloadedDataSourcesNative(loader.container, loader.manager);

		// Hiding comes after the callback, so the lock screen stays up while the listener handles
		// the loaded data. The key passed is "dataSource".
		DataSourceManager.getContext(loader.manager).getApplicationInfo().hideProgressLockScreen("dataSource");

	}
}
