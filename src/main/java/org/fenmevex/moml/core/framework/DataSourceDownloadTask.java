/*
 * Runnable that hands a UI container and a DataSourceManager to a download listener's
 * downloadedDataSourcesNative. The listener is fixed at construction. The container and manager
 * are supplied later through prepare, which must be called before run or both arrive as null.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class DataSourceDownloadTask implements Runnable 
{
     private MOMLUIContainer uiContainer;  
     private DataSourceManager dataSourceManager;  
     final DownloadListenerWrapper owner;
     DataSourceDownloadTask(DownloadListenerWrapper wrapper, DownLoadNativeListener listener)
     {
        this.owner = wrapper;
        this.listener = listener;
    }  
  
    /**
     * Stores the pair and returns this, so the task can be prepared and posted in one expression.
     * Each call overwrites the previous pair, so an instance prepared twice before running
     * delivers only the latest pair.
     */
    public Runnable prepare(MOMLUIContainer uiCont, DataSourceManager dsManager)
    {    
		this.uiContainer= uiCont;
		this.dataSourceManager = dsManager;
        return this;
    }
    public void run() 
    {
    	this.listener.downloadedDataSourcesNative(uiContainer,dataSourceManager);                                                                                                                                                                 
    }                                                                                                                                                                                                                                             
    private final DownLoadNativeListener listener;  
}
