/*
 * Text view for a MOMLUILabel that gives the label a FontFitViewProcessor and forwards measuring,
 * resizing and text changes to it. On a size change it refreshes the processor's maximum and
 * minimum text sizes from the fontSize and minFontSize attributes. It then either lets the
 * processor resize the text or applies fontSize directly.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.FontFitViewProcessor;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;

public class LabelTextView extends TextView
{
	final MOMLUILabel label;

    public LabelTextView(MOMLUILabel _label, Context context)
    {
        super(context);

        label = _label;

        // Both the TextView and the View minimums are zeroed, so no minimum size is enforced on
        // the label.
        setMinWidth(0);
		setMinHeight(0);
		setMinimumHeight(0);
		setMinimumWidth(0);

        label.setFontFit(new FontFitViewProcessor(label));
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	if (label.getFontFit() != null)
    		label.getFontFit().measure(widthMeasureSpec, heightMeasureSpec);
    }

	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if (label.getFontFit() != null)
		{
			float fontSize = UnitConverter.parseSize(label.getAttrValue("fontSize"), label);
			// Only a positive parsed fontSize sets the maximum, while the minimum is set from
			// minFontSize on every size change.
			if (fontSize > 0)
			label.getFontFit().setMaxTextSize(fontSize);
			label.getFontFit().setMinTextSize(UnitConverter.parseSize(label.getAttrValue("minFontSize"), label));
			if (label.getFontFit().checkResizeTextIsNeeded(label.getAutoSizeMode()))
			{
				label.getFontFit().onSizeChanged(w, h, oldw, oldh);
			}
			else
			{
				// Without a resize, fontSize is applied in pixels only when it differs from the
				// current size by at least one; for example, 14.5 against 14 is left alone.
				if (fontSize > 0 && Math.abs(label.getCtrlView().getTextSize() - fontSize) >= 1)
					label.getCtrlView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			}
		}
	};

    public void onTextChanged(CharSequence text, int start, int before, int after)
	{
    	// TextView's constructor already sets its text, before label is assigned here.
    	if (label != null && label.getFontFit() != null)
    		label.getFontFit().onTextChanged(text, start, before, after);
	};
}
