package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.object.File;

public class ResourceContentChecker implements ResultProvider
{

    final File owner;
    private final String path;
    private final String expected;
    
    public ResourceContentChecker(File file, String s, String s1)
    {
    	owner = file;
        path = s;
        expected = s1;
    }

    /**
     * Passes expected and the resource stream to FileUtils.writeStream and returns its result. Any
     * exception gives false.
     */
    public Boolean matches()
    {
        try
        {
            InputStream inputstream;
            
            inputstream = owner.getMomlContext().getResFileManager().getResource(path, false);
            return FileUtils.writeStream(expected, inputstream);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return false;
    }

    public Object provideResult()
    {
        return matches();
    }
}
