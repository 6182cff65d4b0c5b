/*
 * Holds the ImageCache listeners attached to one path, plus a reusable flag that is only stored
 * and returned. Every method that iterates or changes the list synchronizes on it. getListener and
 * getListenerCount read it without the lock. updateTargets and notifyTargets strip an updater's
 * targets from each cache and drop caches that report release(). notifyTargetsWithMode only
 * forwards a visibility action.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

public class ListenerGroup
{
    private String path;
    private boolean reusable;
    private ArrayList listeners;

    public ListenerGroup(String path, boolean reusable)
    {
        listeners = new ArrayList();
        this.path = path;
        this.reusable = reusable;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Returns null for a negative index or one at or past the size, rather than throwing.
     */
    public ImageCache getListener(int index)
    {
        if ((index >= 0) && (listeners.size() > index))
            return (ImageCache)listeners.get(index);
        return null;
    }

    /**
     * Clears all of this updater's targets in each cache. A cache whose release() returns true is
     * removed through the iterator, which avoids a ConcurrentModificationException during the
     * loop.
     */
    public void updateTargets(ImageUpdater updater)
    {
        ImageCache cache;
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                cache = (ImageCache)iterator.next();
                cache.clearTarget(updater);
                if (cache.release())
                    iterator.remove();
            }
        }
    }

    public void notifyTargets(ImageUpdater updater, String key)
    {
        ImageCache cache;
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                cache = (ImageCache)iterator.next();
                cache.removeTarget(updater, key);
                if (cache.release())
                    iterator.remove();
            }
        }
    }

    /**
     * Unlike the two methods above, this one never removes a cache, even when it ends up with no
     * targets.
     */
    public void notifyTargetsWithMode(ImageUpdater updater, String key, VisibilityAction action)
    {
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                ImageCache cache = (ImageCache)iterator.next();
                cache.updateTarget(updater, key, action);
            }
        }
    }

    public void addListener(ImageCache cache)
    {
        synchronized (listeners)
        {
            listeners.add(cache);
        }
    }

    /**
     * Returns the first cache whose group for this updater belongs to the same updater and holds
     * the key, or null when none does.
     */
    public ImageCache findListener(ImageUpdater updater, String key)
    {
        synchronized (listeners)
        {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext())
            {
                ImageCache cache = (ImageCache)iterator.next();
                TargetGroup group = cache.getGroup(updater);
                if ((group == null) || (group.getTarget().getUpdater() != updater) || (!group.containsKey(key)))
                    continue;
                return cache;
            }
            return null;
        }
    }

    public void removeListener(ImageCache cache)
    {
        synchronized (listeners)
        {
            listeners.remove(cache);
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
