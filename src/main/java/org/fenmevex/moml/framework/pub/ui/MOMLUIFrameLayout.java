/*
 * Script-facing frame layout on top of MOMLBaseFrameLayout. getObjectApiInfo publishes size,
 * position, visibility, margin and close operations, mapping each script name to a method of this
 * class. Most overrides pass straight to the base. Each setMomlLayout* setter applies its string
 * as a number when it parses, remembers the raw string in a slot, and invalidates layout only when
 * that string changed. getLayoutValue evaluates a layout expression with ScriptParser after unit
 * replacement.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;

import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.LayoutStrategy;
import org.fenmevex.moml.core.framework.LayoutType;
import org.fenmevex.moml.core.framework.MOMLBaseFrameLayout;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.core.framework.UnitConverter;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Controls such as the frame animation and GL control take an instance of this type as their
 * parent layout.
 */
public class MOMLUIFrameLayout extends MOMLBaseFrameLayout {

	/**
	 * Filled on the first getObjectApiInfo call and shared afterwards.
	 */
	public static ObjectApiInfo objApiInfo;
	
	public MOMLUIFrameLayout(MOMLContext momlContext) {
		super(momlContext);
	}

	public MOMLUIFrameLayout(MOMLContext momlContext, MOMLUIFrameLayout parentLayout, ElementBuilder rootElement) {
		super(momlContext, parentLayout, rootElement);
	}

	/* Evaluates the expression (inside "{ }" if present) as a layout value. */
	public static float getLayoutValue(CallContext callContext, MOMLUIFrameLayout compo, String relData, int type) {
		// Only the text after the first { and up to the first } is evaluated; a missing } takes
		// the rest, and a string without { is used whole. Example: "{50%+10}" becomes "50%+10".
		// That text then passes through UnitConverter.replaceUnits for this component and type
		// before evaluation.
		int openBracket = relData.indexOf("{");
		float result = 0f;
		if (openBracket > -1) {
			int closeBracket = relData.indexOf("}");
			if (closeBracket > -1) {
				relData = relData.substring(openBracket + 1, closeBracket);
			} else {
				relData = relData.substring(openBracket + 1);
			}
		}
		ScriptParser scriptParser = new ScriptParser(compo.getMomlContext(), callContext, null);
		result = (float) scriptParser.evaluateDoubleExpr(UnitConverter.replaceUnits(relData, compo, type));
		// A new parser is created and released on each call.
		scriptParser.release();
		return result;
	}
	
