package org.fenmevex.moml.framework.pub.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.jalnovex.contact.client.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start path: an activity of the program creates its MOMLView and context, and its end destroys them.
 * (Its components, as script objects and page tags: AppStartTest, MainActivityTest, BarCodeViewTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class MOMLStartPathTest {

	@Test
	public void mainActivityCreatesMomlViewAndContextAndDestroysThemWithIt() throws Exception {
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

		controller.pause().stop().destroy();
		assertTrue(MOMLContextManager.getInstance().isDestroyedContext(context));
	}
}
