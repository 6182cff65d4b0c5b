/*
 * An editable text control built on the label control: it lazily creates an Android EditText,
 * attaches touch, text-change and focus listeners to it, and maps layout attributes such as
 * placeholder, language, return-key type, enable, maxLength and focused onto that field.
 * setMOMLAttribute applies these after the superclass, and requests focus last, once the enabled
 * state is set. The UI manager shared through the context tracks which edit field is focused and
 * what keyboard margin to use; updateKeyboardMargin sets both when focus arrives by touch, by
 * focus change or through setMomlFocused. Most setters also record the applied value with
 * setAttrValue, so later attribute reads return it.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.fenmevex.moml.core.framework.EditTextActionListener;
import org.fenmevex.moml.core.framework.EditTextFocusListener;
import org.fenmevex.moml.core.framework.EditTextWatcher;
import org.fenmevex.moml.core.framework.EditTextTouchListener;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.MOMLUIManager;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.util.MOMLColor;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIEditText extends MOMLUILabel {

	// Applies the maxLength attribute as a length filter on the edit field.
	private void applyMaxLength(String maxLength) {

		// The raw value is recorded even when empty. A non-empty value such as "10" installs a
		// LengthFilter of 10, so input past ten characters is dropped; an empty value clears the
		// limit.
		setAttrValue("maxLength",maxLength);
		if ( MOMLMisc.isNotEmpty(maxLength) ) {
			// The whole filter array is replaced, so any other filter on the field is dropped.
			getCtrlView().setFilters( new InputFilter[]{ new InputFilter.LengthFilter( MOMLMisc.toInt(maxLength) ) } );
		} else {
			getCtrlView().setFilters(new InputFilter[] {});
		}
	}

	
	// Registers this field as the focused edit text and applies the scaled keyboard margin.
	private void updateKeyboardMargin(){
		MOMLUIManager uiManager = getMomlContext().getUIManager();
		
		// Work is done only when focus moves to a different field, so repeated touches on the same
		// field do not recompute the margin.
		if ( uiManager.getFocusedEditText() != ctrlView ){
			uiManager.setFocusedEditText((EditText)ctrlView);
			float kbCorrect = MOMLMisc.toFloat(getAttrValue("keyboardMargin"));
			// The margin is scaled by the parent's height ratio and then truncated by the int
			// cast, e.g. 25 with a ratio of 1.3 gives 32.5 and then 32; a margin of 0 stays 0.
			kbCorrect = (kbCorrect != 0) ? (kbCorrect * getParentHeightRatio()) : kbCorrect;
			
		    uiManager.setKeyboardMargin((int) kbCorrect);
		    
		}
	}

	// Used by the touch and focus listeners.
	public static void updateKeyboardMarginOf(MOMLUIEditText editText) {
		editText.updateKeyboardMargin();
	}

	// Applies the enable attribute to the edit field.
	private void applyEnable(String enable) {
		setAttrValue("enable",enable);
		// Only the exact string "false" disables; "False", "no" or any other text leaves the field
		// enabled.
		boolean isEnable = !(enable.equals("false"));
		
		// All four flags are set together, so a disabled field can take neither clicks nor focus
		// by touch or navigation.
		getCtrlView().setClickable(isEnable);
		getCtrlView().setEnabled(isEnable);
		getCtrlView().setFocusable(isEnable);
        getCtrlView().setFocusableInTouchMode(isEnable);
	}

	public static ObjectApiInfo objApiInfo = null;
	/**
	 * The registry is built on the first call and cached in the static field for every later call.
	 * "placeHolder" is paired with "placeholder", and "focused" with "MomlFocused", the name
	 * behind getMomlFocused and setMomlFocused.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if(MOMLUIEditText.objApiInfo == null) {
			MOMLUIEditText.objApiInfo = ObjectApiInfo.createObjectApiInfo("EDIT", "1.1.6", "1.0.0", "", MOMLUIEditText.class.getSuperclass());
			
			MOMLUIEditText.objApiInfo.registerMethod( "setHint", null, 1, "1.0.0", "1.0.0", "1.1.1" );
			MOMLUIEditText.objApiInfo.registerMethod( "getLineCount", null, 0, "1.0.0", "1.0.0", "1.1.1" );

			MOMLUIEditText.objApiInfo.registerProperty("placeHolder", "placeholder", "1.1.1", "1.1.1", "1.1.2");
			MOMLUIEditText.objApiInfo.registerProperty("placeholder", null, "1.1.2", "1.1.2", "");
			MOMLUIEditText.objApiInfo.registerProperty("placeholderColor", null, "1.1.6", "1.1.6", "");
			
			MOMLUIEditText.objApiInfo.registerProperty("onReturnKey", null, "1.1.4", "1.1.4", "");
			MOMLUIEditText.objApiInfo.registerProperty("returnKeyType", null, "1.1.4", "1.1.4", "");

			MOMLUIEditText.objApiInfo.registerProperty("focused", "MomlFocused", "1.1.4", "1.1.4", "");
	
			MOMLUIEditText.objApiInfo.registerMethod( "setSelection", null, 2, "1.0.0", "1.0.0", "1.1.1" );
		}
		return MOMLUIEditText.objApiInfo;
	}
	
	public MOMLUIEditText(MOMLContext ctx, MOMLUIFrameLayout parent, ElementBuilder uiElement)	{
		super(ctx, parent, uiElement);	
	}

	
    @Override
    protected String getDefaultAttrValue(String name)
    {
        // These defaults apply when the attribute is absent; for example "unspecified" makes
        // setReturnKeyType clear the IME action.
        if (name.equals("placeholder")) return "";              
        if (name.equals("language")) return "";     
        if (name.equals("enable")) return "true";               
        if (name.equals("textFormat")) return "text";               
        if (name.equals("returnKeyType")) return "unspecified";
        if (name.equals("onReturnKey")) return "";
        if (name.equals("returnKeyText")) return "";
        if (name.equals("focused")) return "false";
        
        return super.getDefaultAttrValue(name);
    }
	
	@Override
	public EditText getCtrlView() {
		// The view is created on the first call and added to this layout; every other method
		// reaches the field through here, so it always exists before use.
		if(ctrlView == null) {
			ctrlView = new EditText(getWindowContext());
			// An empty filter array means no length limit until applyMaxLength sets one.
			getCtrlView().setFilters(new InputFilter[0]);
			ctrlView.setScrollContainer(false);
			
			// The listeners receive this control, so they can call updateKeyboardMarginOf when the
			// field is touched or focused.
			ctrlView.setOnTouchListener(new EditTextTouchListener(MOMLUIEditText.this));
			getCtrlView().addTextChangedListener(new EditTextWatcher(MOMLUIEditText.this));
			
			getCtrlView().setOnFocusChangeListener(new EditTextFocusListener(MOMLUIEditText.this));
			addView(ctrlView);
		}
		return (EditText)ctrlView;
	}
	
	@Override
	public int getLineCount() {
		return getCtrlView().getLineCount();
	}
	
	public boolean getMomlFocused() {
		return getCtrlView().isFocused();
	}
	
	public void setHint(String hint) {
		// Null is ignored, and unlike setPlaceholder the hint is not recorded as an attribute.
		if (hint == null)
			return;
		getCtrlView().setHint(hint);
	}
	
	public void setLanguage(String language) {
		if(MOMLMisc.isNotEmpty(language)) {
			setAttrValue("language",language);
			// For "english" with textFormat "text", the input type becomes text with the
			// visible-password variation; other text formats keep their input type.
			if(language.equals("english")) {
				if(getAttrValue("textFormat").equals("text")) {
					getCtrlView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				getCtrlView().setPrivateImeOptions("defaultInputmode=english;");
			}else if(language.equals("korean")) {
				getCtrlView().setPrivateImeOptions("defaultInputmode=korean;");
			}else {
				// Any other language passes through unchanged, e.g. "japanese" gives
				// "defaultInputmode=japanese;".
				getCtrlView().setPrivateImeOptions("defaultInputmode="+language+";");
			}
		}else {
			// A null or empty language is not recorded, and the IME option is set with an empty
			// mode.
			getCtrlView().setPrivateImeOptions("defaultInputmode=;");
		}
	}

	@Override
	protected void setMOMLAttribute(){
		super.setMOMLAttribute();
		// The deprecated names are copied first, so that the reads below see values written under
		// the old names.
		copyDeprecatedAttr("inputOption", "returnKeyType");
		copyDeprecatedAttr("placeHolder", "placeholder");
	    
		setPlaceholder( parseLayoutAttrScript("placeholder"));
		setPlaceholderColor(parseLayoutAttrScript("placeholderColor"));
		setLanguage(getAttrScriptResult("language"));
		setReturnKeyType(parseLayoutAttrScript("returnKeyType"));
		setOnReturnKey(parseLayoutAttrScript("onReturnKey"));
		
		applyEnable(getAttrScriptResult("enable"));
		applyMaxLength( getAttrScriptResult("maxLength") );
		// A focused value that cannot be parsed counts as false.
		setMomlFocused( MOMLMisc.toBooleanOr(parseLayoutAttrScript("focused"), false) );
	}
	
	
	
	public void setMomlFocused(boolean state) {
		if ( state ) {
			// requestFocus returns false when the field cannot take focus, for example after
			// enable="false"; then neither the margin nor the keyboard is touched.
			if (getCtrlView().requestFocus())	{
				InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				updateKeyboardMargin();
				// The flag 1 is InputMethodManager.SHOW_IMPLICIT.
				inputMgr.showSoftInput( getCtrlView(), 1);
			}
		}
		else {
			if(getCtrlView().isFocused())
				getCtrlView().clearFocus();
				
		}
	}

	public void setOnReturnKey(String code) {
		setAttrValue("onReturnKey", code);
		// The action listener is attached only for non-empty code.
		if ( MOMLMisc.isNotEmpty(code) ) {
			getCtrlView().setOnEditorActionListener( new EditTextActionListener(MOMLUIEditText.this));
		}
	}
	
	public void setPlaceholder(String text) {
        setAttrValue("placeholder", text);
        getCtrlView().setHint(text);
	}
	
	public void setPlaceholderColor(String colorStr) {
		// A string that is not a colour is ignored and not recorded.
		if(MOMLColor.isColor(colorStr)){
	        setAttrValue("placeholderColor", colorStr);
			getCtrlView().setHintTextColor( MOMLColor.parseColor(colorStr) );
		}
	}
	
	
	public void setReturnKeyType(String keyType) {
        setAttrValue("returnKeyType", keyType);
		EditText tv = getCtrlView();
		
		// An unrecognised key type is recorded but leaves the IME options as they were.
		if(keyType.equals("default") || keyType.equals("unspecified")) {
			tv.setImeOptions(EditorInfo.IME_NULL);
		} else if(keyType.equals("done")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else if(keyType.equals("go")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_GO);
		} else if(keyType.equals("next")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		} else if(keyType.equals("none")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_NONE);
		} else if(keyType.equals("search")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		} else if(keyType.equals("send")) {
			tv.setImeOptions(EditorInfo.IME_ACTION_SEND);
		}
		
		// Toggling enabled state makes the IME pick up the new options.
		if( tv.isFocused() && tv.isEnabled() ) {
			tv.setEnabled(false);
			tv.setEnabled(true);
		}
	}
	
	public void setSelection(int start, int end) {
		// A negative start or a start past the end is ignored.
		if( start > end || start < 0) return;

		// Both ends are clamped to the text length: for "hello" (5 characters), (2, 9) becomes (2,
		// 5) and (7, 9) becomes (5, 5), a caret at the end.
		int selectionStart = (getCtrlView().getText().toString().length() < start)	?  getCtrlView().getText().toString().length() : start;
		int selectionEnd   = (getCtrlView().getText().toString().length() < end)	?  getCtrlView().getText().toString().length() : end;
		
		getCtrlView().setSelection(selectionStart, selectionEnd);
	}

}
