package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

/**
 * Told when the data sources of a container's page have been downloaded, or that it has none
 * (manager null).
 */
public interface DownLoadNativeListener {
	public void downloadedDataSourcesNative(MOMLUIContainer container, DataSourceManager manager);
}
