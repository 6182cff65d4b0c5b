/*
 * A StateListDrawable whose getPadding always copies the rect given at construction and returns
 * true, whatever the current state's layers are.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;

class PaddedStateDrawable extends StateListDrawable
{
	final ButtonBackground owner;
	private final Rect padding;

    PaddedStateDrawable (ButtonBackground owner, Rect padding)
    {
        super();
        
        this.owner = owner;
        this.padding = padding;
    }

    @Override
    public boolean getPadding(Rect retPadding) {
    	retPadding.set(padding);
    	return true;
    }
}
