package org.fenmevex.moml.framework.pub.ui;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ProgressBarControl;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;

/**
 * PROGRESSBAR node: a bar of progress out of max, drawn by MOMLUIBaseProgressBar through
 * ProgressBarControl. Unlike SLIDER it takes no touch.
 */
public class MOMLUIProgressBar extends BaseControlLayout {
	public static ObjectApiInfo objApiInfo;
	private ProgressBarControl progressBar;
	private String style;

	public MOMLUIProgressBar(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder momlElement) {
		super(context, parent, momlElement);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("PROGRESSBAR", "1.1.2", "1.0.2", "",
					MOMLUIProgressBar.class.getSuperclass());
			objApiInfo.registerProperty("progress", null, "1.0.2", "1.0.2", "");
			objApiInfo.registerProperty("max", null, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	@Override
	protected String getDefaultAttrValue(String value) {
		if (value.equals("style")) {
			return "android";
		} else {
			return super.getDefaultAttrValue(value);
		}
	}

	/**
	 * Built on first use with the style known at that moment.
	 */
	public ProgressBarControl getProgressBar() {
		if (progressBar == null) {
			progressBar = new ProgressBarControl(this, style);
		}
		return progressBar;
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		// Only exactly "iOS" selects the ios images.
		style = "iOS".equals(getAttrValue("style")) ? "iOS" : "android";

		// max defaults to 100 and progress to 0. Non-numeric text throws NumberFormatException.
		String max = parseLayoutAttrScript("max");
		String progress = parseLayoutAttrScript("progress");
		getProgressBar().setMax2(max == null || max.equals("") ? 100 : Integer.parseInt(max));
		getProgressBar().setProgress2(progress == null || progress.equals("") ? 0 : Integer.parseInt(progress));

		setProgressImg(parseLayoutAttrScript("progressImg"));
	}

	public int getMax() {
		return getProgressBar().getMax2();
	}

	public int getProgress() {
		return getProgressBar().getProgress2();
	}

	public void setMax(int max) {
		if (getProgressBar().setMax2(max)) {
			setAttrValue("max", String.valueOf(max));
		}
	}

	public void setProgress(int progress) {
		if (getProgressBar().setProgress2(progress)) {
			setAttrValue("progress", String.valueOf(progress));
		}
	}

	/**
	 * Stored always, applied only when it is a colour.
	 */
	public void setProgressImg(String imgPath) {
		setAttrValue("progressImg", imgPath);
		if (MOMLColor.isColor(imgPath)) {
			getProgressBar().setProgressColor(MOMLColor.parseColor(imgPath));
		}
	}
}
