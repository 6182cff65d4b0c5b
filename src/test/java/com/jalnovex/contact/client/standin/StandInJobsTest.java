package com.jalnovex.contact.client.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.FullScreenPlayActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.stfalcon.chatkit.messages.MessageInput;
import com.sun.net.httpserver.HttpServer;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app jobs that run through the stand-ins in stubs/: each page registers the component the way
 * the app's activities do, and the data comes from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInJobsTest {
	private HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private FullScreenPlayActivity activity;
	private MOMLContext context;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void serve(String path, final String json) {
		server.createContext(path, exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	/** Opens the page in a FullScreenPlayActivity with the given tag registered as the app does. */
	private void open(String page, Class<?> component, String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayActivity.class).putExtra("pageUrl", page);
		ActivityController<FullScreenPlayActivity> controller = Robolectric.buildActivity(FullScreenPlayActivity.class, intent);
		activity = controller.create().get();
		activity.getMomlView().registerUIComponent(component.getName(), tag, "WINDOW", activity);
		controller.start().resume().visible();
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
	}

	private void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private MOMLUIFrameLayout view(String path) throws Exception {
		waitUntil(() -> context.findByMOMLViewForJni(null, path) != null);
		return context.findByMOMLViewForJni(null, path);
	}

	private String labelText(String path) throws Exception {
		return ((MOMLUILabel) view(path)).getAttrValue("text");
	}

	@Test
	public void chatLoadsMessagesAndSendsTypedText() throws Exception {
		serve("/chat", "{\"msg\":{\"storeIcon\":\"\",\"msgs\":["
				+ "{\"senderId\":\"store\",\"sendMessage\":\"hello\",\"createdStamp\":\"1700000000000\"},"
				+ "{\"senderId\":\"me\",\"sendMessage\":\"hi\",\"createdStamp\":\"1700000060000\"}]}}");
		open("<MOML><FUNCTIONLIST>"
				+ "<FUNCTION id=\"onLoad(status, msg, count, json)\"><CMD cmd=\"result.text = status + ':' + count\"/></FUNCTION>"
				+ "<FUNCTION id=\"onSend(text)\"><CMD cmd=\"sent.text = text\"/></FUNCTION>"
				+ "</FUNCTIONLIST><UILAYOUT>"
				+ "<LABEL id=\"result\" layout=\"0,0,200,40\" text=\"-\"/>"
				+ "<LABEL id=\"sent\" layout=\"200,0,200,40\" text=\"-\"/>"
				+ "<CHAT id=\"chat\" layout=\"0,40,400,600\" dataSource=\"" + url("/chat?room=1") + "\""
				+ " onLoadData=\"function.onLoad\" onSend=\"function.onSend\"/>"
				+ "</UILAYOUT></MOML>", ChatList.class, "CHAT");

		MOMLUIComponentWindow window = (MOMLUIComponentWindow) view("root.chat");
		waitUntil(() -> "success:2".equals(labelText("root.result")));
		assertEquals("/chat?room=1", requests.get(0));

		RecyclerView list = window.findViewById(R.id.messagesList);
		assertEquals(2, list.getAdapter().getItemCount());

		MessageInput input = window.findViewById(R.id.messagesInput);
		input.getInputEditText().setText("a new message");
		input.getInputEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> "a new message".equals(labelText("root.sent")));
		assertTrue(input.getInputEditText().getText().toString().isEmpty());
	}
}
