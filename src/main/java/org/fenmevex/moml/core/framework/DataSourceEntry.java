package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

public class DataSourceEntry
{

    final DataSourceManager owner;

    /**
     * The arguments are name, source and params, in that order. The loader uses source and params
     * for the text.
     */
    public DataSourceEntry(DataSourceManager dataSourceManager, String s, String s1, String s2)
    {
        owner = dataSourceManager;

        name = s;
        source = s1;
        params = s2;
    }

    public String name;
    public String source;
    public String params;

}
