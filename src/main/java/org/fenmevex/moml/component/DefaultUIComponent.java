/*
 * Wraps a MOML UI object as a UI component, forwarding view creation, initial update, layout and
 * events to the superclass's baseComponent, which must implement MOMLUIComponent; setting
 * attributes does nothing here.
 */
package org.fenmevex.moml.component;

import android.content.Context;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;

public class DefaultUIComponent extends DefaultObjectComponent implements
		MOMLUIComponent {

	protected MOMLUIObject uiObj;

	@Override
	public void initBase(Context context, MOMLComponent owner, Object userData,
			MOMLObject obj) {
		super.initBase(context, owner, userData, obj);
		// Throws ClassCastException unless obj is a MOMLUIObject; uiObj keeps the typed reference
		// for subclasses.
		uiObj = (MOMLUIObject) obj;
	}

	@Override
	public View createView(Context context) {
		return ((MOMLUIComponent) this.baseComponent).createView(context);
	}

	@Override
	public void setMOMLAttribute() {
	}

	@Override
	public void onInitialUpdate() {
		((MOMLUIComponent) this.baseComponent).onInitialUpdate();
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		((MOMLUIComponent) this.baseComponent).layout(l, t, r, b);
	}

	@Override
	public String onEvent(String type, String... args) {
		// Returns whatever baseComponent returns, null included.
		return ((MOMLUIComponent) this.baseComponent).onEvent(type, args);
	}

}
