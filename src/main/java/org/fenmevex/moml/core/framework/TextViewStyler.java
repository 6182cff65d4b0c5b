/*
 * Keeps text colour, pressed colour and font for the control's view when it is a TextView. It
 * applies them through a ColorStateList or a FontManager typeface and writes accepted attribute
 * values back on the holder. Each setter leaves the view alone when the control holds no TextView.
 */
package org.fenmevex.moml.core.framework;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class TextViewStyler {
    int textColor = Color.BLACK;
    // Color.WHITE (-1) when no separate pressed color is set
    int pressedTextColor = Color.WHITE;
    private boolean hasPressedTextColor = false;
    private BaseControlLayout ctrlHolder;
    public TextViewStyler(BaseControlLayout ctrlHolder) {
        this.ctrlHolder = ctrlHolder;
    }

    /**
     * ColorStateList takes the first matching state set, so the pressed-and-not-focused entry must
     * come before the empty set, which matches everything else.
     */
    private void applyTextColors() {
        TextView view = getTextView();
        if (view == null)
            return;
        ColorStateList textColorList;
        if (!hasPressedTextColor) {
            textColorList = new ColorStateList(new int[][] { new int[0] }, new int[] { textColor });
        } else {
            textColorList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed, -android.R.attr.state_focused }, new int[0] }, new int[] { pressedTextColor, textColor });
        }
        view.setTextColor(textColorList);
    }

    public TextView getTextView() {
        View view = this.ctrlHolder.getCtrlView();

        if (view instanceof TextView) {
            return (TextView) view;
        }

        return null;
    }

    public void setTextColor(String attrValue) {
        int color = MOMLColor.parseColor(attrValue);
        // 12246017 is returned when no usable color was parsed
        if (color != 12246017) {
            // An unparsable value changes neither the colour, the view nor the stored attribute.
            textColor = color;
            applyTextColors();
            ctrlHolder.setAttrValue("textColor", attrValue);
        }
    }

    public void setPressedTextColor(String attrValue) {
        int color = MOMLColor.parseColor(attrValue);
        if (color != 12246017) {
            pressedTextColor = color;
            hasPressedTextColor = true;
            ctrlHolder.setAttrValue("pressedTextColor", attrValue);
        } else {
            // An unparsable value clears the pressed colour and records "auto"; the colour list is
            // rebuilt in both branches.
            pressedTextColor = Color.WHITE;
            hasPressedTextColor = false;
            ctrlHolder.setAttrValue("pressedTextColor", "auto");
        }
        applyTextColors();
    }

    public void setFontFromAttr(String ttfName) {
        TextView view = this.getTextView();
        if (view == null)
            return;
        if (!MOMLMisc.isNotEmpty(ttfName))
            return;
        Typeface old = view.getTypeface();
        // The current style is kept so that bold or italic survives the face change.
        int style = old != null ? old.getStyle() : Typeface.NORMAL;
        String splitter;

        // Names are tried in order, split on '|' when one is present and otherwise on ','. Entries
        // ending in .ttf or .otf are resolved against the element's relative path and mapped to a
        // resource path; other names go to FontManager as given.
        if (ttfName.indexOf('|') >= 0)
            splitter = "\\|";
        else
            splitter = ",";
        String[] fontList = ttfName.split(splitter);
        for (int i=0; i<fontList.length; ++i) {
            ttfName = fontList[i];
            String ttfNameLower = ttfName.toLowerCase(Locale.US);
            if (ttfNameLower.endsWith(".ttf") || ttfNameLower.endsWith(".otf")) {
                ttfName = MOMLMisc.resolveUrl(this.ctrlHolder.uiElement.getRelativePath(), ttfName);
                ttfName = this.ctrlHolder.getMomlContext().getResFileManager().calculateResPath(ttfName);
            }
            Typeface tf = this.ctrlHolder.getMomlContext().getFontManager().getTypeface(ttfName, style);
            // The first typeface that is non-null and differs from the current one wins; a result
            // equal to the current one moves on to the next name.
            if (tf != null && tf != old) {
                view.setTypeface(tf);
                break;
            }
        }
    }
}
