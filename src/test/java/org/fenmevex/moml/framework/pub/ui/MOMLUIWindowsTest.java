package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The containers and windows of a page: CONTAINER with its src page, WINDOW, the scroll WINDOW,
 * NAVIGATIONCONTAINER, TABBAR and POPUP.
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLUIWindowsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;

	private void load(String elements, String readyId) throws Exception {
		context = MOMLPages.loadLayout(folder.getRoot(), elements, readyId);
	}

	private MOMLUIFrameLayout view(String path) {
		return context.findByMOMLViewForJni(null, "root." + path);
	}

	private String text(String path) {
		return ((MOMLUILabel) view(path)).getCtrlView().getText().toString();
	}

	private String run(String script) {
		return context.getMomlView().getRoot().runScript(script);
	}

	private static String page(String elements) {
		return "<MOML><UILAYOUT>" + elements + "</UILAYOUT></MOML>";
	}

	@Test
	public void containerShowsItsSrcPageAndOpensAnotherWhenSrcIsSet() throws Exception {
		MOMLPages.write(folder.getRoot(), "first.xml", page("<LABEL id=\"title\" layout=\"0,0,200,40\" text=\"first\"/>"));
		MOMLPages.write(folder.getRoot(), "second.xml", page("<LABEL id=\"name\" layout=\"0,0,200,40\" text=\"second\"/>"));
		load("<LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>"
				+ "<CONTAINER id=\"box\" layout=\"0,40,200,200\" src=\"first.xml\" onLoad=\"root.status.text = 'loaded'\"/>", "box.title");
		assertEquals("first", text("box.title"));
		assertEquals("loaded", text("status"));

		run("root.box.src = 'second.xml'");

		assertNotNull(MOMLPages.waitForView(context, "root.box.name"));
		assertEquals("second", text("box.name"));
		assertNull(view("box.title"));
	}

	@Test
	public void windowShowsItsColourAndRunsItsOnClick() throws Exception {
		load("<LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>"
				+ "<WINDOW id=\"panel\" layout=\"0,40,200,100\" defaultImg=\"#0000FF\" onClick=\"root.status.text = 'panel'\">"
				+ "<LABEL id=\"inner\" layout=\"10,10,100,20\" text=\"inside\"/></WINDOW>", "panel.inner");
		MOMLUIWindow panel = (MOMLUIWindow) view("panel");
		for (int i = 0; i < 50 && !(panel.getImgView().getBackground() instanceof ColorDrawable); i++)
			MOMLPages.idle();
		assertEquals(0xFF0000FF, ((ColorDrawable) panel.getImgView().getBackground()).getColor());

		panel.performClick();

		assertEquals("panel", text("status"));
	}

	@Test
	public void scrollWindowScrollsItsContentByScript() throws Exception {
		load("<WINDOW id=\"list\" layout=\"0,0,200,100\" scroll=\"vertical\">"
				+ "<LABEL id=\"top\" layout=\"0,0,200,50\" text=\"top\"/>"
				+ "<LABEL id=\"bottom\" layout=\"0,250,200,50\" text=\"bottom\"/></WINDOW>", "list");
		MOMLPages.idle();
		MOMLUIScrollView list = (MOMLUIScrollView) view("list");
		assertEquals("bottom", text("list.bottom"));

		run("root.list.scrollTo(0, 120)");

		assertEquals(120, MOMLUIScrollView.getVerticalScrollView(list).getScrollY());
		assertEquals("120", run("root.list.scrollY"));
	}

	@Test
	public void navigationContainerShowsTheSelectedItemAndGoesBack() throws Exception {
		MOMLPages.write(folder.getRoot(), "home.xml", page("<LABEL id=\"title\" layout=\"0,0,200,40\" text=\"home\"/>"));
		MOMLPages.write(folder.getRoot(), "detail.xml", page("<LABEL id=\"title\" layout=\"0,0,200,40\" text=\"detail\"/>"));
		load("<NAVIGATIONCONTAINER id=\"nav\" layout=\"0,0,320,480\">"
				+ "<VIEWITEM id=\"home\" src=\"home.xml\"><VIEWITEM id=\"detail\" src=\"detail.xml\"/></VIEWITEM>"
				+ "</NAVIGATIONCONTAINER>", "nav.home.title");
		assertEquals("home", run("root.nav.selectedItem"));

		run("root.nav.selectedItem = 'detail'");

		assertNotNull(MOMLPages.waitForView(context, "root.nav.detail.title"));
		// the default effect moves the new item in, taking the screen for a moment
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("detail", text("nav.detail.title"));
		assertEquals(View.VISIBLE, view("nav.detail").getVisibility());
		assertEquals(View.INVISIBLE, view("nav.home").getVisibility());

		// the back key goes up to the item that holds this one
		Activity activity = MOMLContextManager.getInstance().getActivity(context.getMomlView());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("home", run("root.nav.selectedItem"));
		assertEquals(View.VISIBLE, view("nav.home").getVisibility());
	}

	/** Each tab of the bar: id, text, left, size and the colour its image shows. */
	private static String tabs(MOMLUITabBar bar) {
		StringBuilder shown = new StringBuilder();
		// a TAB element built a second time as another view fails the cast
		for (MOMLUIFrameLayout child : bar.childViews) {
			MOMLUITab tab = (MOMLUITab) child;
			shown.append(tab.id).append(' ').append(MOMLPages.find(tab, TextView.class).getText()).append(' ').append(tab.getLeft())
					.append(' ').append(tab.getWidth()).append('x').append(tab.getHeight()).append(' ')
					.append(Integer.toHexString(((ColorDrawable) tab.getImg().getBackground().getCurrent()).getColor())).append("; ");
		}
		return shown.toString();
	}

	@Test
	public void tabBarShowsItsTabsAndSelectsTheTappedOne() throws Exception {
		load("<TABBAR id=\"tabs\" layout=\"0,400,300,60\" defaultTab=\"b\">"
				+ "<TAB id=\"a\" text=\"One\" defaultImg=\"#FF0000\" checkedImg=\"#00FF00\" onClick=\"root.status.text = 'a'\"/>"
				+ "<TAB id=\"b\" text=\"Two\" defaultImg=\"#FF0000\" checkedImg=\"#00FF00\"/></TABBAR>"
				+ "<LABEL id=\"status\" layout=\"0,0,200,40\" text=\"\"/>", "status");
		MOMLPages.idle();
		MOMLUITabBar bar = (MOMLUITabBar) view("tabs");
		// the bar splits its width between the tabs, and the default tab shows its checked image
		assertEquals("a One 0 150x60 ffff0000; b Two 150 150x60 ff00ff00; ", tabs(bar));

		bar.childViews.get(0).performClick();

		assertEquals("a One 0 150x60 ff00ff00; b Two 150 150x60 ffff0000; ", tabs(bar));
		assertEquals("a", text("status"));
	}

	@Test
	public void popupClosesItsContainerOnTheBackKey() throws Exception {
		MOMLPages.write(folder.getRoot(), "dialog.xml", page("<POPUP id=\"pop\" layout=\"0,0,200,200\">"
				+ "<LABEL id=\"message\" layout=\"0,0,200,40\" text=\"sure?\"/></POPUP>"));
		load("<CONTAINER id=\"layer\" layout=\"0,0,320,480\" src=\"dialog.xml\"/>", "layer.pop.message");
		MOMLPages.idle();
		assertEquals("sure?", text("layer.pop.message"));

		Activity activity = MOMLContextManager.getInstance().getActivity(context.getMomlView());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		MOMLPages.idle();

		assertNull(view("layer.pop"));
	}
}
