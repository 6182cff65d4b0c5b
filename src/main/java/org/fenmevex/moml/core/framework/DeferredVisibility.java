/*
 * Effect callback that applies a pending visibility change to a control layout around a view
 * effect, then applies the MOML visibility and unregisters the view from the effect engine when
 * the effect ends.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

/**
 * Applies a deferred visibility change around a view effect.
 * 
 */
class DeferredVisibility
implements EffectCallback {
	final BaseControlLayout view;
	private boolean applied;
	private String visibleValue;
	private int preVisibility;

	DeferredVisibility(BaseControlLayout view) {
		this.view = view;
	}

	/**
	 * Must be called before the effect starts; returns this so it can be passed where an
	 * EffectCallback is expected.
	 */
	public EffectCallback configure(int preVisibility, String visibleValue, boolean applied) {
		this.preVisibility = preVisibility;
		this.visibleValue = visibleValue;
		this.applied = applied;
		return this;
	}

	@Override
	public void onEnd() {
		if (!applied) {
			view.setPreVisibility(view, preVisibility, preVisibility, preVisibility);
			view.setAttrValue("visible", visibleValue);
		}
		view.applyMomlVisibility(visibleValue);
		ViewEffectEngine.unregister(view);
	}

	@Override
	public void onStart() {
		// A view that starts out not visible is set INVISIBLE and gets the pending values now, so
		// onEnd does not apply them twice.
		if (preVisibility != View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
			view.setPreVisibility(view, preVisibility, preVisibility, preVisibility);
			view.setAttrValue("visible", visibleValue);
			applied = true;
		}
	}

}// end class
