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
 * Tracks the newest image request per image path for one ImageUpdater. replacedRequests keeps a
 * request overridden by one with a different source.
 */
public class ImageLoader2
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

    public ImageLoader2 setUpdater(ImageUpdater paramImageUpdater)
    {
        updater = paramImageUpdater;
        return this;
    }

    public final void clearImage(String paramString)
    {
        ImageLoader3.getInstance().cancelLoading(updater, paramString);
        notifyListeners(paramString);
        requests.remove(paramString);
    }

    /**
     * The replaced request for this key is loaded again when no request is recorded or the
     * recorded path equals paramString2. The drawable always goes to the updater.
     */
    void updateImage(String paramString1, Drawable paramDrawable, String paramString2)
    {
        ImageRequest2 localImageRequest2 = (ImageRequest2)requests.get(paramString1);

        if (localImageRequest2 == null || localImageRequest2.getPath().equals(paramString2))
        {
            localImageRequest2 = (ImageRequest2)replacedRequests.get(paramString1);
            if (localImageRequest2 != null)
                loadImage(localImageRequest2.getPath(), localImageRequest2.getUrl());
        }
        updater.updateImage(paramString1, paramDrawable, paramString2);
    }

    public final void loadImage(String imagePath, String imageUrl)
    {    	
        if (replacedRequests.containsKey(imageUrl))
            replacedRequests.remove(imageUrl);
        
        /* handle color */
        if (!MOMLColor.isColor(imagePath))
        {
            ImageLoader3.getInstance().removeEntry(imagePath, updater, imageUrl);
        }
    }

    public final void loadImageWithMode(String imagePath, String imageUrl, String mode)
    {
        ImageLoader3.getInstance().addListener(updater, imagePath, imageUrl, VisibilityAction.valueOf(mode));
    }

    public void addListener(ImageCache cache)
    {
        listeners.add(cache);
    }
    
    /**
     * Records a new request for imagePath. A color string is applied at once as a ColorDrawable.
     * Anything else is handed to ImageLoader3.
     */
    public final void setImage(MOMLContext paramContext, String url, String imagePath, int x, int y, String imageUrl)
    {
        ImageRequest2 imgReq = (ImageRequest2)requests.get(imagePath);
        // The previous request is kept only when its source differs.
        if (imgReq != null && !(imgReq.getOriginalPath().equals(url)))
            replacedRequests.put(imagePath, imgReq);
        
        ImageRequest2 request = new ImageRequest2(paramContext, url, this, imagePath, x, y, VisibilityAction.valueOf(imageUrl));
        requests.put(imagePath, request);
        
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
            	paramContext.setError("image.parseColor", "invalid color format", url);            	
            	drawable = null;
            }
            updateImage(imagePath, drawable, url);
        } else {
            ImageLoader3.getInstance().load(request);
        }
    }

    public ImageUpdater getUpdater()
    {
        return updater;
    }

    /**
     * Removes this updater's target for the key from every cache. A released cache leaves its
     * group, and a group left empty has its cache removed from ImageLoader3.
     */
    public void notifyListeners(String paramString)
    {
        ListenerGroup listenerGroup = null;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
        {
        	ImageCache imgCache = (ImageCache)iterator.next();
            imgCache.removeTarget(updater, paramString);
            if (imgCache.release())
            {
            	listenerGroup = imgCache.getSource();
            	listenerGroup.removeListener(imgCache);
                if (listenerGroup.getListenerCount() == 0)
                {
                    ImageLoader3.getInstance().removeCache(listenerGroup.getPath());
                    // Removal through the iterator keeps the loop valid; removing from listeners
                    // directly would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    public final void clearAll()
    {
        // With no requests, ImageLoader3 is not called. Replaced requests are cleared either way.
        if (requests.size() > 0)
        {
            ImageLoader3.getInstance().cancelAllLoading(updater);
            ImageLoader3.getInstance().removeEntriesFor(updater);
            requests.clear();
        }

        replacedRequests.clear();
    }
}
