package com.jalnovex.contact.client;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.component.BarCodeView;
import com.jalnovex.contact.client.component.CropView;
import com.jalnovex.contact.client.component.MultiPhotos;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.calendar.RCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.ClientRecommendStoreList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.CouponList.CouponList;
import com.jalnovex.contact.client.component.list.NoteList.NoteList;
import com.jalnovex.contact.client.component.list.Point.PointExchangeList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.RecyclerBookmarkList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.RecyclerFeedList;
import com.jalnovex.contact.client.component.list.RecyclerItemList.RecyclerItemList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;
import com.jalnovex.contact.client.component.store.StoreDetailView;
import com.sun.net.httpserver.HttpServer;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app tests' pages: opens MOML pages with the app's components registered under the names the
 * app's activities give them, serves their data from a local server and waits for what they load.
 */
public final class Pages {
	private static final Object[][] COMPONENTS = {{ClientStoreList.class, "CLIENTSTORELIST"},
			{ClientRecommendStoreList.class, "CLIENTRECOMMENDSTORELIST"}, {RecyclerBookmarkList.class, "BOOKMARKLIST"},
			{CouponList.class, "COUPONLIST"}, {NoteList.class, "NOTELIST"}, {PointList.class, "POINTLIST"},
			{PointStoreList.class, "POINTSTORELIST"}, {PointExchangeList.class, "EXCHANGELIST"},
			{RecyclerEstimateList.class, "ESTIMATELIST"}, {RecyclerFeedList.class, "FEEDLIST"}, {RecyclerItemList.class, "ITEMLIST"},
			{RecyclerOrderList.class, "ORDERLIST"}, {CommentList.class, "COMMENTLIST"}, {ChatList.class, "CHAT"},
			{CCalendar.class, "CCALENDAR"}, {RCalendar.class, "RCALENDAR"}, {StoreDetailView.class, "STOREDETAILVIEW"},
			{CropView.class, "CROP"}, {BarCodeView.class, "BARCODE"}};

	private Pages() {
	}

	/**
	 * Creates Picasso's provider, which Picasso.get() needs: a device creates the manifest's
	 * providers at start, Robolectric on first use.
	 */
	public static void createPicassoProvider() {
		RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient("com.jalnovex.contact.client.com.squareup.picasso").close();
	}

	/** Shows page (a whole MOML document) in a FullScreenPlayActivity with the app's components. */
	public static FullScreenPlayActivity show(String page) {
		createPicassoProvider();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class).putExtra("pageUrl", page);
		ActivityController<FullScreenPlayActivity> controller = Robolectric.buildActivity(FullScreenPlayActivity.class, intent);
		FullScreenPlayActivity activity = controller.create().get();
		// the current activity, as MainActivity and MOMLAppActivity set it when they are created
		JalnovexApplication.setCurrentActivity(activity);
		for (Object[] component : COMPONENTS) {
			activity.getMomlView().registerUIComponent(((Class<?>) component[0]).getName(), (String) component[1], "WINDOW", activity);
		}
		activity.getMomlView().registerObjectComponent(MultiPhotos.class.getName(), "multiPhotos", "object", activity);
		controller.start().resume().visible();
		return activity;
	}

	public static MOMLContext context(FullScreenPlayActivity activity) {
		return MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
	}

	/** Opens a page holding the given elements and returns its context once the last one exists. */
	public static MOMLContext open(String elements, String lastId) throws Exception {
		MOMLContext context = context(show("<MOML><UILAYOUT>" + elements + "</UILAYOUT></MOML>"));
		assertNotNull(lastId, MOMLPages.waitForView(context, "root." + lastId));
		return context;
	}

	/**
	 * Opens one element per "TAG style" (or "TAG attribute=\"value\" ...") and returns the windows
	 * in the same order.
	 */
	public static List<MOMLUIFrameLayout> windows(String... elementsOfPage) throws Exception {
		StringBuilder elements = new StringBuilder();
		for (int i = 0; i < elementsOfPage.length; i++) {
			String[] tagRest = (elementsOfPage[i] + " ").split(" ", 2);
			String rest = tagRest[1].trim();
			elements.append("<").append(tagRest[0]).append(" id=\"w").append(i).append("\" layout=\"0,0,400,400\" ")
					.append(rest.contains("=") ? rest : "style=\"" + rest + "\"").append("/>");
		}
		MOMLContext context = open(elements.toString(), "w" + (elementsOfPage.length - 1));
		List<MOMLUIFrameLayout> windows = new ArrayList<>();
		for (int i = 0; i < elementsOfPage.length; i++) {
			windows.add(context.findByMOMLViewForJni(null, "root.w" + i));
		}
		return windows;
	}

	/** The list a component built: the one of its RecyclerViews that has an adapter. */
	public static RecyclerView list(View window) {
		for (RecyclerView list : MOMLPages.all(window, RecyclerView.class, new ArrayList<RecyclerView>())) {
			if (list.getAdapter() != null)
				return list;
		}
		throw new AssertionError("no list in " + window);
	}

	/** A server on 127.0.0.1 that answers paths with JSON and keeps the URIs asked for; as a @Rule it stops after each test. */
	public static final class Server extends ExternalResource {
		public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		private final HttpServer server;

		public Server() {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		public void serve(String path, String json) {
			serve(path, json, json);
		}

		/** Serves json to the first page (idx=0 or no idx) and more to the pages after it. */
		public void serve(String path, String json, String more) {
			server.createContext(path, exchange -> {
				String uri = exchange.getRequestURI().toString();
				requests.add(uri);
				byte[] body = (uri.contains("idx=") && !uri.contains("idx=0") ? more : json).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}

		/** Serves the bodies in turn, one a request, and the last one to every request after them. */
		public void serveInTurn(String path, String... bodies) {
			AtomicInteger turn = new AtomicInteger();
			server.createContext(path, exchange -> {
				requests.add(exchange.getRequestURI().toString());
				byte[] body = bodies[Math.min(turn.getAndIncrement(), bodies.length - 1)].getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}

		public void stop() {
			server.stop(0);
		}

		@Override
		protected void after() {
			stop();
		}
	}
}
