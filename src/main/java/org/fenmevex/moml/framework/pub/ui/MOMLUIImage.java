package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * IMAGE node. Its defaultImg is shown in the image view that BaseControlLayout keeps behind the
 * children. Subclasses start their sensors in initSensor and load images of their own, which need
 * the laid-out size, in loadImages.
 */
public class MOMLUIImage extends BaseControlLayout {

	public static ObjectApiInfo objApiInfo;

	/**
	 * Set once initSensor has run. Subclasses touch no sensor before that.
	 */
	protected boolean initialized = false;

	public MOMLUIImage(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(context, parent, element);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("IMAGE", "1.0.0", "1.0.0", "",
					MOMLUIImage.class.getSuperclass());
		}
		return objApiInfo;
	}

	@Override
	protected void initUIObject() {
		super.initUIObject();
		initSensor();
		initialized = true;
	}

	/**
	 * Hook for nodes driven by a sensor. A plain image uses none.
	 */
	protected void initSensor() {
	}

	/**
	 * Hook for images of a subclass. It runs whenever the bounds change, after the state images
	 * were requested for the new size.
	 */
	protected void loadImages() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			loadImages();
		}
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		bindViewListeners(this);
	}

	/**
	 * Hook for the script method imageFilter, which only SHAPEIMAGE registers and implements.
	 */
	public void imageFilter(String filterType) {
	}
}
