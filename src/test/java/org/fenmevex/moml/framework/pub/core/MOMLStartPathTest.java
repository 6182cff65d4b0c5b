package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import com.jalnovex.contact.client.FullScreenPlayActivity;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.component.BarCodeView;
import com.jalnovex.contact.client.component.Util;

import org.fenmevex.moml.core.framework.ArgKeys;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Start path and component model: an activity of the program creates its MOMLView and context,
 * shows its page, and the components it registers become script objects and page tags.
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLStartPathTest {

	private static ActivityController<FullScreenPlayActivity> buildActivity(String page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class)
				.putExtra("pageUrl", page);
		return Robolectric.buildActivity(FullScreenPlayActivity.class, intent);
	}

	@Test
	public void mainActivityCreatesMomlViewAndContextWithItsComponents() throws Exception {
		// The app info host is reached through a proxy port where nothing listens, so the load
		// fails at once instead of going out to the network.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		try {
			controller.setup();
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		MainActivity activity = controller.get();
		MOMLView view = activity.getMomlView();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(view);
		assertSame(view, context.getMomlView());
		assertSame(activity, MOMLContextManager.getInstance().getActivity(view));
		assertSame(activity.findViewById(android.R.id.content), view.getParent());
		assertTrue(context.getObjectManager().findObject("util") instanceof MOMLObjectComponent);
		assertTrue(Arrays.asList(context.getComponentManager().getComponentNames()).contains("CLIENTSTORELIST"));

		controller.pause().stop().destroy();
		assertTrue(MOMLContextManager.getInstance().isDestroyedContext(context));
	}

	@Test
	public void activityShowsThePageItLoads() throws Exception {
		FullScreenPlayActivity activity = buildActivity(
				"<MOML><UILAYOUT><LABEL id=\"hello\" layout=\"0,0,200,50\" text=\"hello\"/></UILAYOUT></MOML>")
				.setup().get();
		MOMLView view = activity.getMomlView();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(view);

		MOMLUIFrameLayout label = MOMLPages.waitForView(context, "root.hello");
		assertTrue(label instanceof MOMLUILabel);
		assertEquals("hello", ((MOMLUILabel) label).getAttrValue("text"));
		assertSame(view.getRootContainer(), label.superView);
	}

	@Test
	public void objectComponentAnswersScriptCallsByItsApiName() throws Exception {
		FullScreenPlayActivity activity = buildActivity("<MOML/>").setup().get();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

		MOMLObjectComponent util = (MOMLObjectComponent) context.getObjectManager().findObject("util");
		assertSame(activity, ((Util) util.getComponent()).getActivity());

		CallContext cx = new CallContext(activity.getMomlView().getRootContainer());
		Object[] found = context.callObjectFunctionForJni(cx, util, "isExist", new Object[0], new Object[] { "chat" });
		assertEquals(ArgKeys.STATUS_SUCCESS, found[ArgKeys.STATUS]);
		assertEquals("1", found[ArgKeys.VALUE]);
		Object[] other = context.callObjectFunctionForJni(cx, util, "isExist", new Object[0], new Object[] { "none" });
		assertEquals("0", other[ArgKeys.VALUE]);
	}

	@Test
	public void uiComponentBecomesAPageTag() throws Exception {
		ActivityController<FullScreenPlayActivity> controller = buildActivity(
				"<MOML><UILAYOUT><BARCODE id=\"code\" layout=\"0,0,200,80\" data=\"12345\"/></UILAYOUT></MOML>");
		FullScreenPlayActivity activity = controller.create().get();
		activity.getMomlView().registerUIComponent(BarCodeView.class.getName(), "BARCODE", "WINDOW", activity);
		controller.start().resume().visible();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());

		MOMLUIFrameLayout window = MOMLPages.waitForView(context, "root.code");
		assertTrue(window instanceof MOMLUIComponentWindow);
		BarCodeView barcode = (BarCodeView) ((MOMLUIComponentWindow) window).getComponent();
		assertEquals("12345", barcode.getData());

		// The property "data" is read through the component's API info, i.e. by getData().
		Object[] result = context.callObjectFunctionForJni(new CallContext(window), window, "data", new Object[0], new Object[0]);
		assertEquals("12345", result[ArgKeys.VALUE]);
		assertNotNull(window.getChildAt(0));
	}
}
