/*
 * Wraps the inherited data-source operations so that each runs while holding the static lock
 * syncObj, and adds bookkeeping for each instance. Every instance is bound to one MOMLContext,
 * whose id it passes into the inherited calls, and gets a sequential id string from a shared
 * counter. Items added through the instance are also kept in its own list. loadAllDataSource shows
 * a progress lock screen, then hands the work to a background thread that runs a DataSourceLoader
 * over this manager. The static helpers let outside code reach the private context and the direct
 * super call.
 */
package org.fenmevex.moml.framework.pub.datasource;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.DataSourceEntry;
import org.fenmevex.moml.core.framework.DataSourceLoader;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class DataSourceManager extends DataSourceNative {

	public ArrayList dataSourceItems;
	public DownLoadNativeListener downLoadListener;
	public String managerId;
	private MOMLContext context;

	/**
	 * Only incremented under syncObj, so ids stay unique across threads: the first manager gets
	 * "1", the second "2", and so on.
	 */
	private static int managerCount = 0;
	/**
	 * XpathManager uses this same object as its lock, so XPath queries and data-source changes
	 * never run at the same time.
	 */
	public static Object syncObj = new Object();

	public DataSourceManager(MOMLContext context) {
		synchronized (syncObj) {
			this.dataSourceItems = new ArrayList();
			this.context = context;
			DataSourceManager.managerCount++;
			this.managerId = "" + DataSourceManager.managerCount;
		}
	}

	public static MOMLContext getContext(DataSourceManager dataSourceManager) {
		return dataSourceManager.context;
	}

	/**
	 * Gives code outside this class a way to call the private method that goes straight to the
	 * inherited loadDataSourceItem.
	 */
	public static void callSuperLoadDataSourceItem(DataSourceManager dataSourceManager, String contextId, MOMLContext momlContext, String managerId, String id, String source) {
		dataSourceManager.superLoadDataSourceItem(contextId, momlContext, managerId, id, source);
	}

	public static void addDataSource(MOMLContext momlContext, CallContext ctx, String _id, String relativePath, String src, String dataList) {

		synchronized (syncObj) {
			ScriptParser scriptParser = new ScriptParser(momlContext, ctx);
			// The text is loaded inside the lock, before the inherited call, which receives both
			// the path arguments and this loaded text.
			String source = scriptParser.loadText(relativePath, src);

			DataSourceNative.addDataSource(momlContext.getId(), momlContext, _id, relativePath, src, dataList, source);
		}

	}

	public static int getDataSourceNodeSize(String contextId, String name) {
		// A null name returns 0 without taking the lock.
		if (name == null)
			return 0;

		synchronized (syncObj) {
			return DataSourceNative.dataSourceItemNodeSize(contextId, name);
		}
	}

	public static void removeDataSource(String contextId, String name) {
		if (name == null)
			return;

		synchronized (syncObj) {
			DataSourceNative.removeDataSource(contextId, name);
		}
	}

	public void addDataSourceItem(String managerId, String id, String baseUrl, String src) {
		synchronized (syncObj) {
			super.addDataSourceItem(context.getId(), context, managerId, id, baseUrl, src, "/");
			// The local entry is added only after the inherited call returns, so if that call
			// throws, the list is not updated.
			this.dataSourceItems.add(new DataSourceEntry(this, id, baseUrl, src));
		}
	}

	public void addDataSourceManager() {
		synchronized (syncObj) {
			super.addDataSourceManager(context.getId(), this.managerId);
		}
	}

	public void loadAllDataSource(MOMLUIContainer container, DownLoadNativeListener downLoadListener) {
		// The listener is stored before the thread starts, so it is already set when the loader
		// runs.
		this.downLoadListener = downLoadListener;
		context.getApplicationInfo().showProgressLockScreen("dataSource");
		Thread t = new Thread(new DataSourceLoader(this).withContainer(container));
		t.setName("dataSource");
		// Returns at once, and the loading continues on the thread named "dataSource".
		t.start();
	}

	@Override
	public void removeDataSourceManager(String contextId, String managerId) {
		// A null managerId returns early without taking the lock.
		if (managerId == null)
			return;

		synchronized (syncObj) {
			super.removeDataSourceManager(contextId, managerId);
		}
	}

	// Always runs the inherited implementation, bypassing subclass overrides
	private void superLoadDataSourceItem(String contextId, MOMLContext momlContext, String managerId, String id, String source) {
		super.loadDataSourceItem(contextId, momlContext, managerId, id, source);
	}

}
