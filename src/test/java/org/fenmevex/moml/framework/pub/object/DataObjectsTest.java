package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One script call on each data object, run by the engine on a loaded application's root
 * (MOMLUIObject.runScript), which finds the objects in the context's MOMLObjectManager.
 */
@RunWith(RobolectricTestRunner.class)
public class DataObjectsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLContext context;
	private MOMLUIObject root;

	private void write(String name, String text) throws Exception {
		FileWriter w = new FileWriter(new File(folder.getRoot(), name));
		w.write(text);
		w.close();
	}

	@Before
	public void loadApplication() throws Exception {
		write("app.xml", "<MOML><APP><NAME name=\"objects\" appFolder=\"objects\"/><START url=\"page.xml\"/></APP></MOML>");
		write("page.xml", "<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>");
		MOMLFragmentActivity activity = Robolectric.buildActivity(MOMLFragmentActivity.class).setup().get();
		activity.loadApplication("storage:" + new File(folder.getRoot(), "app.xml").getAbsolutePath());
		context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		for (int i = 0; i < 200 && context.findByMOMLViewForJni(null, "root.ready") == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(context.findByMOMLViewForJni(null, "root.ready"));
		root = activity.getMomlView().getRoot();
	}

	@Test
	public void jsonConvertsToXml() {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><a>1</a><a>2</a><b>x&amp;y</b></DATA>",
				root.runScript("json.toXml('{\"a\":[1,2],\"b\":\"x&y\"}')"));
	}

	@Test
	public void stringUpper() {
		assertEquals("ABC", root.runScript("string.upper('abc')"));
	}

	@Test
	public void mathPow() {
		assertEquals(1024.0, Double.parseDouble(root.runScript("math.pow(2, 10)")), 0);
	}

	@Test
	public void base64EncodesAndDecodes() {
		assertEquals("aGVsbG8=", root.runScript("base64.encode('hello')"));
		assertEquals("hello", root.runScript("base64.decode('aGVsbG8=')"));
	}

	@Test
	public void fileWritesAndReadsStorage() {
		assertEquals("true", root.runScript("file.write('storage:notes/a.txt', 'saved text')"));
		assertEquals("saved text", root.runScript("file.read('storage:notes/a.txt')"));
	}

	@Test
	public void dbSelectsWhatItInserted() {
		root.runScript("db.exec('create table memo (title text, body text)')");
		root.runScript("db.exec(\"insert into memo values ('t1', 'b1'); insert into memo values ('t2', 'b2')\")");
		root.runScript("db.exec('select body from memo where title = \\'t2\\'')");
		assertEquals("1", root.runScript("db.rowCount()"));
		assertEquals("b2", root.runScript("db.data(0, 0)"));
	}

	@Test
	public void httpGetCallsBackWithTheResponse() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			root.runScript("http.get('" + url + "', 'q=1', 'userVariable.body = http.responseValue()')");
			for (int i = 0; i < 250 && root.runScript("userVariable.body").isEmpty(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("got q=1", root.runScript("userVariable.body"));
		} finally {
			server.stop(0);
		}
	}
}
