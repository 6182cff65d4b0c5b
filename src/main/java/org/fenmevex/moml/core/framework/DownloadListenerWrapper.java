/*
 * Wraps a data-source download listener so the completion callback is re-dispatched through the
 * MOML context's main UI handler. The inner listener is not called here; DataSourceDownloadTask
 * receives it with this wrapper, and the task prepared from the downloaded container and manager
 * is what gets posted.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLRequestUI;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class DownloadListenerWrapper implements DownLoadNativeListener {
	
	final MOMLRequestUI requestUi;
	private final MOMLContext context;
	private final DownLoadNativeListener listener;
	
	public DownloadListenerWrapper(final MOMLRequestUI requestUi,
			final MOMLContext context,
			final DownLoadNativeListener listener) {
		this.requestUi = requestUi;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void downloadedDataSourcesNative(MOMLUIContainer momlUIContainer,
			DataSourceManager dataSourceManager) {
		context.mainUIHandler.post(new DataSourceDownloadTask(this, listener).prepare(momlUIContainer, dataSourceManager));
	}

}
