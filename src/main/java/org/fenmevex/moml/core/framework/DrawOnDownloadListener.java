/*
 * Reacts when a container's data sources finish downloading by drawing that container with the
 * supplied data source manager if it is still attached, then tells the optional callback whether
 * it drew.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class DrawOnDownloadListener implements DownLoadNativeListener
{
    private final CompletionCallback callback;

    private final MOMLContext momlContext;

    final UIStreamListener listener;

    DrawOnDownloadListener(final UIStreamListener listener, MOMLContext momlContext, final CompletionCallback callback) {
        this.listener = listener;
        this.momlContext = momlContext;
        this.callback = callback;
    }

    @Override
    public void downloadedDataSourcesNative(final MOMLUIContainer momlUIContainer, final DataSourceManager dataSourceManager) {
        boolean drawn;
        // The root container may lack a parent, so it is checked separately; a non-root container
        // without a parent is skipped and reported as false.
        if (this.momlContext.getMomlView().getRootContainer() == momlUIContainer || momlUIContainer.getParentContainer() != null) {
            momlUIContainer.drawUI(dataSourceManager);
            drawn = true;
        }
        else {
            drawn = false;
        }
        // The callback may be null, in which case the result is dropped.
        if (this.callback != null) {
            this.callback.onResult(drawn);
        }
    }
}
