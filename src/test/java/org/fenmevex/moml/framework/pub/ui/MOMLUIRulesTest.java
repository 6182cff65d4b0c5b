package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the UI tags rest on: layout values and units, alignment, themes, attribute updates by
 * script, events, and a tag the framework does not know. The screen is 320 pixels wide, so a
 * design size 160 wide doubles every unitless value.
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;

	/** Loads a page of the given FUNCTION/THEMES items and UILAYOUT, and waits for readyId. */
	private void load(String items, String uiLayoutAttributes, String elements, String readyId) throws Exception {
		MOMLFragmentActivity activity = MOMLPages.loadApplication(folder.getRoot(),
				"<MOML>" + items + "<UILAYOUT " + uiLayoutAttributes + ">" + elements + "</UILAYOUT></MOML>", "root." + readyId);
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		MOMLPages.idle();
	}

	private MOMLUIFrameLayout view(String id) {
		return context.findByMOMLViewForJni(null, "root." + id);
	}

	private TextView text(String id) {
		return ((MOMLUILabel) view(id)).getCtrlView();
	}

	private String run(String script) {
		return context.getMomlView().getRoot().runScript(script);
	}

	/** left, top, width and height of the view in pixels. */
	private String bounds(String id) {
		View v = view(id);
		return v.getLeft() + "," + v.getTop() + "," + v.getWidth() + "," + v.getHeight();
	}

	@Test
	public void layoutValuesScaleFromTheDesignSizeUnlessInPixelsAndFollowTheViewBefore() throws Exception {
		load("", "portrait=\"160,235\"", "<LABEL id=\"a\" layout=\"10,20,50,30\" text=\"a\"/>"
				+ "<LABEL id=\"b\" layout=\"{prev.right},{prev.top},20px,30\" text=\"b\"/>"
				+ "<LABEL id=\"c\" layout=\"0,60,1in,{a.height / 2}\" text=\"c\"/>", "c");

		assertEquals("20,40,100,60", bounds("a"));
		assertEquals("120,40,20,60", bounds("b"));
		// 1 inch is 160 pixels at the 160 dpi of the screen, whatever the design size
		assertEquals("0,120,160,30", bounds("c"));
		assertEquals("60", run("root.b.left"));
	}

	@Test
	public void alignOfAWindowLinesUpItsChildren() throws Exception {
		load("", "portrait=\"160,235\"", "<WINDOW id=\"column\" layout=\"0,0,160,100\" align=\"linear:vertical\">"
				+ "<LABEL id=\"a\" layout=\"40,20\" text=\"a\"/><LABEL id=\"b\" layout=\"40,20\" text=\"b\"/></WINDOW>"
				+ "<WINDOW id=\"row\" layout=\"0,100,160,100\" align=\"linear:horizontal|hCenter\">"
				+ "<LABEL id=\"c\" layout=\"40,20\" text=\"c\"/><LABEL id=\"d\" layout=\"40,20\" text=\"d\"/></WINDOW>", "row.d");

		assertEquals("0,0,80,40", bounds("column.a"));
		assertEquals("0,40,80,40", bounds("column.b"));
		assertEquals("80,0,80,40", bounds("row.c"));
		assertEquals("160,0,80,40", bounds("row.d"));
	}

	@Test
	public void fontSizesTakeUnitsAndFractions() throws Exception {
		load("", "portrait=\"160,235\"", "<LABEL id=\"scaled\" layout=\"0,0,160,40\" text=\"a\" fontSize=\"10\"/>"
				+ "<LABEL id=\"pixels\" layout=\"0,40,160,40\" text=\"b\" fontSize=\"10px\"/>"
				+ "<LABEL id=\"inches\" layout=\"0,80,160,40\" text=\"c\" fontSize=\"0.1in\"/>"
				+ "<LABEL id=\"fraction\" layout=\"0,120,160,40\" text=\"d\" fontSize=\"7.5\"/>", "fraction");

		assertEquals(20f, text("scaled").getTextSize(), 0.01f);
		assertEquals(10f, text("pixels").getTextSize(), 0.01f);
		assertEquals(16f, text("inches").getTextSize(), 0.01f);
		assertEquals(15f, text("fraction").getTextSize(), 0.01f);
	}

	@Test
	public void themeItemsOfThePageGiveElementsTheirAttributes() throws Exception {
		load("<THEMES id=\"look\"><THEME id=\"title\" element=\"LABEL\" textColor=\"#00FF00\"/>"
				+ "<THEME id=\"list\" element=\"WINDOW\" scroll=\"vertical\"/></THEMES>", "theme=\"look\"",
				"<LABEL id=\"a\" themeId=\"title\" layout=\"0,0,100,30\" text=\"a\"/><LABEL id=\"b\" layout=\"0,30,100,30\" text=\"b\"/>"
						+ "<WINDOW id=\"w\" themeId=\"list\" layout=\"0,60,100,50\"><LABEL id=\"x\" layout=\"0,0,100,200\"/></WINDOW>", "w");

		assertEquals(0xFF00FF00, text("a").getCurrentTextColor());
		assertEquals(0xFF000000, text("b").getCurrentTextColor());
		assertTrue(view("w") instanceof MOMLUIScrollView);
	}

	@Test
	public void scriptsMoveResizeAndHideAViewAndItsEventsTellIt() throws Exception {
		load("", "portrait=\"160,235\"", "<LABEL id=\"status\" layout=\"0,200,160,20\" text=\"\"/>"
				+ "<LABEL id=\"a\" layout=\"10,20,50,30\" text=\"a\" onHide=\"root.status.text = 'hidden'\" onShow=\"root.status.text = 'shown'\"/>", "a");

		run("root.a.setLeft(30), root.a.setWidth(80)");
		MOMLPages.idle();
		assertEquals("60,40,160,60", bounds("a"));
		assertEquals("30", run("root.a.left"));

		run("root.a.visible = false");
		assertEquals(View.INVISIBLE, view("a").getVisibility());
		assertEquals("hidden", text("status").getText().toString());
		run("root.a.visible = true");
		assertEquals(View.VISIBLE, view("a").getVisibility());
		assertEquals("shown", text("status").getText().toString());
	}

	@Test
	public void touchesLongClicksAndListenersRunTheirScripts() throws Exception {
		load("<FUNCTION id=\"heard\"><CMD cmd=\"root.heard.text = 'heard'\"/></FUNCTION>", "",
				"<LABEL id=\"status\" layout=\"0,0,320,20\" text=\"\"/><LABEL id=\"heard\" layout=\"0,20,320,20\" text=\"\"/>"
						+ "<WINDOW id=\"pad\" layout=\"0,100,320,200\" onTouchIn=\"root.status.text = 'in'\" onTouchOut=\"root.status.text = 'out'\""
						+ " onFlickLeft=\"root.heard.text = 'left'\"/>"
						+ "<BUTTON id=\"ok\" layout=\"0,300,100,40\" text=\"ok\" onLongClick=\"root.status.text = 'long'\"/>"
						+ "<WINDOW id=\"flip\" layout=\"0,350,320,100\" onClick=\"root.heard.text = 'click'\" onFlickLeft=\"root.heard.text = 'flipped'\"/>", "ok");
		View pad = view("pad");
		long t = SystemClock.uptimeMillis();

		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		assertEquals("in", text("status").getText().toString());
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals("out", text("status").getText().toString());

		pad.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 300, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1020, MotionEvent.ACTION_MOVE, 200, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1040, MotionEvent.ACTION_UP, 40, 20, 0));
		assertEquals("left", text("heard").getText().toString());

		((MOMLUIButton) view("ok")).getCtrlView().performLongClick();
		assertEquals("long", text("status").getText().toString());

		run("root.ok.addEventListener('onTap', 'function.root.heard'), root.ok.fireEvent('onTap')");
		assertEquals("heard", text("heard").getText().toString());

		// a double tap where no onDoubleClick is set, then a flick: the next tap is still a click
		View flip = view("flip");
		long d = t + 5000;
		for (long down : new long[] {d, d + 150}) {
			flip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
			flip.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		}
		flip.dispatchTouchEvent(MotionEvent.obtain(d + 1000, d + 1000, MotionEvent.ACTION_DOWN, 300, 20, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(d + 1000, d + 1020, MotionEvent.ACTION_MOVE, 200, 20, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(d + 1000, d + 1040, MotionEvent.ACTION_UP, 40, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("flipped", text("heard").getText().toString());
		flip.dispatchTouchEvent(MotionEvent.obtain(d + 2000, d + 2000, MotionEvent.ACTION_DOWN, 20, 20, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(d + 2000, d + 2050, MotionEvent.ACTION_UP, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("click", text("heard").getText().toString());
	}

	@Test
	public void anUnknownTagShowsItsNameAndThePageGoesOn() throws Exception {
		load("", "", "<GADGET id=\"g\"/><LABEL id=\"after\" layout=\"0,40,200,40\" text=\"after\"/>", "after");

		assertEquals("Unknown: <GADGET> g", MOMLPages.find(view("g"), TextView.class).getText().toString());
		assertEquals("after", text("after").getText().toString());
	}
}
