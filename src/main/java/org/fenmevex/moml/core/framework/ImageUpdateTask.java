/*
 * Deferred image update that TransitionManager can hold under a key. The constructor passes the
 * key to TransitionKey, and setArguments stores what to apply and returns this for chaining.
 * onView ignores its view and calls updateImage on the target, so setArguments must run before
 * onView or target is still null.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;

class ImageUpdateTask extends TransitionKey {
	private String path;
	private Drawable drawable;
	private String tag;
	private BaseControlLayout target;
	final ImageUpdater updater;
	
    ImageUpdateTask(ImageUpdater updater, Object key)
    {
      super(key);
      this.updater = updater;
    }

    public TransitionKey setArguments(BaseControlLayout target, String path, Drawable drawable, String tag)
    {
      this.target = target;
      this.path = path;
      this.drawable = drawable;
      this.tag = tag;
      return this;
    }

    @Override
    public void onView(View view)
    {
      target.updateImage(path, drawable, tag);
    }
  }
