/*
 * Applies images to one BaseControlLayout. A null drawable is applied at once. Otherwise, if
 * TransitionManager has a view registered for the target, the update is registered there as an
 * ImageUpdateTask; if not, it is applied at once.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

public class ImageUpdater
{
    private BaseControlLayout target;

    public ImageUpdater(BaseControlLayout target)
    {
        this.target = target;
    }

    public BaseControlLayout getTarget()
    {
        return target;
    }

    public void updateImage(String imagePath, Drawable drawable, String imageUrl)
    {
    	// The key is a two-element list of path and target. It goes to removeByKey first and is
    	// then the key of any new deferred task for that pair.
    	ArrayList key = new ArrayList(2);
    	key.add(imagePath);
    	key.add(target);
    	TransitionManager.removeByKey(key);
    	
    	if (drawable == null) {
    		target.updateImage(imagePath, drawable, imageUrl);
    	}
    	else {
    		View transitionView = TransitionManager.findRegistered(target);
    		if( transitionView != null )
    		{
    			TransitionManager.registerWithKey(transitionView, new ImageUpdateTask(this, key).setArguments(target, imagePath, drawable, imageUrl));    			
    		}
    		else  {
    			target.updateImage(imagePath, drawable, imageUrl);
    		}
    	}
    }
}
