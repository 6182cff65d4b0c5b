package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.jalnovex.contact.client.FullScreenPlayActivity;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Scripts of a page run through the program's own path (event attributes, MOMLHelper.runFunction,
 * runScript, FUNCTION items) into the script engine.
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLScriptManagerTest {

	private static final String PAGE = "<MOML>"
			+ "<FUNCTION id=\"greet(name, greeting)\"><CMD cmd=\"hello.text = greeting + ', ' + name\"/></FUNCTION>"
			+ "<FUNCTION id=\"check()\"><CMD condition=\"userVariable.loggedIn\" cmd=\"hello.text = 'in'\" elseCmd=\"hello.text = 'out'\"/></FUNCTION>"
			+ "<FUNCTION id=\"first\"><CMD cmd=\"hello.text = 'one'\"/></FUNCTION>"
			+ "<FUNCTION id=\"second\"><CMD cmd=\"other.text = 'two'\"/></FUNCTION>"
			+ "<FUNCTION id=\"later(word)\"><CMD delay=\"100\" cmd=\"hello.text = word\"/></FUNCTION>"
			+ "<FUNCTION id=\"count\"><LOOP index=\"i=1\" to=\"3\"><CMD cmd=\"hello.text = hello.text + i\"/></LOOP></FUNCTION>"
			+ "<UILAYOUT>"
			+ "<LABEL id=\"hello\" layout=\"0,0,200,50\" text=\"hello\"/>"
			+ "<LABEL id=\"other\" layout=\"0,60,200,50\" text=\"other\"/>"
			+ "<BUTTON id=\"btn\" layout=\"0,120,200,50\" text=\"go\" onClick=\"hello.text = 'clicked'\"/>"
			+ "</UILAYOUT></MOML>";

	private FullScreenPlayActivity activity;
	private MOMLContext context;

	private MOMLUIFrameLayout start() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class)
				.putExtra("pageUrl", PAGE);
		activity = Robolectric.buildActivity(FullScreenPlayActivity.class, intent).setup().get();
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		return MOMLPages.waitForView(context, "root.btn");
	}

	private String text(String id) {
		return ((MOMLUILabel) context.findByMOMLViewForJni(null, "root." + id)).getAttrValue("text");
	}

	@Test
	public void onClickSetsTheLabelText() throws Exception {
		MOMLUIFrameLayout button = start();
		assertNotNull(button);

		MOMLPages.clickable(button).performClick();

		assertEquals("clicked", text("hello"));
	}

	@Test
	public void functionWithParametersRunsFromJava() throws Exception {
		start();

		MOMLHelper.runFunction(activity.getMomlView().getRoot(), "function.root.greet", "Kim", "Hi");

		assertEquals("Hi, Kim", text("hello"));
	}

	@Test
	public void userVariableSetThenReadInACondition() throws Exception {
		start();
		MOMLUIObject root = activity.getMomlView().getRoot();

		root.runScript("userVariable.loggedIn = true");
		MOMLHelper.runFunction(root, "function.root.check");
		assertEquals("in", text("hello"));

		root.runScript("userVariable.loggedIn = false");
		MOMLHelper.runFunction(root, "function.root.check");
		assertEquals("out", text("hello"));
	}

	@Test
	public void commaSeparatedStatementsAllRun() throws Exception {
		start();

		activity.getMomlView().getRoot().runScript("function.root.first, function.root.second");

		assertEquals("one", text("hello"));
		assertEquals("two", text("other"));
	}

	@Test
	public void unknownMethodReportsItsErrorCode() throws Exception {
		start();
		ShadowLog.clear();

		activity.getMomlView().getRoot().runScript("root.hello.nosuch('a', 'b')");

		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MOMLError"))
			reported |= item.msg.contains("errorCode:script.methodNotFound");
		assertTrue(reported);
	}

	@Test
	public void delayedCommandStillSeesTheFunctionParameters() throws Exception {
		start();

		MOMLHelper.runFunction(activity.getMomlView().getRoot(), "function.root.later", "done");
		assertEquals("hello", text("hello"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals("done", text("hello"));
	}

	@Test
	public void loopIndexIsALocalVariable() throws Exception {
		start();

		MOMLHelper.runFunction(activity.getMomlView().getRoot(), "function.root.count");

		assertEquals("hello123", text("hello"));
	}

	@Test
	public void expressionsFollowTheLanguageRules() throws Exception {
		start();
		MOMLUIObject root = activity.getMomlView().getRoot();

		assertEquals("7", root.runScript("1 + 2 * 3"));
		assertEquals("9", root.runScript("3 * {1 + 2}"));
		assertEquals("2.5", root.runScript("10 / 4"));
		// Values handed in from Java are quoted strings: a numeric one adds, any other joins.
		assertEquals("6", root.runScript("'5' + 1"));
		assertEquals("a1", root.runScript("'a' + 1"));
		assertEquals("true", root.runScript("'10' > '9'"));
		assertEquals("true", root.runScript("!(1 > 2) && ('' || 'x')"));
		assertEquals("4", root.runScript("n = 2, n * n"));
	}
}
