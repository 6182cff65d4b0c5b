package org.fenmevex.moml.core.framework;

import java.io.InputStream;
import java.net.URLConnection;

import org.fenmevex.moml.framework.pub.object.File;

public class ResourceSizeProvider implements ResultProvider
{

    final File owner;
    private final String path;

    public ResourceSizeProvider(File file, String path)
    {
        owner = file;

        this.path = path;
    }

    public Long getSize()
    {
        InputStream inputstream;
        long size;
        try
        {
        	
            // The non-short-circuit | evaluates both startsWith calls but gives the same result as
            // ||. A null path throws here and yields -1.
            if (path.startsWith("http://") | path.startsWith("https://"))
            {
            	URLConnection connection = File.openUrlConnection(owner, path);
                // URLConnection.getContentLength returns -1 when no length is known, which matches
                // the failure value returned below.
                size = connection.getContentLength();
            } else
            {
                inputstream = owner.getMomlContext().getResFileManager().getResource(path, false);
                try
                {
                    // available() is the number of bytes readable without blocking. The finally
                    // block closes the stream even if that call throws.
                    size = (long) inputstream.available();
                } finally
                {
                    inputstream.close();
                }
            }
            return size;    
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return -1L;
    }

    public Object provideResult()
    {
        return getSize();
    }


}
