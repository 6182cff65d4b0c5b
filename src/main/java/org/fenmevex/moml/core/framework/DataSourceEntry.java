package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

public class DataSourceEntry
{

    final DataSourceManager owner;

    /**
     * The arguments are name, source and params, in that order. The loader uses source and params
     * for the text.
     */
    public DataSourceEntry(DataSourceManager dataSourceManager, String name, String source, String params)
    {
        owner = dataSourceManager;

        this.name = name;
        this.source = source;
        this.params = params;
    }

    public String name;
    public String source;
    public String params;

}
