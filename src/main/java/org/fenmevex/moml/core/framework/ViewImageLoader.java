package org.fenmevex.moml.core.framework;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.util.MOMLColor;

/**
 * Tracks the newest image request per key for one ImageUpdater. replacedRequests keeps a
 * request overridden by one with a different source.
 */
public class ViewImageLoader
{
    private Handler handler = new Handler();
    private ImageUpdater updater;
    private ArrayList listeners = new ArrayList();

    private HashMap replacedRequests = new HashMap();
    private HashMap requests = new HashMap();

    public Handler getHandler()
    {
        return handler;
    }

    public ViewImageLoader setUpdater(ImageUpdater imageUpdater)
    {
        updater = imageUpdater;
        return this;
    }

    public final void clearImage(String key)
    {
        SharedImageLoader.getInstance().cancelLoading(updater, key);
        notifyListeners(key);
        requests.remove(key);
    }

    /**
     * The replaced request for this key is loaded again when no request is recorded or the
     * recorded path equals url. The drawable always goes to the updater.
     */
    void updateImage(String key, Drawable drawable, String url)
    {
        ImageLoadRequest request = (ImageLoadRequest)requests.get(key);

        if (request == null || request.getPath().equals(url))
        {
            request = (ImageLoadRequest)replacedRequests.get(key);
            if (request != null)
                loadImage(request.getPath(), request.getUrl());
        }
        updater.updateImage(key, drawable, url);
    }

    public final void loadImage(String imagePath, String key)
    {    	
        if (replacedRequests.containsKey(key))
            replacedRequests.remove(key);
        
        /* handle color */
        if (!MOMLColor.isColor(imagePath))
        {
            SharedImageLoader.getInstance().removeEntry(imagePath, updater, key);
        }
    }

    public final void loadImageWithMode(String imagePath, String key, String mode)
    {
        SharedImageLoader.getInstance().addListener(updater, imagePath, key, VisibilityAction.valueOf(mode));
    }

    public void addListener(ImageCache cache)
    {
        listeners.add(cache);
    }
    
    /**
     * Records a new request under key. A color string is applied at once as a ColorDrawable.
     * Anything else is handed to SharedImageLoader.
     */
    public final void setImage(MOMLContext context, String url, String key, int width, int height, String mode)
    {
        ImageLoadRequest imgReq = (ImageLoadRequest)requests.get(key);
        // The previous request is kept only when its source differs.
        if (imgReq != null && !(imgReq.getOriginalPath().equals(url)))
            replacedRequests.put(key, imgReq);
        
        ImageLoadRequest request = new ImageLoadRequest(context, url, this, key, width, height, VisibilityAction.valueOf(mode));
        requests.put(key, request);
        
        int colorValue = MOMLColor.parseColor(url);
        // 12246017 marks a value that is not a color
        if (colorValue != 12246017) {
            ColorDrawable drawable;
            try {
            	drawable = new ColorDrawable(colorValue);
            }
            catch(Exception ex)
            {
            	// A failed drawable is reported on the context and passed on as null. ImageUpdater
            	// applies null without a transition.
            	context.setError("image.parseColor", "invalid color format", url);            	
            	drawable = null;
            }
            updateImage(key, drawable, url);
        } else {
            SharedImageLoader.getInstance().load(request);
        }
    }

    public ImageUpdater getUpdater()
    {
        return updater;
    }

    /**
     * Removes this updater's target for the key from every cache. A released cache leaves its
     * group, and a group left empty has its cache removed from SharedImageLoader.
     */
    public void notifyListeners(String key)
    {
        ListenerGroup listenerGroup = null;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	ImageCache imgCache = (ImageCache)iterator.next();
            imgCache.removeTarget(updater, key);
            if (imgCache.release())
            {
            	listenerGroup = imgCache.getSource();
            	listenerGroup.removeListener(imgCache);
                // Removal through the iterator keeps the loop valid; removing from listeners
                // directly would throw ConcurrentModificationException.
                iterator.remove();
                if (listenerGroup.getListenerCount() == 0)
                {
                    SharedImageLoader.getInstance().removeCache(listenerGroup.getPath());
                }
            }
        }
    }

    public final void clearAll()
    {
        // With no requests, SharedImageLoader is not called. Replaced requests are cleared either way.
        if (requests.size() > 0)
        {
            SharedImageLoader.getInstance().cancelAllLoading(updater);
            SharedImageLoader.getInstance().removeEntriesFor(updater);
            requests.clear();
        }

        replacedRequests.clear();
    }
}
