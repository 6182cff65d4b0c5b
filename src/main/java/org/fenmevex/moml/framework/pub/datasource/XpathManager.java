/*
 * Routes XPath queries to the inherited implementation while holding the lock shared with
 * DataSourceManager. Most overrides return null, or 0 for counts, when xpath is null, before they
 * delegate. The Ex variants first find the DataSourceManager through the calling context's
 * "container" view. They then pass that manager's managerId and the last dotted segment of the
 * data-source name.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class XpathManager extends XpathNative {

	/**
	 * This is the same object as DataSourceManager.syncObj, not a separate lock.
	 */
	private static Object lock = DataSourceManager.syncObj;

	private static DataSourceManager findDataSourceManager(MOMLContext momlContext, CallContext ctx, String dataSourceName) {
		// Java monitors are reentrant, so the Ex methods can call this while they already hold the
		// lock.
		synchronized (lock) {
			MOMLUIFrameLayout container = momlContext.getUIManager().findUIViewInContext(ctx, "container", false);

			// Returns null when no "container" view is found, or when the view found is not a
			// MOMLUIContainer.
			if (container == null || !(container instanceof MOMLUIContainer)) {
				return null;
			}

			return ((MOMLUIContainer) container).getDataSourceNativeList();
		}
	}

	@Override
	public String getNodeStr(MOMLContext momlContext, String dataSourceName, String xpath) {
		synchronized (lock) {
			if (xpath == null)
				return null;

			return super.getNodeStr(momlContext, dataSourceName, xpath);
		}
	}

	@Override
	public String getValue(MOMLContext momlContext, String dataSourceName, String xpath) {
		synchronized (lock) {
			if (xpath == null)
				return null;

			return super.getValue(momlContext, dataSourceName, xpath);
		}
	}

	@Override
	public String xpathEvaluate(String contextId, String xpath) {
		synchronized (lock) {
			if (xpath == null)
				return null;

			return super.xpathEvaluate(contextId, xpath);
		}
	}

	public String xpathEvaluateEx(MOMLContext momlContext, CallContext ctx, String dataSourceName, String xpath) {
		synchronized (lock) {
			DataSourceManager dataSourceNativeList = findDataSourceManager(momlContext, ctx, dataSourceName);
			if (dataSourceNativeList == null) {
				// With no manager this method returns an empty string, while xpathNodeStrEx
				// returns null in the same case.
				return "";
			}
			// Only the part after the last dot is kept: "form.ds" becomes "ds", and "ds" stays as
			// it is.
			int dot = dataSourceName.lastIndexOf(".");
			if (dot != -1)
				dataSourceName = dataSourceName.substring(dot + 1);

			return super.xpathEvaluateEx(momlContext.getId(), dataSourceNativeList.managerId, dataSourceName, xpath);
		}

	}

	@Override
	public int xpathNodeCount(String contextId, String xpath) {
		synchronized (lock) {
			if (xpath == null)
				return 0;

			return super.xpathNodeCount(contextId, xpath);
		}
	}

	@Override
	public int xpathNodePosition(String contextId) {
		// There is no xpath argument here, so there is no null guard; the call is just made under
		// the lock.
		synchronized (lock) {
			return super.xpathNodePosition(contextId);
		}
	}

	@Override
	public String xpathNodeStr(String contextId, String xpath) {
		synchronized (lock) {
			if (xpath == null)
				return null;

			return super.xpathNodeStr(contextId, xpath);
		}
	}

	public String xpathNodeStrEx(MOMLContext momlContext, CallContext ctx, String dataSourceName, String xpath) {
		synchronized (lock) {
			DataSourceManager dataSourceNativeList = findDataSourceManager(momlContext, ctx, dataSourceName);
			if (dataSourceNativeList == null) {
				return null;
			}
			// The name is trimmed the same way as in xpathEvaluateEx: only the part after the last
			// dot is kept.
			int dot = dataSourceName.lastIndexOf(".");
			if (dot != -1) {
				dataSourceName = dataSourceName.substring(dot + 1);
			}
			return super.xpathNodeStrEx(momlContext.getId(), dataSourceNativeList.managerId, dataSourceName, xpath);
		}
	}

	@Override
	public void setCurrentRow(String contextId, String dataSourceId, int index) {
		// The index is passed through unchanged; no range check is made here.
		synchronized (lock) {
			super.setCurrentRow(contextId, dataSourceId, index);
		}
	}

}
