/*
 * Runnable that closes a UI container when run. XmlParseTask posts it to the main UI handler after
 * a failed parse.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

class ContainerCloseTask implements Runnable
{
    
    final XmlParseTask owner;
    
    ContainerCloseTask(XmlParseTask task, MOMLUIContainer container)
    {
        this.owner = task;
        this.container = container;
    }

    public void run()
    {
        container.close();
    }

    private final MOMLUIContainer container;
}
