/*
 * Runs resource downloads through Connector objects in one of two modes: a single connector
 * (downloadAndWait, downloadAsync) or a list built by setupConnectors. Setting up one mode
 * discards the other. In list mode every connector reports to one shared UpdateProgressHandler,
 * which counts completions in completedCount against total and notifies callbackHandler when all
 * are done.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class UpdateManager {

    MOMLContext context;

    private Connector connector = null;
    ArrayList connectors = null;

    Handler handler;
    Handler callbackHandler;

    int completedCount;
    int total;

    public UpdateManager(MOMLContext context) {
        this.context = context;
    }

    public UpdateManager(MOMLContext context, int sendType, ArrayList paths, Handler hMain) {
        this(context);
        setupConnectors(sendType, paths, hMain);
    }

  /**
   * Starts whichever mode was set up last; after downloadAsync, this call is what begins the
   * transfer.
   */
  protected void startConnectors()
  {
    if (this.connector != null)
    {
        this.connector.start();
    }
    else if (this.connectors!=null)
    {
      for (int i = 0; i < this.total; i++)
      {
        Connector connector = (Connector)this.connectors.get(i);
        connector.start();
      }
    }
  }

  protected void setupConnectors(int sendType, ArrayList paths, Handler hMain)
  {
    this.connector = null;
    this.connectors = new ArrayList();
    this.callbackHandler = hMain;
    this.completedCount = 0;
    // With an empty paths list, total is 0, nothing is started and no completion message is ever
    // sent.
    this.total = paths.size();
    GatedLog.logDebug("MOMLUpdateManager", "setConnector() : paths.size : " + this.total);
    for (int i = 0; i < this.total; i++)
    {
        this.connectors.add(new Connector(this.context, sendType, (String)paths.get(i), getHandler()));
        GatedLog.logDebug("MOMLUpdateManager", "paths.get(i) : " + (String)paths.get(i));
    }
  }

  /**
   * Fetches at once and returns fetchFromServer's result; hMain receives the connector's messages
   * directly, not the counting handler.
   */
  protected boolean downloadAndWait(int sendType, String path, Handler hMain)
  {
    this.connectors = null;

    this.connector = new Connector(this.context);
    this.connector.setup(sendType, path, hMain);

    return this.connector.fetchFromServer();
  }

  /**
   * Created lazily and then reused, so all connectors of one list report to the same counter.
   */
  Handler getHandler()
  {
    if (this.handler==null)
    {
      this.handler = new UpdateProgressHandler(this);
    }
    return this.handler;
  }

  protected void downloadAsync(int sendType, String path, Handler hMain)
  {
	  connectors = null;
    this.connector = new Connector(this.context);
    this.connector.setup(sendType, path, hMain);
  }
}
