/*
 * A button whose background is a drawable built by a ButtonBackground from overlay images, overlay
 * layouts, border, gloss, rounding and shape settings. The setters pass values into that object,
 * and refresh asks it for a new drawable for the current size, scale and padding. refresh runs
 * when a layout pass changes the bounds, while an image update posts an EffectButtonRefresher to
 * the view's handler instead. The updatePending flag lets at most one such post be outstanding:
 * postRefresh sets it, and setUpdatePending clears it. In setMOMLAttribute the style preset is
 * applied first, so explicit attributes given afterwards replace the preset values.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.fenmevex.moml.core.framework.ButtonBackground;
import org.fenmevex.moml.core.framework.EffectButtonRefresher;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLUIEffectButton extends MOMLUIButton {
		
	public static ObjectApiInfo objApiInfo = null;		
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			// The registry is built on the first call and cached in the static field; the "gloss"
			// property is paired with "glossEffect".
			objApiInfo = ObjectApiInfo.createObjectApiInfo("STYLEBUTTON", "1.1.2", "1.1.2","", MOMLUIButton.class.getSuperclass());
			objApiInfo.registerProperty("borderStyle", null, "1.1.4", "1.1.4", null);
			objApiInfo.registerProperty("gloss", "glossEffect", "1.1.4", "1.1.4", null);		
			objApiInfo.registerProperty("overlay1", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("overlay2", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("overlay3", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("overlay4", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("overlay5", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("padding1", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("padding2", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("padding3", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("padding4", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("padding5", null, "1.1.2", "1.1.2", null);
			objApiInfo.registerProperty("shape", null, "1.1.4", "1.1.4", null);
			objApiInfo.registerProperty("style", null, "1.1.4", "1.1.4", null);
		}
		return objApiInfo;
	}

	/**
	 * Holds every background setting; the getters and setters below read and write it rather than
	 * fields of this class.
	 */
	private ButtonBackground effects;
	private String style;
	/**
	 * True while a posted refresh has not yet run.
	 */
	private boolean updatePending;

	public MOMLUIEffectButton(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder uiElement) {
		super(momlContext, parent, uiElement);
		// The software layer is set before the background object exists, straight after the
		// superclass has created the view.
		setSoftwareLayerType(getCtrlView());
		effects = new ButtonBackground(this);
	}
		    
    // Calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) by reflection, where the platform has it.
    private void setSoftwareLayerType(View view) {
    	Class viewClass = view.getClass();
    	Method m;
		try {
			// Looking the method up by reflection means a platform without setLayerType only
			// prints a stack trace and keeps its layer type.
			m = viewClass.getMethod("setLayerType", int.class, Paint.class);
			m.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }

	// Cleared by EffectButtonRefresher once the posted update has run.
	public static void setUpdatePending(MOMLUIEffectButton button, boolean pending) {
		button.updatePending = pending;
	}

	// Posts at most one pending update to the view's handler.
	private void postRefresh() {
		// While an update is pending, further image updates do not post another refresh.
		if ( updatePending == true )
			return;
		updatePending = true;
		
		Handler handler = this.getHandler();
		
		if ( handler != null ) {
			handler.post(new EffectButtonRefresher(MOMLUIEffectButton.this));	
		}
	}
	
	public void getBorderStyle() {
		effects.getBorder();
	}

	public String getGlossEffect() {
		return effects.getShadow();
	}

	public String getOverlay1() {
		return effects.getOverlay1Image();
	}
	
	public String getOverlay2() {
		return effects.getOverlay2Image();
	}
	
	public String getOverlay3() {
		return effects.getOverlay3Image();
	}
	
	public String getOverlay4() {
		return effects.getOverlay4Image();
	}
	
	public String getOverlay5() {
		return effects.getOverlay5Image();
	}
	
	/**
	 * The rounding value is stored as the background's padding, matching setRounding below.
	 */
	public String getRoundingValue() {
		return effects.getPadding();
	}
	
	public void getShape() {
		effects.getShape();
	}
	
	public String getStyle() {
		return style;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The background is rebuilt only when the layout bounds changed, not on every layout pass.
		if(changed) {
			refresh();
		}
	}
	
	// Rebuilds the background drawable for the current size and padding.
	public void refresh() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// The width and height come from the layout params rather than the measured size, so they
		// are whatever values were assigned there.
		int viewWidth = params.width;
		int viewHeight = params.height;
		// The smaller scale is used, e.g. a width ratio of 1.5 and a height ratio of 1.2 give 1.2.
		float ratio = Math.min( getParentWidthRatio(), getParentHeightRatio() );
		// The view's current padding is passed along so that the new drawable is built with it.
		Rect originPadding = new Rect( getCtrlView().getPaddingLeft(), getCtrlView().getPaddingTop(), getCtrlView().getPaddingRight(), getCtrlView().getPaddingBottom() );
		Drawable newDrawable = effects.createDrawable(viewWidth, viewHeight, ratio, originPadding);
		getCtrlView().setBackgroundDrawable( newDrawable );
		
		getCtrlView().invalidate();
	}
	
	public void setBorderStyle(String borderItem) {
		if (borderItem == null)
			return;
		effects.setBorder(borderItem);
	}
	
	public void setGlossEffect(String effect) {
		if (effect == null)
			return;
		effects.setShadow(effect);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		// The style goes first: its preset fills several settings, and any of the attributes below
		// that is non-null then replaces the preset value; null ones leave it, since every setter
		// ignores null.
		setStyle( getAttrScriptResult("style") );
		setOverlay1(getAttrScriptResult("overlay1"));
		setOverlay2(getAttrScriptResult("overlay2"));
		setOverlay3(getAttrScriptResult("overlay3"));
		setOverlay4(getAttrScriptResult("overlay4"));
		setOverlay5(getAttrScriptResult("overlay5"));
		setPadding1(getAttrScriptResult("padding1"));
		setPadding2(getAttrScriptResult("padding2"));
		setPadding3(getAttrScriptResult("padding3"));
		setPadding4(getAttrScriptResult("padding4"));
		setPadding5(getAttrScriptResult("padding5"));
		setBorderStyle(getAttrScriptResult("borderStyle"));
		setGlossEffect(getAttrScriptResult("glossEffect"));
		setRounding(getAttrScriptResult("rounding"));
		setShape(getAttrScriptResult("shape"));
		
	}
	
	public void setOverlay1(String overlay1) {
		if (overlay1 == null)
			return;
		effects.setOverlay1Image(overlay1);
	}

	public void setOverlay2(String overlay2) {
		if (overlay2 == null)
			return;
		effects.setOverlay2Image(overlay2);
	}
	
	public void setOverlay3(String overlay3) {
		if (overlay3 == null)
			return;
		effects.setOverlay3Image(overlay3);
	}
	
	public void setOverlay4(String overlay4) {
		if (overlay4 == null)
			return;
		effects.setOverlay4Image(overlay4);
	}
	
	public void setOverlay5(String overlay5) {
		if (overlay5 == null)
			return;
		effects.setOverlay5Image(overlay5);
	}
	
	/**
	 * The padding attributes set the overlay layouts in the background object, not the view's
	 * padding.
	 */
	public void setPadding1(String padding1) {
		if (padding1 == null)
			return;
		effects.setOverlay1Layout(padding1);
	}
	
	public void setPadding2(String padding2) {
		if (padding2 == null)
			return;
		effects.setOverlay2Layout(padding2);
	}
	
	public void setPadding3(String padding3) {
		if (padding3 == null)
			return;
		effects.setOverlay3Layout(padding3);
	}
	
	public void setPadding4(String padding4) {
		if (padding4 == null)
			return;
		effects.setOverlay4Layout(padding4);
	}
	
	public void setPadding5(String padding5) {
		if (padding5 == null)
			return;
		effects.setOverlay5Layout(padding5);
	}
	
	public void setRounding(String rounding) {
		if (rounding == null)
			return;
		// The rounding is recorded as an attribute and stored as the background's padding.
		setAttrValue("rounding", rounding);
		effects.setPadding(rounding);
	}
	
	public void setShape(String shape) {
		if (shape == null)
			return;
		effects.setShape(shape);
	}
	
	public void setStyle(String style) {
		if (style != null) {
			this.style = style;
			setAttrValue("style", style);
			// "glossIcon" and "round" apply fixed presets through the setters; any other style is
			// stored and recorded with no preset.
			if (style.equals("glossIcon")) {
				setOverlay4("gradation:bt|#00000000|#50000000|#00000000");
				setOverlay5("image:stripe");
				setGlossEffect("true");
				setShape("roundRect(20)");
				setBorderStyle("emboss");
			} else if (style.equals("round")
					) {
				setOverlay5("gradation:tb|#a0ffffff|#00000000");
				setShape("roundRect(10)");
				setBorderStyle("emboss");
			}

		}
	}

	@Override
	public void updateImage(String url, Drawable image, String propertyName) {
		// The base class stores the image first, so the default and pressed drawables passed on
		// next are current before the refresh is posted.
		super.setImageByKey(url, image);
		effects.setDefaultDrawable( defaultDrawable );
		effects.setPressedDrawable( pressedDrawable );
		
		postRefresh();
		
		super.setImagePath(url, propertyName);
	}
	
	
}
