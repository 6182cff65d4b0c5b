package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Deferred image update keyed by the path-and-target list. onView applies the stored arguments to
 * the stored target and ignores the view passed in.
 */
class ImageUpdateTask extends TransitionKey {
	private String path;
	private Drawable drawable;
	private String tag;
	private BaseControlLayout target;
	final ImageUpdater updater;
	
    ImageUpdateTask(ImageUpdater paramImageUpdater, Object paramObject)
    {
      super(paramObject);
      updater = paramImageUpdater;
    }

    public TransitionKey setArguments(BaseControlLayout paramBaseControlLayout, String paramString1, Drawable paramDrawable, String paramString2)
    {
      target = paramBaseControlLayout;
      path = paramString1;
      drawable = paramDrawable;
      tag = paramString2;
      return this;
    }

    @Override
    public void onView(View paramView)
    {
      target.updateImage(path, drawable, tag);
    }
  }
