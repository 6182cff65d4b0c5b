/*
 * Drop-down control whose items come from a data source. setDataSource walks every row, evaluates
 * valuePath and textPath with XPath, and keeps the results in two parallel lists that back an
 * adapter. The index attribute holds the selection: selectItem writes it, moves the Spinner,
 * copies the matching text and value into attributes, and fires onChange only when the index
 * changed. User picks arrive through onItemSelected and take the same path, and setMOMLAttribute
 * orders its steps so the lists exist before index, text and value are resolved.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.SpinnerArrayAdapter;
import org.fenmevex.moml.core.framework.UnitConverter;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOMLUISpinner
 *
 */
public class MOMLUISpinner extends BaseControlLayout implements AdapterView.OnItemSelectedListener {
	/**
	 * Entry i of values and texts describes the same row, and setDataSource rebuilds both lists
	 * together.
	 */
	private ArrayList values = new ArrayList();
	private ArrayList texts = new ArrayList();
	private ArrayAdapter adapter;
	/**
	 * Parsed text color and font size, read back through the static getters at the end.
	 */
	private int textColor;
	private float fontSize;

	/**
	 * Constructor of MOMLUISpinner
	 */
	public MOMLUISpinner(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuilder element) {
		super(momlContext, parent, element);
	}

	/**
	 * modText and modValue let callers keep an attribute they have just set, e.g. setText passes
	 * false for text so its own string is not overwritten. An out-of-range index such as the
	 * default -1 is still written and passed to setSelection, but text and value are left alone.
	 */
	private void selectItem(int index, boolean modText, boolean modValue) {
		int prevIndex = getIndex();

		setAttrValue("index", String.valueOf(index));
		getCtrlView().setSelection(index);

		if ((index >= 0) && (index < texts.size())) {
			if (modText) {
				String text = (String)texts.get(index);
				setAttrValue("text", text);
			}
			
			if (modValue) {
				String value = (String)values.get(index);
				setAttrValue("value", value);
			}
		}

		// When the Spinner reports the same position back through onItemSelected, prevIndex
		// already equals index, so onChange is not fired a second time.
		if (prevIndex != index){
			fireEvent("onChange");
		}
	}

	// ---------- init ----------
	public static ObjectApiInfo objApiInfo = null;
	public static ObjectApiInfo getObjectApiInfo() {
		// Built on the first call and cached in the static field, so the property registrations
		// run only once.
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("SPINNER", "1.1.2", "1.0.6", "",
					MOMLUISpinner.class.getSuperclass());
			
			objApiInfo.registerProperty("text", null, "1.1.2", "1.0.6", "");
			objApiInfo.registerProperty("index", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("value", null, "1.1.2", "1.1.2", "");
			objApiInfo.registerProperty("style", null, "1.1.2", "1.0.6", "");
			objApiInfo.registerProperty("title", null, "1.1.2", "1.0.6", "");
		}
		
		return objApiInfo;
	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) {
		if (attrName.equals("title")) {
			return "";
		} else if (attrName.equals("index")) {
			// -1 means no selection, so getText and getValue return null until an item is chosen.
			return "-1";
		} else if (attrName.equals("textColor")) {
			return "#000000";
		} else if (attrName.equals("fontSize")) {
			return "14";
		}
		
		return null;
	}

	// ---------- instance ----------
	@Override
	protected void initUIObject() {
		super.initUIObject();

	}

	// ---------- get/set ----------
	@Override
	public Spinner getCtrlView() {
		// Created on first access, filled to the layout and added as a child, so every caller gets
		// the same Spinner.
		if (ctrlView == null) {
			ctrlView = new Spinner(getWindowContext());

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			ctrlView.setLayoutParams(layoutParams);
			this.addView(ctrlView);
		}

		return (Spinner)ctrlView;
	}

	@Override
	public View getImgView() {
		return getCtrlView();
	}

	public int getIndex() {
		return MOMLMisc.toInt(getAttrValue("index"));
	}

	public String getText() {
		int index = getIndex();
		if ((index >= 0) && (index < texts.size())) {
			return (String)texts.get(index);
		} else {
			return null;
		}
	}

