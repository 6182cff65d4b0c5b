/*
 * Builds a text label control that owns a single TextView and maps markup attributes onto it. The
 * constructor creates that view through getCtrlView, and setMOMLAttribute then passes each changed
 * attribute to its setter in a fixed order. Most setters store the raw value with setAttrValue,
 * change the view, and pass the line count captured beforehand to relayoutIfLineCountChanged,
 * which asks for a new layout when the text may now need a different size. The fields underlined
 * and detectLinks are set by setFontStyle and setDetectLink and read by setText, so those setters
 * must run before the text is applied. applyMultiLine decides single- versus multi-line mode from
 * the multiLine attribute, or from the text and the label height when that attribute is auto.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.LabelTextView;
import org.fenmevex.moml.core.framework.TextViewStyler;
import org.fenmevex.moml.core.framework.UnitConverter;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUILabel extends BaseControlLayout
{
	/**
	 * Built on first call to getObjectApiInfo and shared by every label instance.
	 */
	public static ObjectApiInfo objApiInfo;
	/**
	 * Static table of label defaults, filled on the first getDefaultAttrValue call and shared by
	 * all instances.
	 */
	private static HashMap defaultValues;
	/**
	 * Set only by setFontStyle; setText reads it to wrap the whole text in an UnderlineSpan, so an
	 * underline change shows only after the next setText.
	 */
	private boolean underlined;
	/**
	 * Optional and set from outside through setFontFit; while it is null, onRatioChanged,
	 * setFontSize and setMinFontSize skip the fit limits.
	 */
	private FontFitViewProcessor fontFit;
	/**
	 * Set by setDetectLink; when true, setText uses a spannable buffer and swaps the found URL
	 * spans for MOMLURLSpan.
	 */
	private boolean detectLinks;

	/**
	 * Receives text color, pressed text color and font face changes for this label.
	 */
	private TextViewStyler styleHelper = new TextViewStyler(this);

	public MOMLUILabel(MOMLContext context, MOMLUIFrameLayout parent,
			ElementBuilder elementBuilder)
	{
		super(context, parent, elementBuilder);
		// Creates the TextView and adds it as a child straight away, so every setter called later
		// finds the view in place.
		getCtrlView();
	}

	/**
	 * Explicit "true" or "false" wins; any other value means auto, where a newline in the text or
	 * a tall label selects multi-line.
	 */
	private void applyMultiLine() {
		String multiLine = getAttrValue("multiLine");

		//multi line setting...
		boolean isMultiLine;
		if (multiLine.equals("true"))
			isMultiLine = true;
		else if (multiLine.equals("false"))
			isMultiLine = false;
		else {
			String textStr = getAttrValue("text");

			//1) 라벨에 줄바꿈 태그가 포함되어 있는 경우 멀티라인
			if (textStr != null && textStr.indexOf('\n') >= 0)
				isMultiLine = true;
			else {
				//2) 라벨 높이가 폰트사이즈의 3배를 넘을경우 멀티라인으로 판단.
				float fontSize = UnitConverter.parseSize(getAttrValue("fontSize"), this);
				// Example: fontSize 14 gives a threshold of 42, so a height of 50 selects
				// multi-line and a height of 40 stays single-line.
				if (ctrlLayoutValues[3] > fontSize * 3.0f)
					isMultiLine = true;
				else
					isMultiLine = false;
			}
		}

		// Read before the line settings change and used below to add or clear the multi-line input
		// flag.
		final int inputType = getCtrlView().getInputType();

		//multi line
		if (isMultiLine == false)
		{
			getCtrlView().setLines(1);
		} else {
			// Integer.MAX_VALUE lifts the line cap so the view wraps to as many lines as the text
			// needs.
			getCtrlView().setMaxLines(Integer.MAX_VALUE);
		}

		//fix line bug
		boolean fixLineFlag = false;
		final int gravity = getCtrlView().getGravity();

		if (isMultiLine == false) {
			// A single-line label with centered or right gravity keeps horizontal scrolling off;
			// any other single-line alignment turns it on, and multi-line labels always have it
			// off.
			int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;

			if (horizontalGravity == Gravity.CENTER_HORIZONTAL || horizontalGravity == Gravity.RIGHT)
				fixLineFlag = false;
			else
				fixLineFlag = true;
		}

		getCtrlView().setHorizontallyScrolling(fixLineFlag);

		// Only text-class input types get the multi-line flag kept in step; number and phone
		// classes are left as they are. The flag is added only when missing and cleared only when
		// present, so setInputType runs only on a real change.
		if ((inputType & InputType.TYPE_MASK_CLASS)
				== InputType.TYPE_CLASS_TEXT) {

			if (isMultiLine && (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
				getCtrlView().setInputType(inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			} else if (isMultiLine == false
					&& (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
				getCtrlView().setInputType(inputType & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			}
		}
	}

	/**
	 * Returns true exactly when the layout spec (e.g. "0,0,100,auto") contains "auto".
	 */
	private boolean hasAutoLayoutSize() {
		if (getLayoutValue().contains("auto"))	return true;

		return false;
	}


	/**
	 * Registers each exposed property and method once; the two deprecated names carry their
	 * replacement as the second argument, the same pairs setMOMLAttribute copies with
	 * copyDeprecatedAttr.
	 */
	public static ObjectApiInfo getObjectApiInfo()
	{
		if (objApiInfo == null)
		{
			objApiInfo = ObjectApiInfo.createObjectApiInfo("LABEL", "1.1.4", "1.0.0", "", MOMLUILabel.class.getSuperclass());

			objApiInfo.registerProperty("textFormat", null, "1.1.2", "1.1.0", "1.1.0");
			objApiInfo.registerProperty("fontShadow", "textShadow", "1.1.0", "1.1.0", "1.1.4");
			objApiInfo.registerProperty("textShadow", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontSize", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontColor", "textColor", "1.0.0", "1.0.0", "1.1.4");
			objApiInfo.registerProperty("textColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("pressedTextColor", null, "1.1.4", "1.1.4", "");
			objApiInfo.registerProperty("fontFace", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("textAlign", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("fontStyle", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("text", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("multiLine", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("minFontSize", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("ellipsis", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("lineSpace", null, "1.1.0", "1.1.0", "");

			objApiInfo.registerMethod("getLineCount", null, 0, "1.1.8", "1.1.8", "1.1.1");

			objApiInfo.registerProperty("detectLink", null, "1.1.8", "1.1.8", "");
		}
		return objApiInfo;
	}

	/**
	 * Tries each listed entry in order and stops at the first one that yields a typeface different
	 * from the current one, keeping the view's current bold or italic style. Entries ending in
	 * .ttf or .otf are resolved against the element's relative path into a resource key; other
	 * entries are passed as they are. Example: for "a.ttf,serif", if a.ttf loads then serif is
	 * never tried; if nothing loads the typeface stays unchanged, and an empty value does nothing.
	 */
	public static void applyFontFace(BaseControlLayout spriteCtrlLayout, TextView ctrl, String val) {
		if (MOMLMisc.isNotEmpty(val)) {
			final Typeface tf = ctrl.getTypeface();
			int fontStyle = Typeface.NORMAL;

			if (tf != null)
				fontStyle = tf.getStyle();

			final String[] list = MOMLMisc.splitList(val);

			for (int i = 0; i < list.length; i++) {
				final String path = list[i];
				// Lowercasing with Locale.US keeps the extension check independent of the device
				// locale.
				final String pathLower = path.toLowerCase(Locale.US);

				String resKey = null;

				if (pathLower.endsWith(".ttf") || pathLower.endsWith(".otf")) {
					final String resUrl = MOMLMisc.resolveUrl(spriteCtrlLayout.uiElement.getRelativePath(), path);
					// 폰트 로딩
					resKey = spriteCtrlLayout.getMomlContext().getResFileManager().calculateResPath(resUrl);
				} else {
					resKey = path;
				}

				final Typeface nTf = spriteCtrlLayout.getMomlContext().getFontManager().getTypeface(resKey, fontStyle);

				// A lookup that returns the typeface already in use does not count, and the loop
				// moves on to the next entry.
				if (nTf != null && nTf != tf) {
					ctrl.setTypeface(nTf);
					break;
				}
			}
		}
	}


	/**
	 * Label attributes are answered from the local table; any other name falls back to the base
	 * class. Note that minFontSize defaults to "14px" while fontSize defaults to "14".
	 */
	@Override
	protected String getDefaultAttrValue(String str) {
		if (defaultValues == null)
		{
			defaultValues = new HashMap();
			defaultValues.put("fontSize", "14");
			defaultValues.put("textFormat", "none");
			defaultValues.put("textColor", "#000000");
			defaultValues.put("pressedTextColor", "auto");
			defaultValues.put("textShadow", "");
			defaultValues.put("fontStyle", "");
			defaultValues.put("fontFace", "");
			defaultValues.put("text", "");
			defaultValues.put("textAlign", "left|top");
			defaultValues.put("multiLine", "auto");
			defaultValues.put("minFontSize", "14px");
			defaultValues.put("ellipsis", "end");
			defaultValues.put("lineSpace", "0");
		}

		String ret = (String) defaultValues.get(str);
		if (ret != null)
			return ret;
		else
			return super.getDefaultAttrValue(str);
	}

	@Override
	protected void initUIObject()
	{
		super.initUIObject();
		applyMultiLine();
	}

	/**
	 * Bit 1 of the auto size mode always forces a new layout. Otherwise a relayout and state image
	 * reload happen only when the previous count was positive, the layout spec contains "auto" and
	 * the count changed; a previous count of 0, as before the first layout, skips it.
	 */
	protected void relayoutIfLineCountChanged(int prevLineCount) {

		// bit 1 of the auto size mode
		final boolean isAutoFontSize = (getAutoSizeMode() & 1) == 1;

		//autosize
		if (isAutoFontSize) {
			invalidateMomlLayout();
		} else {
			if (prevLineCount > 0 && hasAutoLayoutSize() &&
					prevLineCount != getCtrlView().getLineCount()) {
				getCtrlView().getLineCount();
				invalidateMomlLayout();
				loadStateImages();
			}
		}
	}

	/**
	 * Fills each missing axis with a default: "vCenter" becomes "vCenter|left", and an empty
	 * string becomes "|left|top". A value containing "center" is returned unchanged.
	 */
	@Override
	protected String applyDefaultAlign(String resultGravity) {
		if (MOMLMisc.containsParam(resultGravity, "center"))
			return resultGravity;

		if (MOMLMisc.containsParam(resultGravity, "hCenter") == false &&
			MOMLMisc.containsParam(resultGravity, "left") == false &&
			MOMLMisc.containsParam(resultGravity, "right") == false)
			resultGravity += "|left";

		if (MOMLMisc.containsParam(resultGravity, "vCenter") == false &&
			MOMLMisc.containsParam(resultGravity, "top") == false &&
			MOMLMisc.containsParam(resultGravity, "bottom") == false)
			resultGravity += "|top";
		return resultGravity;
	}

	/**
	 * Returns false here; setText appends U+FEFF to non-empty text only when this returns true.
	 */
	public boolean padsTextWithFeff() {
		return false;
	}

	/**
	 * Creates the view on first use; every other method reaches the TextView through this.
	 * MATCH_PARENT fills the label's frame, and setIncludeFontPadding(false) makes the text height
	 * follow the font metrics without extra top and bottom padding.
	 */
	@Override
	public TextView getCtrlView()
	{
		if ( ctrlView == null)
		{
			ctrlView = new LabelTextView(this, getWindowContext());
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

			getCtrlView().setIncludeFontPadding(false);
			addView(ctrlView);
		}
		return (TextView)ctrlView;
	}

	public FontFitViewProcessor getFontFit() {
		return fontFit;
	}

	/**
	 * Returns the TextView, so background images and colors such as the defaultImg transparency
	 * and updateImage are applied to the text view itself.
	 */
	@Override
	public View getImgView() {
		return getCtrlView();
	}

	/**
	 * Exposed as the getLineCount API method; the value comes from the TextView's last layout and
	 * is 0 before the view has been laid out.
	 */
	public int getLineCount()
	{
		return getCtrlView().getLineCount();
	}

	/**
	 * After a scale change, re-parses fontSize and minFontSize to pixels and passes them to the
	 * fitter. If the fitter reports no resize needed and the size is off by 1px or more, the size
	 * is set directly: a target of 28 with a current 26.5 is reset, but a current 27.5 is left as
	 * it is.
	 */
	@Override
	public void onRatioChanged()
	{
		super.onRatioChanged();

		if (getFontFit() != null) {
			float fSize = UnitConverter.parseSize(getAttrValue("fontSize"), this);
			if (fSize > 0)
				getFontFit().setMaxTextSize(fSize);

			getFontFit().setMinTextSize(UnitConverter.parseSize(getAttrValue("minFontSize"), this));

			if (!getFontFit().checkResizeTextIsNeeded(getAutoSizeMode()) &&
				fSize > 0 && Math.abs(getCtrlView().getTextSize() - fSize) >= 1.0)
				getCtrlView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
		}
	}


	/**
	 * Only "true" or "1" turn on web URL auto-linking; null and any other value turn it off.
	 */
	public void setDetectLink(String value) {
		if (value == null) {
			detectLinks = false;
			getCtrlView().setAutoLinkMask(0);
			return;
		}

		if (!value.equals("true") && !value.equals("1")) {
			detectLinks = false;
			getCtrlView().setAutoLinkMask(0);
			return;
		}
		detectLinks = true;
		getCtrlView().setAutoLinkMask(Linkify.WEB_URLS);
	}

	/**
	 * A null value returns early. An unrecognized value leaves the ellipsize setting as it was but
	 * still runs the relayout check.
	 */
	public void setEllipsis(String value)
	{
		if (value == null) return;

		int prevLineCount = getCtrlView().getLineCount();

		if (value.equals("end"))
			getCtrlView().setEllipsize(TextUtils.TruncateAt.END);

		else if (value.equals("marquee"))
			getCtrlView().setEllipsize(TextUtils.TruncateAt.MARQUEE);

		else if (value.equals("middle"))
			getCtrlView().setEllipsize(TextUtils.TruncateAt.MIDDLE);

		else if (value.equals("start"))
			getCtrlView().setEllipsize(TextUtils.TruncateAt.START);

		else if (value.equals("none"))
			getCtrlView().setEllipsize(null);

		relayoutIfLineCountChanged(prevLineCount);
	}

	public void setFontFace(String path) {
		if (path == null)
			return;

		styleHelper.setFontFromAttr(path);
	}

	public void setFontFit(FontFitViewProcessor fontFitProcessor) {
		fontFit = fontFitProcessor;
	}

	/**
	 * parseSize returns -1 for a value it cannot read, and then neither the attribute nor the view
	 * changes. The raw string is stored, not the pixel value.
	 */
	public void setFontSize(String fontSize) {
		float fontSizePx = UnitConverter.parseSize(fontSize, this);

		int prevLineCount = getCtrlView().getLineCount();

		if (fontSizePx != -1f) {
			setAttrValue("fontSize", fontSize);
			getCtrlView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
			if (getFontFit() != null)
				getFontFit().setMaxTextSize(fontSizePx);
		}

		relayoutIfLineCountChanged(prevLineCount);
	}

	/**
	 * Splits the value on "|" and ignores unknown tokens. Because the typeface argument is null,
	 * the view takes the default family with this style; setMOMLAttribute calls setFontFace after
	 * this, so a font face given in the same pass is applied on top.
	 */
	public void setFontStyle(String fontstyle)
	{
		if (fontstyle == null) return;

		setAttrValue("fontStyle", fontstyle);

		int fontStyle = Typeface.NORMAL;

		underlined = false;

		final String[] tempStyle = fontstyle.split("\\|");
		for (int i = 0; i < tempStyle.length; i++)
		{
			if (tempStyle[i].equals("bold"))	fontStyle |= Typeface.BOLD;
			else if (tempStyle[i].equals("italic"))	fontStyle |= Typeface.ITALIC;
			else if (tempStyle[i].equals("underline"))	underlined = true;
		}

		getCtrlView().setTypeface(null, fontStyle);
	}

	/**
	 * Repeats applyMultiLine's decision, then applies spacing only to multi-line labels with a
	 * non-empty value. The parsed pixel size is cut to an int and stored back, so a parse result
	 * of 3.7 is saved as "3". A single-line label leaves both the attribute and the view
	 * unchanged.
	 */
	public void setLineSpace(String val)
	{
		String multiLine = getAttrValue("multiLine");

		if (val != null)
		{
			//multi line setting...
			boolean isMultiLine;
			if (multiLine.equals("true"))
				isMultiLine = true;
			else if (multiLine.equals("false"))
				isMultiLine = false;
			else {
				String textStr = getAttrValue("text");
				//1) 라벨에 줄바꿈 태그가 포함되어 있는 경우 멀티라인
				if (textStr != null && textStr.indexOf('\n') >= 0)
					isMultiLine = true;
				else {
					//2) 라벨 높이가 폰트사이즈의 3배를 넘을경우 멀티라인으로 판단.
					float fontSize = UnitConverter.parseSize(getAttrValue("fontSize"), this);
					if (ctrlLayoutValues[3] > fontSize * 3.0f)
						isMultiLine = true;
					else
						isMultiLine = false;
				}
			}

			getCtrlView().getInputType();

			// line spacing applies to multi-line labels only
			if (!val.equals("") && isMultiLine)
			{
				int prevLineCount = getCtrlView().getLineCount();

				int lineSpace = (int)UnitConverter.parseSize(val, this);
				setAttrValue("lineSpace", String.valueOf(lineSpace));
				getCtrlView().setLineSpacing(lineSpace, 1.0f);

				relayoutIfLineCountChanged(prevLineCount);
			}
		}
	}

	/**
	 * Applies each attribute marked for update through its setter; the order below matters because
	 * of the state the setters share.
	 */
	@Override
	protected void setMOMLAttribute()
	{
		super.setMOMLAttribute();

		// Map deprecated attribute names onto their replacements.
		copyDeprecatedAttr("fontColor", "textColor");
		copyDeprecatedAttr("fontShadow", "textShadow");

		// A label with a defaultImg gets a transparent background
		//	before the initial update.
		if (isUpdateNeedAttr("defaultImg") == true) {
			if (MOMLMisc.isNotEmpty(getAttrValue("defaultImg")) && initialUpdated == false)
				getImgView().setBackgroundColor(Color.TRANSPARENT);
		}

		if (isUpdateNeedAttr("fontSize")) {
			setFontSize(parseLayoutAttrScript("fontSize"));
		}

		if (isUpdateNeedAttr("textFormat")) {
			setTextFormat(parseLayoutAttrScript("textFormat"));
		}

		if (isUpdateNeedAttr("textColor")) {
			setTextColor(parseLayoutAttrScript("textColor"));
		}

		if (isUpdateNeedAttr("pressedTextColor")) {
			setPressedTextColor(parseLayoutAttrScript("pressedTextColor"));
		}

		if (isUpdateNeedAttr("textShadow")) {
			setTextShadow(parseLayoutAttrScript("textShadow"));
		}

		if (isUpdateNeedAttr("fontStyle")) {
			setFontStyle(parseLayoutAttrScript("fontStyle"));
		}

		if (isUpdateNeedAttr("fontFace")) {
			setFontFace(parseLayoutAttrScript("fontFace"));
		}

		if (isUpdateNeedAttr("minFontSize")) {
			setMinFontSize(parseLayoutAttrScript("minFontSize"));
		}

		if (isUpdateNeedAttr("textAlign")) {
			setTextAlign(parseLayoutAttrScript("textAlign"));
		}

		if (isUpdateNeedAttr("multiLine")) {
			setMultiLine(parseLayoutAttrScript("multiLine"));
		}

		if (isUpdateNeedAttr("ellipsis")) {
			setEllipsis(parseLayoutAttrScript("ellipsis"));
		}
		// Runs on every pass, whether or not the attribute changed, and before setText, which
		// reads detectLinks.
		setDetectLink(parseLayoutAttrScript("detectLink"));

		// The order is @mportant!
		if (isUpdateNeedAttr("text")) {
			// Text comes after fontStyle and detectLink because setText reads the fields those
			// set.
			setText(parseLayoutAttrScript("text"));
		}

		if (isUpdateNeedAttr("lineSpace")) {
			// Runs after text because its auto multi-line check reads the stored text attribute.
			setLineSpace(parseLayoutAttrScript("lineSpace"));
		}

		// Listeners are bound unless call type bit 4 is set.
		if ((getFunctionCallType() & 4) == 0) {
			bindViewListeners(getCtrlView());
		}
	}

	/**
	 * The raw string is stored, while the fitter receives the parsed pixel size cut to an int.
	 */
	public void setMinFontSize(String val)
	{
		int prevLineCount = getCtrlView().getLineCount();

		setAttrValue("minFontSize", val);
		getCtrlView();
		if (getFontFit() != null) {
			float fontSize = UnitConverter.parseSize(val, this);
			getFontFit().setMinTextSize((int)fontSize);
		}

		relayoutIfLineCountChanged(prevLineCount);
	}

	public void setMultiLine(String val)
	{
		int prevLineCount = getCtrlView().getLineCount();

		// The value is normalized before storing so applyMultiLine's exact "true"/"false"
		// comparison can match it.
		setAttrValue("multiLine", MOMLMisc.normalizeBooleanString(val));
		applyMultiLine();

		relayoutIfLineCountChanged(prevLineCount);
	}

	public void setPressedTextColor(String color)
	{
		styleHelper.setPressedTextColor(color);
	}

	/**
	 * Reports the use through the context's error channel but still applies the value;
	 * Boolean.parseBoolean treats anything other than "true" in any case as false.
	 */
	@Deprecated
	public void setSingleLine(String val)
	{
		if (val == null) return;

		int prevLineCount = getCtrlView().getLineCount();

		getMomlContext().setError("deprecated", null,
				"\"" + uiElement.getName() + ".singleLine\" is deprecated, use \"multiLine\".");
		try {
			getCtrlView().setSingleLine(Boolean.parseBoolean(val));
		} catch (Exception e) {
			GatedLog.logError("LABEL", e.getMessage());
		}
		relayoutIfLineCountChanged(prevLineCount);
	}

	public void setText(String textStr)
	{
		if (textStr == null) return;

		// The stored attribute keeps the text without the U+FEFF padding added below.
		setAttrValue("text", textStr);

		int prevLineCount = getCtrlView().getLineCount();

		//text가 있을경우만 맨끝에 글자를 더한다.(\ufeff).
		if (textStr.length() > 0 && padsTextWithFeff()) {
			textStr += "\ufeff";
		}

		// Underline takes precedence; with detectLinks also on, the SpannableString still allows
		// the link spans to be replaced further down.
		if (underlined) {
			SpannableString content = new SpannableString(textStr);
			content.setSpan(new UnderlineSpan(), 0, textStr.length(), 0);
			getCtrlView().setText(content, TextView.BufferType.SPANNABLE);

		} else if (detectLinks) {
			getCtrlView().setText(textStr, TextView.BufferType.SPANNABLE);

		} else {
			getCtrlView().setText(textStr);
		}

		// for auto multi-line (interface - getLineCount())
		if (initialUpdated == true) {
			applyMultiLine();
			relayoutIfLineCountChanged(prevLineCount);
		}

		if (detectLinks) {
			// detectLinks를 켜서 등록된 UrlSpan을 우리의 UrlSpan으로 바꿔준다.
			String linkAction = getAttrValue("onClickLink");

			// The cast depends on the spannable buffer chosen above whenever detectLinks is true.
			Spannable s = (Spannable)getCtrlView().getText();
			URLSpan[] spans = getCtrlView().getUrls();
			for (URLSpan span : spans) {
				int start = s.getSpanStart(span);
				int end = s.getSpanEnd(span);
				s.removeSpan(span);
				// Each link keeps its exact range but now carries the onClickLink action and this
				// label.
				s.setSpan(new MOMLURLSpan(span.getURL(), linkAction, this), start, end, 0);
			}
		}
	}

	public void setTextAlign(String align)
	{
		// The attribute is stored only when applyGravity accepts the alignment, so a rejected
		// value leaves the old one recorded.
		if (applyGravity(align, getCtrlView())) {
			setAttrValue("textAlign", align);
		}
	}

	public void setTextColor(String color)
	{
		styleHelper.setTextColor(color);
	}


	/**
	 * The first matching token in the order below wins, so "number|password" gives the number
	 * class with no masking. "none" only removes any key listener and leaves the input type as it
	 * was.
	 */
	public void setTextFormat(String val)
	{
		setAttrValue("textFormat", val);

		// Order is IMPORTANT!!
		if (MOMLMisc.containsParam(val, "number"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if (MOMLMisc.containsParam(val, "password") ||
				MOMLMisc.containsParam(val, "textPassword"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The transformation method masks the shown characters; the input type alone does not
			// change how the label draws its text.
			getCtrlView().setTransformationMethod(new PasswordTransformationMethod());
		}
		else if (MOMLMisc.containsParam(val, "numberPassword"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			getCtrlView().setTransformationMethod(new PasswordTransformationMethod());
		}
		else if (MOMLMisc.containsParam(val, "phone"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else if (MOMLMisc.containsParam(val, "email"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		else if (MOMLMisc.containsParam(val, "url"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_URI);
		}
		else if (MOMLMisc.containsParam(val, "phone"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else if (MOMLMisc.containsParam(val, "phone"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else if (MOMLMisc.containsParam(val, "text"))
		{
			getCtrlView().setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else if (MOMLMisc.containsParam(val, "textCapCharacters"))
		{
			getCtrlView().setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}
		else if (MOMLMisc.containsParam(val, "textCapWords"))
		{
			getCtrlView().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		}
		else if (MOMLMisc.containsParam(val, "none"))
		{
			if (getCtrlView().getKeyListener() != null)
			{
				getCtrlView().setKeyListener(null);
			}
		}
	}

	/**
	 * Offset and radius scale with the current text size at one twentieth, with a floor of 1px: a
	 * 40px font gives 2 and a 14px font gives 1. Because this reads the current size, it must run
	 * after setFontSize, as it does in setMOMLAttribute. An empty value clears the shadow.
	 */
	public void setTextShadow(String color)
	{
		if (color == null) return;

		setAttrValue("textShadow", color);

		int prevLineCount = getCtrlView().getLineCount();

		if (MOMLMisc.isNotEmpty(color)) {
			int shadowColor = MOMLColor.parseColor(color);
			float dx, dy, radius;
			dx = dy = radius = Math.max(getCtrlView().getTextSize() / 20.0f, 1.0f);
			getCtrlView().setShadowLayer(radius, dx, dy, shadowColor);

		} else {
			getCtrlView().setShadowLayer(0, 0, 0, 0);
		}
		relayoutIfLineCountChanged(prevLineCount);
	}

	/**
	 * Stores the rounded-corner drawable under its key, then sets the view background from
	 * defaultDrawable rather than from the drawable just received, and records the path for that
	 * key.
	 */
	@Override
	public void updateImage(String key, Drawable dr, String path)
	{
		super.setImageByKey(key, super.roundCornerImage(dr));

		getImgView().setBackgroundDrawable(defaultDrawable);
		super.setImagePath(key, path);
	}

}
