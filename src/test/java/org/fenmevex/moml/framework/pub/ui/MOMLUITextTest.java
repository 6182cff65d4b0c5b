package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Text and buttons of a page: LABEL, EDIT, SRCVIEWBUTTON, STYLEBUTTON, SHAPEBUTTON and SHAPELABEL.
 * (BUTTON's onClick: MOMLScriptManagerTest.onClickSetsTheLabelText.)
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUITextTest extends StatusPage {

	@Test
	public void labelShowsItsStyledTextAndTheTextAScriptSets() throws Exception {
		MOMLUILabel label = load("<LABEL id=\"title\" layout=\"0,40,200,40\" text=\"Hello\" textColor=\"#FF0000\" fontSize=\"20\" fontStyle=\"bold\"/>", "title");
		TextView text = label.getCtrlView();
		assertEquals("Hello", text.getText().toString());
		assertEquals(0xFFFF0000, text.getCurrentTextColor());
		assertEquals(20f * label.getParentWidthRatio(), text.getTextSize(), 0.5f);
		assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

		context.getMomlView().getRoot().runScript("root.title.text = 'Bye'");

		assertEquals("Bye", text.getText().toString());
	}

	@Test
	public void underlinedLabelDetectingLinksTakesPlainText() throws Exception {
		MOMLUILabel label = load("<LABEL id=\"note\" layout=\"0,40,200,40\" text=\"Hello\" fontStyle=\"underline\" detectLink=\"true\"/>", "note");

		context.getMomlView().getRoot().runScript("root.note.text = 'Bye'; root.status.text = 'set'");

		assertEquals("Bye", label.getCtrlView().getText().toString());
		assertEquals("set", status());
	}

	@Test
	public void editHandsTypedTextToItsOnChangeAndRunsItsOnReturnKey() throws Exception {
		MOMLUIEditText edit = load("<EDIT id=\"name\" layout=\"0,40,200,40\" placeholder=\"your name\""
				+ " onChange=\"root.status.text = caller.text\" onReturnKey=\"root.status.text = 'sent ' + caller.text\"/>", "name");
		EditText field = edit.getCtrlView();
		assertEquals("your name", field.getHint().toString());

		field.setText("Kim");
		assertEquals("Kim", status());

		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("sent Kim", status());
	}

	@Test
	public void srcViewButtonShowsThePageSourceOverIt() throws Exception {
		File app = folder.getRoot();
		MOMLPages.write(app, "app.xml", "<MOML><APP><NAME name=\"test\" appFolder=\"test\"/><START url=\"page.xml\"/>"
				+ "<DEBUG embedSrcCopy=\"true\"/></APP></MOML>");
		MOMLPages.write(app, "page.xml", "<MOML><UILAYOUT><SRCVIEWBUTTON id=\"src\" layout=\"0,0,100,40\" text=\"source\" onClick=\"''\""
				+ " path=\"embed:/org_fenmevex_moml_framework/theme/androidTheme.xml\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = MOMLPages.loadApplicationInfo(app, "app.xml", "root.src");
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		MOMLUISrcViewButton button = (MOMLUISrcViewButton) context.findByMOMLViewForJni(null, "root.src");

		button.getCtrlView().performClick();

		EditText source = MOMLPages.find((ViewGroup) activity.getMomlView().getParent(), EditText.class);
		assertNotNull(source);
		assertTrue(source.getText().toString(), source.getText().toString().contains("Default theme of MOML apps"));
		// UP makes the source text larger
		float size = source.getTextSize();
		for (android.widget.Button b : MOMLPages.all((ViewGroup) activity.getMomlView().getParent(), android.widget.Button.class, new java.util.ArrayList<android.widget.Button>()))
			if ("UP".contentEquals(b.getText()))
				b.performClick();
		assertTrue(source.getTextSize() > size);
	}

	@Test
	public void styleButtonDrawsItsStyleBehindTheText() throws Exception {
		MOMLUIEffectButton button = load("<STYLEBUTTON id=\"ok\" layout=\"0,40,120,50\" text=\"OK\" style=\"round\" defaultImg=\"#3366CC\""
				+ " onClick=\"root.status.text = 'ok'\"/>", "ok");
		MOMLPages.waitUntil(() -> button.getCtrlView().getBackground() instanceof StateListDrawable, false);
		// the "round" style: the colour as a rounded shape under a gradient overlay
		LayerDrawable normal = (LayerDrawable) button.getCtrlView().getBackground().getCurrent();
		ShapeDrawable colour = (ShapeDrawable) normal.getDrawable(0);
		assertTrue(colour.getShape() instanceof RoundRectShape);
		assertEquals(0xFF3366CC, colour.getPaint().getColor());
		assertTrue(((ShapeDrawable) normal.getDrawable(1)).getPaint().getShader() instanceof LinearGradient);

		button.getCtrlView().performClick();
		assertEquals("ok", status());
	}

	@Test
	public void shapeButtonDrawsItsColourForEachStateAndRunsItsOnClick() throws Exception {
		MOMLUIShapeButton button = load("<SHAPEBUTTON id=\"go\" layout=\"0,40,120,50\" text=\"Go\" defaultImg=\"#3366CC\" pressedImg=\"#112244\""
				+ " roundValue=\"10\" onClick=\"root.status.text = 'go'\"/>", "go");
		MOMLPages.waitUntil(() -> button.getImgView().getBackground() instanceof StateListDrawable, false);
		assertTrue(String.valueOf(button.getImgView().getBackground()), button.getImgView().getBackground() instanceof StateListDrawable);

		button.getCtrlView().performClick();
		assertEquals("go", status());
	}

	@Test
	public void shapeLabelDrawsItsColourAsARoundedShapeOfItsSize() throws Exception {
		MOMLUIShapeLabel label = load("<SHAPELABEL id=\"tag\" layout=\"0,40,120,50\" text=\"new\" defaultImg=\"#FF0000\" roundValue=\"10\"/>", "tag");
		MOMLPages.waitUntil(() -> label.getImgView().getBackground() instanceof BitmapDrawable, false);
		BitmapDrawable shape = (BitmapDrawable) label.getImgView().getBackground();
		assertEquals(label.getWidth(), shape.getBitmap().getWidth());
		assertEquals(label.getHeight(), shape.getBitmap().getHeight());
		assertEquals("new", label.getCtrlView().getText().toString());
	}
}