	public static ObjectApiInfo getObjectApiInfo()
	{
		if(objApiInfo == null) {
			// Entries flagged true are exactly those whose Java method takes a CallContext first:
			// the six getters and setMargin. The integer is 0 for the getters and close, and 1 for
			// the setters.
			objApiInfo =  ObjectApiInfo.createObjectApiInfo("", "1.0.0", "1.0.0", "", MOMLUIFrameLayout.class.getSuperclass());
		 	objApiInfo.registerMethod("width", "getMOMLWidth", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("height", "getMOMLHeight", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("left", "getMOMLLeft", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("top", "getMOMLTop", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("right", "getMOMLRight", true, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("bottom", "getMOMLBottom", true, 0, "1.0.0", "1.0.0", "");
			// Property backed by the MomlVisibility pair, getMomlVisibility and setMomlVisibility
			// below.
			objApiInfo.registerProperty("visible", "MomlVisibility", "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setWidth", "setMomlLayoutWidth", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setHeight", "setMomlLayoutHeight", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setLeft", "setMomlLayoutLeft", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setTop", "setMomlLayoutTop", 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setMargin", "setMomlLayoutMargin", true, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("close", "momlClose", 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	@Override
	public void addView(MOMLUIFrameLayout view) {
		super.addView(view);
	}
	
	@Override
	public String getFullId() {
		return super.getFullId();
	}
	
	/* MoML Object API 메소드 시작 */
	@Override
	public float getMOMLBottom(CallContext callContext) {
		return super.getMOMLBottom(callContext);
	}

	@Override
	public float getMOMLHeight(CallContext callContext) {
		return super.getMOMLHeight(callContext);
	}

	@Override
	public float getMOMLLeft(CallContext callContext) {
		return super.getMOMLLeft(callContext);
	}

	@Override
	public float getMOMLRight(CallContext callContext) {
		return super.getMOMLRight(callContext);
	}

	@Override
	public float getMOMLTop(CallContext callContext) {
		return super.getMOMLTop(callContext);
	}

	@Override
	public float getMOMLWidth(CallContext callContext) {
		return super.getMOMLWidth(callContext);
	}
	
	@Override
	public MOMLContext getMomlContext() {
		return super.getMomlContext();
	}

	@Override
	public String getMomlVisibility() {
		return super.getMomlVisibility();
	}

	@Override
	public MOMLUIFrameLayout getNextView() {
		return super.getNextView();
	}

	@Override
	public MOMLUIContainer getParentContainer() {
		return super.getParentContainer();
	}

	@Override
	public MOMLUIFrameLayout getParentView() {
		return super.getParentView();
	}

	@Override
	public MOMLUIFrameLayout getPrevView()
	{
		return super.getPrevView();
	}

	@Override
	public float getTypeRatio(int type) {
		return super.getTypeRatio(type);
	}
	
	@Override
	public Context getWindowContext() {
		return super.getWindowContext();
	}
	
	@Override
	public boolean momlClose() {
		return super.momlClose();
	}

	public void onRatioChanged() {
	}

	@Override
	public void setMOMLHeight(float layoutHeight) {
		super.setMOMLHeight(layoutHeight);
	}
	
	@Override
	public void setMOMLLeft(float layoutLeft) {
		super.setMOMLLeft(layoutLeft);
	}

	@Override
	public void setMOMLTop(float layoutTop) {
		super.setMOMLTop(layoutTop);
	}

	@Override
	public void setMOMLWidth(float layoutWidth) {
		super.setMOMLWidth(layoutWidth);
	}
	
	/**
	 * Slot 3 holds the raw height string. A numeric string also sets the height at once, while a
	 * non-numeric one such as an expression is only stored. Example: "120" sets 120 and stores
	 * "120"; a second call with "120" stops at the equality check and causes no relayout.
	 */
	public void setMomlLayoutHeight(String layoutHeight) {
		try {
			super.setMOMLHeight(Float.parseFloat(layoutHeight));
		} catch (NumberFormatException ex) {
			;
		}
		if (this.getLayoutValueStr(3).equals(layoutHeight)) {
			return;
		}
		this.setLayoutValueStr(3, layoutHeight);
		this.invalidateMomlLayout();
	}
	
	public void setMomlLayoutLeft(String layoutLeft) {
		// Left and top apply only under the relative layout type; any other type ignores the call,
		// numeric or not. Slot 0 holds the left string.
		if (!LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(this
				.getRealLayoutType())) {
			return;
		} else {
			try {
				super.setMOMLLeft(Float.parseFloat(layoutLeft));
			} catch (NumberFormatException ex) {
				;
			}
			if (this.getLayoutValueStr(0).equals(layoutLeft)) {
				return;
			}
			this.setLayoutValueStr(0, layoutLeft);
			this.invalidateMomlLayout();
		}
	}

	public void setMomlLayoutMargin(CallContext callContext, String mLayoutMargin) {
		// Always invalidates layout, even when the margin did not change.
		super.setLayoutMargin(mLayoutMargin);
		this.invalidateMomlLayout();
	}
	
	/**
	 * Same rules as setMomlLayoutLeft, using slot 1.
	 */
	public void setMomlLayoutTop(String layoutTop) {
		if (!LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(this
				.getRealLayoutType())) {
			return;
		} else {
			try {
				super.setMOMLTop(Float.parseFloat(layoutTop));
			} catch (NumberFormatException ex) {
				;
			}
			if (this.getLayoutValueStr(1).equals(layoutTop)) {
				return;
			}
			this.setLayoutValueStr(1, layoutTop);
			this.invalidateMomlLayout();
		}
	}
	
	/**
	 * Width counterpart of setMomlLayoutHeight, using slot 2.
	 */
	public void setMomlLayoutWidth(String layoutWidth) {
		try {
			super.setMOMLWidth(Float.parseFloat(layoutWidth));
		} catch (NumberFormatException ex) {
			;
		}
		if (this.getLayoutValueStr(2).equals(layoutWidth)) {
			return;
		}
		this.setLayoutValueStr(2, layoutWidth);
		this.invalidateMomlLayout();
	}
	
	@Override
	public void setMomlVisibility(String visibility) {
		super.setMomlVisibility(visibility);
	}
	
}
