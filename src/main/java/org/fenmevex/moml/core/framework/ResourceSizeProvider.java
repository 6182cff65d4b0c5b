package org.fenmevex.moml.core.framework;

import java.io.InputStream;
import java.net.URLConnection;

import org.fenmevex.moml.framework.pub.object.File;

public class ResourceSizeProvider implements ResultProvider
{

    final File owner;
    private final String path;

    public ResourceSizeProvider(File file, String s)
    {
        owner = file;

        path = s;
    }

    /**
     * Gives the content length for http and https paths and available() for local resources, and
     * -1 on any exception. URLConnection itself gives -1 when the length is unknown.
     */
    public Long getSize()
    {
        InputStream inputstream;
        long l;
        try
        {
        	
            // Both prefixes are checked case-sensitively; any other path is treated as a local
            // resource.
            if (path.startsWith("http://") | path.startsWith("https://"))
            {
            	URLConnection httpurlconnection = File.openUrlConnection(owner, path);
                l = httpurlconnection.getContentLength();
            } else
            {
                inputstream = owner.getMomlContext().getResFileManager().getResource(path, false);
                try
                {
                    l = (long) inputstream.available();
                } finally
                {
                    inputstream.close();
                }
            }
            return l;    
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return l = -1L;
    }

    public Object provideResult()
    {
        return getSize();
    }


}
