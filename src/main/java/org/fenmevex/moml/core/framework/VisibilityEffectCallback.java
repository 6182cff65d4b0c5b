/*
 * Shows or hides a control around a visibility effect, then forwards to an optional inner
 * callback. bind must be called before the effect runs, to set the target and the direction.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class VisibilityEffectCallback implements EffectCallback
{
	private BaseControlLayout target;
	private boolean visible;
	final MOMLUIContainer container;
	private final EffectCallback callback;

	public VisibilityEffectCallback(MOMLUIContainer c, EffectCallback ecb)
	{
		container = c;
		callback = ecb;
	}
	
	public EffectCallback bind(BaseControlLayout bcl, boolean von)
	{
		target = bcl;
		visible = von;
		return this;
	}
	
	public void onEnd()
	{
		if (visible)
		{
			target.setVisibility(View.VISIBLE);
		}
		// When the effect ends, the target is unregistered from ViewEffectEngine before the inner
		// callback runs.
		ViewEffectEngine.unregister(target);
		if (callback != null)
			callback.onEnd();
	}

	@Override
	public void onStart()
	{
		// A hiding effect makes the target invisible as soon as it starts; a showing effect makes
		// it visible only when it ends.
		if (!visible)
			target.setVisibility(View.INVISIBLE);
		if (callback != null)
			callback.onStart();
	}
}
