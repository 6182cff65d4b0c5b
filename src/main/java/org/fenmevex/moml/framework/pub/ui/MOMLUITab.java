/*
 * Builds one tab of a tab bar: a frame layout holding an image view, whose background is a state
 * selector, and an optional centred label. setMOMLAttribute creates the image view before the
 * label, so the label is drawn on top, and updateImage relies on that image view already existing.
 * A click first reports the tab's index to the listener and then fires the element's onClick
 * event. Selection is passed to the image view so that its selector can show the checked drawable.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.StateDrawableBuilder;
import org.fenmevex.moml.core.framework.TabClickListener;
import org.fenmevex.moml.core.framework.UnitConverter;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLUITab extends BaseControlLayout implements View.OnClickListener {
	private ImageView img = null;
	private TabClickListener tabClickListener = null;
	private TextView textView;
	private int defaultState = 0;
	/**
	 * The value handed to the listener on a click, so the bar can tell which tab was pressed.
	 */
	private int index = 0;
	/**
	 * Mirrors the last value given to setSelected, whether that value went to the image view or to
	 * the layout.
	 */
	private boolean selected = false;
	private boolean pressed = false;
	private String textAlign;
	/**
	 * 생성자
	 * @param context context
	 * @param parentLayout 부모 FrameLayout
	 * @param uiElem rawData
	 * @param tabCallback 탭 클릭 리스너
	 * @param tabIndex 탭 인덱스
	 */
	public MOMLUITab(MOMLContext context, MOMLUIFrameLayout parentLayout,
			ElementBuilder uiElem, TabClickListener tabCallback, int tabIndex) {
		super(context, parentLayout, uiElem);
		
		// With a null element, no listener is stored and the index stays 0.
		if (uiElem != null) {
			setTabClickListener(tabCallback);
			index = tabIndex;
		}
	}

	/**
	 * 이미지뷰를 생성한다.
	 * @param defaultImg
	 * @param pressedImg
	 * @param checkedImg
	 * @param pressedCheckedImg
	 */
	private void addImageView(String defaultImg, String pressedImg,
			String checkedImg, String pressedCheckedImg) {
		// The view starts with no drawable; updateImage later gives it the selector background.
		img = new ImageView(getWindowContext());
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(img);
	}

	private void addTextView(String text) {
		// Without a text attribute no label is created, and setText and applyTextFontSize then do
		// nothing.
		if (text == null) return;
		textView = new TextView(getWindowContext());
		addView(textView);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);		
	}

	private void applyTextFontSize(String fontSize) {
		if (fontSize != null && textView != null) {
			float fontSizePx = UnitConverter.parseSize(fontSize, this);
			// A result of -1 is taken to mean no usable size, so the label keeps its default text
			// size.
			if (fontSizePx != -1) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);
			}
		}
	}


	/**
	 * 이미지뷰와 텍스트뷰를 생성하고 Attribute를 바인딩 한다.
	 */
	@Override
	protected void setMOMLAttribute() {
		// The base attributes are bound before the child views are created.
		super.setMOMLAttribute();

		addImageView(getAttrValue("defaultImg"),
				getAttrValue("pressedImg"),
				getAttrValue("checkedImg"),
				getAttrValue("pressedCheckedImg"));
		
		addTextView(getAttrValue("text"));
		applyTextFontSize(getAttrValue("fontSize"));
		setTextAlign(getAttrValue("textAlign"));
		// The whole tab, not only the image or the label, receives clicks.
		setOnClickListener(this);
	}

	/**
	 * Hands the click to the tab bar, which selects this tab, then runs the tab's onClick.
	 */
	public void onClick(View v) {
		tabClickListener.onUIClick(index);
		fireEvent("onClick");
	}

	/**
	 * 부모뷰에서는 setSelected를 사용하지 않도록 제어함.<br>
	 * 현재 엘리먼트 안에있는 image를 selected상태로 바꾼다.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		// Before setMOMLAttribute has created the image, selection goes to the layout itself;
		// after that it goes only to the image.
		if (img == null) {
			super.setSelected(isSelected);
		} else {
			img.setSelected(isSelected);
		}
		selected = isSelected;
	}
	public boolean getSelected() {
		return selected;
	}
	
	public void setTabClickListener(TabClickListener tabCallback) {
		tabClickListener = tabCallback;
	}

	public ImageView getImg() {
		return img;
	}
	
	public void setText(String text) {
		if (textView == null || text == null) return;
		textView.setText(text);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setTextAlign(String textAlign) {
		if (textAlign == null) return;
		this.textAlign = textAlign;
		applyGravity(textAlign, textView);
	}

	@Override
	protected String getDefaultAttrValue(String attrName) {
		// Gives no default for any attribute.
		return null;
	}

	@Override
	public void updateImage(String key, Drawable defaultDrawable, String value) {
		super.setImageByKey(key, defaultDrawable);
		// The selector is rebuilt from all four state drawables on every call, so changing one
		// image refreshes the whole state list.
		StateListDrawable stateDrawable = new StateDrawableBuilder().createSelectorDrawable(this.defaultDrawable, pressedDrawable, checkedDrawable, pressedCheckedDrawable);
		img.setBackgroundDrawable(stateDrawable);
		super.setImagePath(key, value);
	}
	
}
