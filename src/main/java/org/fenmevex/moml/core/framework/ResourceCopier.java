/*
 * Result provider that copies a resource, opened through the owner's resource file manager, to a
 * target path.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.object.File;

public class ResourceCopier implements ResultProvider
{

    final File owner;
    private final String path;
    private final String targetPath;
    
    public ResourceCopier(File file, String path, String targetPath)
    {
    	owner = file;
        this.path = path;
        this.targetPath = targetPath;
    }

    /**
     * Passes targetPath and the resource stream to FileUtils.writeStream and returns its result. Any
     * exception gives false.
     */
    public Boolean copyResource()
    {
        try
        {
            InputStream inputstream;
            
            inputstream = owner.getMomlContext().getResFileManager().getResource(path, false);
            return FileUtils.writeStream(targetPath, inputstream);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return false;
    }

    public Object provideResult()
    {
        // Boxes the copy result as a Boolean, so callers of provideResult get Boolean.TRUE or
        // Boolean.FALSE.
        return copyResource();
    }
}
