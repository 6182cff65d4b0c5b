/*
 * Wraps a checkbox-like toggle in a MOML control layout. The first call to getToogle picks one of
 * three ViewHost implementations, based on the "style" attribute and on whether "defaultImg" is
 * set, and every later call reuses that toggle. setMOMLAttribute applies the style before anything
 * creates the toggle. It then pushes changed text, colour, font, image and selection attributes
 * into the toggle or into the CheckboxTextStyler. Layout, auto-size, ratio changes and image loads
 * are forwarded to the same toggle, so it must exist before onLayout or updateImage runs.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CompoundButton;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.CheckboxTextStyler;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.core.framework.SwitchControl;
import org.fenmevex.moml.core.framework.SwitchWrapper;
import org.fenmevex.moml.core.framework.TextViewStyler;
import org.fenmevex.moml.core.framework.ToggleControl;
import org.fenmevex.moml.core.framework.ViewHost;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUICheckbox extends BaseControlLayout {

	/**
	 * Created lazily by getToogle and never replaced, so a later change to style or defaultImg
	 * does not swap its implementation.
	 */
	private ViewHost toggle = null;
	
	/**
	 * Null until applyPlatformStyle runs, and getToogle treats null the same as "android".
	 */
	private String platformStyle = null;
	
	public MOMLUICheckbox(MOMLContext context, MOMLUIFrameLayout parent,
			ElementBuilder element) {
		super(context, parent, element);
		// Assigned after super returns. The field initializer at the declaration of textStyle runs
		// before this body, so it does not overwrite this styler.
		textStyle = new CheckboxTextStyler(this, this);
	}

	private void applyPlatformStyle(String styleStr) {
		// Only a value matching "iOS" selects the iOS style; any other value falls back to
		// "android".
		if(MOMLMisc.equalsOrBothEmpty(styleStr, "iOS"))
			platformStyle = "iOS";
		else
			platformStyle = "android";
		// Builds the toggle now so the chosen style takes effect. This has no effect if a toggle
		// was already created.
		getToogle();
	}
	
	public static ObjectApiInfo objApiInfo;
	public static ObjectApiInfo getObjectApiInfo() {
		// Built once and cached in the static field. fontColor and fontShadow are registered with
		// a second name, textColor and textShadow, which are also registered as properties of
		// their own.
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CHECKBOX", "1.1.4", "1.0.0", "", MOMLUICheckbox.class.getSuperclass());
			objApiInfo.registerProperty("selected", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("checkedImg", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("pressedCheckedImg", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontShadow", "textShadow", "1.1.0.hidden", "1.1.0", "1.1.4");
			objApiInfo.registerProperty("textShadow", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("fontSize", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("fontColor", "textColor", "1.0.0.hidden", "1.0.0", "1.1.4");
			objApiInfo.registerProperty("textColor", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("pressedTextColor", null, "1.1.4.hidden", "1.1.4", "");
			objApiInfo.registerProperty("fontFace", null, "1.1.2.hidden", "1.1.2", "");
			objApiInfo.registerProperty("textAlign", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("fontStyle", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("text", null, "1.0.0.hidden", "1.0.0", "");
		}
		return objApiInfo;
	}
	
	@Override
	protected String getDefaultAttrValue(String key) {
		// Defaults that this control adds: a font size of 14, "auto" padding and an unchecked
		// state.
		if(key.equals("fontSize")) return "14";
		else if(key.equals("padding")) return "auto";
		else if(key.equals("selected")) return "false";
		else return super.getDefaultAttrValue(key);
	}
	
	@Override
	public float getMOMLAutoSize(int dimension) {
		ViewHost viewHost = getToogle();
		// The size comes from the toggle's own measurement for the requested dimension.
		return viewHost == null ? super.getMOMLAutoSize(dimension) : viewHost.getDimension(dimension);
	}
	
	public String getSelected() {
		// Reports the toggle's state as the string "true" or "false", the same form setSelected
		// stores in the attribute.
		return (getToogle().isSelected() ? "true" : "false");
	}
	
	public ViewHost getToogle() {
		if(toggle == null) {
			String defaultImg = getAttrValue("defaultImg");
			boolean bContainsImage = (MOMLMisc.isNotEmpty(defaultImg));
			// The iOS style with no defaultImg gives a SwitchWrapper. Any defaultImg gives a
			// ToggleControl whatever the style, and every other case gives a SwitchControl.
			if(platformStyle != null && platformStyle.equals("iOS") && !bContainsImage)
				toggle = new SwitchWrapper(this);
			else if(bContainsImage)
				toggle = new ToggleControl(this);
			else
				toggle = new SwitchControl(this);
		}
		return toggle;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reads the field directly, so setMOMLAttribute or another getToogle call must have
		// created the toggle before the first layout.
		toggle.layoutView(changed, l, t, r, b);
	}

	@Override
	public void onRatioChanged() {
		super.onRatioChanged();
		ViewHost viewHost = getToogle();
		// After a ratio change, sets the toggle's text size again from the stored fontSize
		// attribute.
		String fontSize = getAttrValue("fontSize");
		viewHost.setTextSize(fontSize);
	}
	
	private TextViewStyler textStyle = null;

	public void setFontFace(String fontInfo) {
		textStyle.setFontFromAttr(fontInfo);
	}
	
	@Override
	protected void setMOMLAttribute() {
		// Style is handled first because the next getToogle call fixes the toggle type for good.
		if(isUpdateNeedAttr("style")) {
			String style = parseLayoutAttrScript("style");
			applyPlatformStyle(style);
		}
		// Creates the toggle and its host view before the base class applies the common
		// attributes.
		getToogle().getHostView();
		super.setMOMLAttribute();
		
		// Runs before the textColor step below, which reads textColor.
		copyDeprecatedAttr("fontColor", "textColor");
		
		// Only a defaultImg change triggers this step, and it passes all four state images at
		// once; a change to pressedImg alone is not applied here.
		if(isUpdateNeedAttr("defaultImg")) {
			getToogle().setItemState(parseLayoutAttrScript("defaultImg"),
			parseLayoutAttrScript("pressedImg"), parseLayoutAttrScript("checkedImg"), parseLayoutAttrScript("pressedCheckedImg"));
		}
		
		if(isUpdateNeedAttr("text")) {
			String text = parseLayoutAttrScript("text");
			getToogle().setContentText(text);
		}
		if(isUpdateNeedAttr("textColor")) {
			String fontColor = parseLayoutAttrScript("textColor");
			setTextColor(fontColor);
		}
		if(isUpdateNeedAttr("pressedTextColor")) {
			String pressedTextColor = parseLayoutAttrScript("pressedTextColor");
			setPressedTextColor(pressedTextColor);
		}
		if(isUpdateNeedAttr("fontSize")) {
			String fontSize = parseLayoutAttrScript("fontSize");
			getToogle().setTextSize(fontSize);
		}
		if(isUpdateNeedAttr("fontFace")) {
			String fontFace = parseLayoutAttrScript("fontFace");
			setFontFace(fontFace);
		}
		// The value is parsed to a boolean and routed through setSelected, which stores it back as
		// "true" or "false".
		if(isUpdateNeedAttr("selected")) {
			boolean bSelected = MOMLMisc.toBoolean(parseLayoutAttrScript("selected"));
			setSelected(bSelected);
		}
	}
	
	public void setPressedTextColor(String color) {
		textStyle.setPressedTextColor(color);
	}
	
	@Override
	public void setSelected(boolean selected) {
		String selectedStr = selected ? "true" : "false";
		// Stores the normalized string so later attribute passes read the same value, then hands
		// the boolean to the toggle's setEnabledState.
		setAttrValue("selected", selectedStr);
		getToogle().setEnabledState(selected);
	}
	
	public void setTextColor(String color) {
		textStyle.setTextColor(color);
	}

	@Override 
	public void updateImage(String imgKey, Drawable loadedDrawable, String imgPath) {
		// Corners are rounded first. When that yields null, the putDrawable step is skipped and
		// null is stored for the key.
		loadedDrawable = super.roundCornerImage(loadedDrawable);
		if(loadedDrawable != null) loadedDrawable = toggle.putDrawable(imgKey, loadedDrawable);
		super.setImageByKey(imgKey, loadedDrawable);
		View hostView = toggle.getHostView();
		if(hostView != null && hostView instanceof CompoundButton) {
			StateDrawableBuilder builder = new StateDrawableBuilder();
			// Only a CompoundButton host gets a button drawable. It is rebuilt from all four state
			// drawables the base class holds, so the image just stored for imgKey is combined with
			// the others.
			StateListDrawable stateDrawable = builder.createCheckableDrawable(defaultDrawable, pressedDrawable, checkedDrawable, pressedCheckedDrawable);
			((CompoundButton)hostView).setButtonDrawable(stateDrawable);
		}
		super.setImagePath(imgKey, imgPath);
	}

}
