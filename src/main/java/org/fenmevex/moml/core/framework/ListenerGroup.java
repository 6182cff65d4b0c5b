package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Caches listening for one image path. Methods that walk or change listeners lock on the list,
 * while getListener and getListenerCount read it unlocked.
 */
public class ListenerGroup
{
    private String path;
    private boolean reusable;
    private ArrayList listeners;

    public ListenerGroup(String paramString, boolean paramBoolean)
    {
        listeners = new ArrayList();
        path = paramString;
        reusable = paramBoolean;
    }

    public String getPath()
    {
        return path;
    }

    public ImageCache getListener(int paramInt)
    {
        // An out-of-range index gives null, not an exception.
        if ((paramInt >= 0) && (listeners.size() > paramInt))
            return (ImageCache)listeners.get(paramInt);
        return null;
    }

    /**
     * Clears this updater's target from every cache and drops caches that report release.
     */
    public void updateTargets(ImageUpdater paramImageUpdater)
    {
        Object localObject;
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                localObject = (ImageCache)iterator.next();
                ((ImageCache)localObject).clearTarget(paramImageUpdater);
                if (((ImageCache)localObject).release())
                    iterator.remove();
            }
        }
    }

    /**
     * Like updateTargets, but removes only the target for one key.
     */
    public void notifyTargets(ImageUpdater paramImageUpdater, String paramString)
    {
        Object localObject;
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                localObject = (ImageCache)iterator.next();
                ((ImageCache)localObject).removeTarget(paramImageUpdater, paramString);
                if (((ImageCache)localObject).release())
                    iterator.remove();
            }
        }
    }

    /**
     * Unlike the two methods above, this never drops released caches.
     */
    public void notifyTargetsWithMode(ImageUpdater paramImageUpdater, String paramString, VisibilityAction paramVisibilityAction)
    {
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                ImageCache localImageCache = (ImageCache)iterator.next();
                localImageCache.updateTarget(paramImageUpdater, paramString, paramVisibilityAction);
            }
        }
    }

    public void addListener(ImageCache paramImageCache)
    {
        synchronized (listeners)
        {
            listeners.add(paramImageCache);
        }
    }

    public ImageCache findListener(ImageUpdater paramImageUpdater, String paramString)
    {
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                ImageCache localObject2 = (ImageCache)iterator.next();
                TargetGroup localTargetGroup = localObject2.getGroup(paramImageUpdater);
                // A cache matches only when its group for this updater points back to the same
                // updater and holds the key. The first match wins.
                if ((localTargetGroup == null) || (localTargetGroup.getTarget().getUpdater() != paramImageUpdater) || (!localTargetGroup.containsKey(paramString)))
                    continue;
                return localObject2;
            }
            return null;
        }
    }

    public void removeListener(ImageCache paramImageCache)
    {
        synchronized (listeners)
        {
            listeners.remove(paramImageCache);
        }
    }

    public boolean isReusable()
    {
        return reusable;
    }

    public int getListenerCount()
    {
        return listeners.size();
    }
}
