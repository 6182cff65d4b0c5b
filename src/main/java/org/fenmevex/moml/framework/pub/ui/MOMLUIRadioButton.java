package org.fenmevex.moml.framework.pub.ui;

import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.RadioButtonClickListener;
import org.fenmevex.moml.core.framework.RadioGroupRegistry;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * RADIO node. Buttons with the same "group" attribute form one group in the context's
 * RadioGroupRegistry: selecting one checks it and unchecks the others.
 */
public class MOMLUIRadioButton extends BaseControlLayout {

	public static ObjectApiInfo objApiInfo;

	/** Position in the group, given by the registry. */
	public int mIndex = 0;
	/** Registry of the group, set when the button joins it. */
	public RadioGroupRegistry mRadioEventUIListener;

	private String group;

	public MOMLUIRadioButton(MOMLContext context, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(context, parent, element);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("RADIO", "1.1.0", "1.0.0", "",
					MOMLUIRadioButton.class.getSuperclass());
			objApiInfo.registerProperty("selected", null, "1.1.0", "1.1.0", "");
			objApiInfo.registerProperty("text", null, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	@Override
	protected String getDefaultAttrValue(String key) {
		if (key.equals("selected")) {
			return "false";
		}
		return super.getDefaultAttrValue(key);
	}

	@Override
	public RadioButton getCtrlView() {
		if (ctrlView == null) {
			ctrlView = new RadioButton(getWindowContext());
			ctrlView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			ctrlView.setOnClickListener(new RadioButtonClickListener(this));
			getBaseGroupView().addView(ctrlView);
		}
		return (RadioButton) ctrlView;
	}

	@Override
	protected void setMOMLAttribute() {
		getCtrlView();
		super.setMOMLAttribute();

		if (isUpdateNeedAttr("group")) {
			String newGroup = parseLayoutAttrScript("group");
			if (newGroup == null) {
				newGroup = "";
			}
			if (group != null && mRadioEventUIListener != null) {
				mRadioEventUIListener.removeButton(group, this);
			}
			group = newGroup;
			getMomlContext().getRadioManager().addButton(group, this);
		}
		if (isUpdateNeedAttr("text")) {
			setText(parseLayoutAttrScript("text"));
		}
		if (isUpdateNeedAttr("selected")) {
			setSelected(MOMLMisc.toBoolean(parseLayoutAttrScript("selected")));
		}
	}

	public String getText() {
		return getCtrlView().getText().toString();
	}

	public void setText(String text) {
		if (text == null) {
			return;
		}
		setAttrValue("text", text);
		getCtrlView().setText(text);
	}

	public String getSelected() {
		return getCtrlView().isChecked() ? "true" : "false";
	}

	/**
	 * Selecting goes through the group, which unchecks the other buttons. Clearing touches only
	 * this button.
	 */
	@Override
	public void setSelected(boolean selected) {
		if (selected && mRadioEventUIListener != null) {
			mRadioEventUIListener.onEvent(group, mIndex);
		} else {
			setChecked(selected);
			setAttrValue("selected", String.valueOf(selected));
		}
	}

	public void setChecked(boolean checked) {
		getCtrlView().setChecked(checked);
	}

	@Override
	public void remove() {
		if (mRadioEventUIListener != null) {
			mRadioEventUIListener.removeButton(group, this);
		}
		super.remove();
	}
}