	public String getValue() {
		int index = getIndex();
		if ((index >= 0) && (index < values.size())) {
			return (String)values.get(index);
		} else {
			return null;
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long rowId) {
		// User picks go through setIndex so that text, value and onChange stay in step with the
		// index attribute.
		this.setIndex(position);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		Log.d("MOMLUISpinner", "onNothingSelected");
	}

	/** @deprecated use "onChanged" instead */
	@Deprecated
	public void saveFuncName(CallContext callContext, String callBackName) {
		getMomlContext().setError("deprecated", null, "\"SPINNER.saveFuncName(1)\" is deprecated, use \"onChanged(2)\".");
	}

	@Override
	public void setDataSource(CallContext callContext, String dataSource) {
		super.setDataSource(callContext, dataSource);
		XpathManager xpathManager = new XpathManager();
		texts.clear();
		values.clear();
		
		// With no resolved data source the lists stay cleared and no adapter is built.
		if (dataSourceId2 == null) {
			return;
		}

		int dataSourceCount = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId2);

		String valuePath = getAttrValue("valuePath");
		String textPath = getAttrValue("textPath") ;
		for (int ii = 0; ii < dataSourceCount; ++ii) {
			xpathManager.setCurrentRow(getMomlContext().getId(), dataSourceId2, ii);
			String value = "";
			String text = "";

			if (MOMLMisc.isNotEmpty(valuePath)) {
				value = xpathManager.xpathEvaluate(getMomlContext().getId(), valuePath);
			}

			if (MOMLMisc.isNotEmpty(textPath)) {
				text = xpathManager.xpathEvaluate(getMomlContext().getId(), textPath);
			}

			// When only one path is given, its result fills both lists, e.g. valuePath "code"
			// alone on a row whose code is "A1" gives value "A1" and text "A1"; with neither path
			// both are "".
			if (MOMLMisc.isNotEmpty(valuePath) && !MOMLMisc.isNotEmpty(textPath)) {
				text = value;
			}

			if (MOMLMisc.isNotEmpty(textPath) && !MOMLMisc.isNotEmpty(valuePath)) {
				value = text;
			}

			// Null XPath results become "" so the equals calls in setText and setValue never meet
			// a null entry.
			if (value == null) { value = ""; }
			if (text == null) { text = ""; }				
		
			values.add(value);
			texts.add(text);
		}
		
		adapter = new SpinnerArrayAdapter(this, getWindowContext(), android.R.layout.simple_spinner_item, texts);
		
		String style = getAttrValue("style");
		if( style != null && style.equals("comboBox") )
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		else
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		
		getCtrlView().setAdapter(adapter);
		getCtrlView().setOnItemSelectedListener(this);


		// Reapplies an index that was set earlier to the new adapter when it is below the new item
		// count.
		int index = MOMLMisc.toInt(getAttrValue("index"));
		if (index < values.size()) {
			getCtrlView().setSelection(index);
		}

	}

	public void setFontSize(String fontSize) {
		float fontSizeValue = UnitConverter.parseSize(fontSize, this);

		// A result of -1 from parseSize marks an unusable size, and then the attribute and stored
		// size stay as they were.
		if (fontSizeValue != -1) {
			setAttrValue("fontSize", fontSize);
			this.fontSize = fontSizeValue;
			// The adapter is null until the first data source is loaded, so only later changes
			// trigger a redraw.
			if( adapter != null )
				adapter.notifyDataSetChanged();
		}
	}

	public void setIndex(int index) {
		selectItem(index, true, true);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		//Deprecated attributes
		copyDeprecatedAttr("selected", "index");
		copyDeprecatedAttr("prompt", "title");
		copyDeprecatedAttr("dataValue", "valuePath");
		copyDeprecatedAttr("fontColor", "textColor");

		parseLayoutAttrScript("style");

		String title = parseLayoutAttrScript("title");
		setTitle(title);

		String fontSizeAttr = parseLayoutAttrScript("fontSize");

		setFontSize(fontSizeAttr);

		String colorAttr = parseLayoutAttrScript("textColor");
		setTextColor(colorAttr);

		// The data source is loaded before index, text and value because all three look up the
		// lists it builds; text and value come last and override the index when they match an
		// item.
		String dataSourceAttr = getAttrValue("dataSource");
		setDataSource(new CallContext(this), dataSourceAttr);

		String indexAttr = parseLayoutAttrScript("index");
		setIndex(MOMLMisc.toInt(indexAttr));
		
		String textAttr = parseLayoutAttrScript("text");
		if (MOMLMisc.isNotEmpty(textAttr)) {
			setText(textAttr);
		}

		String valueAttr = parseLayoutAttrScript("value");
		if (MOMLMisc.isNotEmpty(valueAttr)) {
			setValue(valueAttr);
		}
	}

	public void setText(String text) {
		setAttrValue("text", text);

		if ((texts == null) || (texts.size() == 0)) {
			return;
		}

		int count = texts.size();
		for (int ii = 0; ii < count; ++ii) {
			// Text matches are tried first, then value matches, e.g. setText("A1") with no item
			// text "A1" but an item value "A1" selects that item. With no match the text attribute
			// is stored and the selection is left unchanged.
			if (((String)texts.get(ii)).equals(text)) {
				selectItem(ii, false, true);
				return;
			}
		}

		count = values.size();
		for (int ii = 0; ii < count; ++ii) {
			if (((String)values.get(ii)).equals(text)) {
				selectItem(ii, false, true);
				return;
			}
		}
	}

	public void setTextColor(String textColor) {
		if (MOMLColor.isColor(textColor)) {
			this.textColor = MOMLColor.parseColor(textColor);
			setAttrValue("textColor", textColor);
			if( adapter != null )
				adapter.notifyDataSetChanged();
		}
	}

	public void setTitle(String title) {
		setAttrValue("title", title);
		getCtrlView().setPrompt(title);
	}

	public void setValue(String value) {
		setAttrValue("value", value);

		if ((values == null) || (values.size() == 0)) {
			return;
		}

		int count = values.size();
		for (int ii = 0; ii < count; ++ii) {
			// Only values are searched; the matching item's text is copied into the text attribute
			// while the value stays as given.
			if (((String)values.get(ii)).equals(value)) {
				selectItem(ii, true, false);
				return;
			}
		}
	}

	// accessors used by the list adapter
	public static float getFontSize(MOMLUISpinner spinner){
		return spinner.fontSize;
	}
	
	public static int getTextColor(MOMLUISpinner spinner) {
		return spinner.textColor;
	}

}
