package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

public class DataSourceEntry
{

    final DataSourceManager owner;

    /**
     * The arguments are name, baseUrl and src, in that order. The loader uses baseUrl and src
     * for the text.
     */
    public DataSourceEntry(DataSourceManager dataSourceManager, String name, String baseUrl, String src)
    {
        owner = dataSourceManager;

        this.name = name;
        this.baseUrl = baseUrl;
        this.src = src;
    }

    public String name;
    public String baseUrl;
    public String src;

}
