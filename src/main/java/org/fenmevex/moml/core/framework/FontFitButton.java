/*
 * Button that reports measure, size and text changes to the FontFitViewProcessor it installs on
 * its MOMLUIButton. The constructor drops minimum sizes. Through reflection it also clears the
 * state list animator and all-caps text, ignoring any failure so the button still builds where
 * those methods are absent.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.widget.Button;

import java.lang.reflect.Method;

import org.fenmevex.moml.framework.pub.ui.FontFitViewProcessor;
import org.fenmevex.moml.framework.pub.ui.MOMLUIButton;

public class FontFitButton extends Button {

	final MOMLUIButton button;
	public FontFitButton(MOMLUIButton momlButton, Context baseContext) {
		super(baseContext);
		button = momlButton;
		setMinWidth(0);
		setMinHeight(0);
		setMinimumHeight(0);
		setMinimumWidth(0);
		try {
			// Where StateListAnimator is absent, forName throws and the catch skips this step;
			// otherwise setStateListAnimator gets one null argument.
			Class cls = Class.forName("android.animation.StateListAnimator");
			if (cls != null) {
				Method setStateListAnimator = FontFitButton.class.getMethod("setStateListAnimator", cls);
				if(setStateListAnimator != null) {
					setStateListAnimator.invoke(this, new Object[1]);
				}
			}
		} catch (Exception e) {
		}
		try {
			Method setAllCaps = FontFitButton.class.getMethod("setAllCaps", boolean.class);
			if(setAllCaps != null) {
				setAllCaps.invoke(this, false);
			}	
		} catch (Exception e) {
		}
		// Installed last; until then the getFontFit checks below skip delegation.
		momlButton.setFontFit(new FontFitViewProcessor(momlButton));
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first, so the processor is called after the Button has set its measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(button.getFontFit()!=null) button.getFontFit().measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Size changes go only to the processor; super.onSizeChanged is not called.
		if(button.getFontFit()!=null) button.getFontFit().onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public void onTextChanged(CharSequence text,
            int start, int lengthBefore, int lengthAfter) {
		// Button's constructor already sets its text, before button is assigned here.
		if(button != null && button.getFontFit()!=null) button.getFontFit().onTextChanged(text, start,  lengthBefore,  lengthAfter);
	}
}
