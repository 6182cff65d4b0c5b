/*
 * Result provider that opens a resource stream through a ResourceManager for a fixed path.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.ResourceManager;

public class ResourceStreamProvider implements ResultProvider
{

    private final ResourceManager resourceManager;

    private final String path;
    
    public ResourceStreamProvider(ResourceManager resourceManager, String path)
    {
        this.resourceManager = resourceManager;
        this.path = path;
    }

    /**
     * The caller owns the returned stream and must close it. Any exception is printed and turned
     * into null, so callers must check for null.
     */
    public InputStream openStream()
    {
        try
        {
            return this.resourceManager.getResource(this.path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public Object provideResult()
    {
        return openStream();
    }

}
