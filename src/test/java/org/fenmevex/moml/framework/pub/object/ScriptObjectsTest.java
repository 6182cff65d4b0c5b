package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Script calls on the built-in objects, run by the engine on a loaded application's root
 * (MOMLUIObject.runScript), which finds the objects in the context's MOMLObjectManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptObjectsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MOMLFragmentActivity activity;
	private MOMLUIObject root;

	@Before
	public void loadApplication() throws Exception {
		activity = MOMLPages.loadApplication(folder.getRoot(),
				"<MOML><UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>", "root.ready");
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
		assertEquals("aGVsbG8=\n", root.runScript("base64.encode('hello')"));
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

	/** Answers each request with status and body made by the test, from the request seen. */
	private static HttpServer startServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = exchange.getRequestBody().read(buf)) != -1;)
					in.write(buf, 0, n);
				String path = exchange.getRequestURI().getPath();
				String reply = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + in.toString("UTF-8");
				byte[] body = reply.getBytes("UTF-8");
				exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		return server;
	}

	private String waitForVariable(String name) throws InterruptedException {
		for (int i = 0; i < 250 && root.runScript("userVariable." + name).isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return root.runScript("userVariable." + name);
	}

	@Test
	public void httpGetCallsBackWithTheResponse() throws Exception {
		HttpServer server = startServer();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			root.runScript("http.get('" + url + "', 'q=1', 'userVariable.body = http.responseValue()')");
			assertEquals("GET q=1 null ", waitForVariable("body"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpPostWithAStatusOf400OrMoreFails() throws Exception {
		HttpServer server = startServer();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
			root.runScript("http.post('" + url + "', 'a=1', 'userVariable.failed = http.reqResult() + \\' \\' + http.responseCode() + \\' \\' + http.errmsg()')");
			assertEquals("false 404 POST null application/x-www-form-urlencoded; charset=UTF-8 a=1", waitForVariable("failed"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void httpPostUploadsAttachedFilesAsMultipart() throws Exception {
		HttpServer server = startServer();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
			root.runScript("file.write('storage:up/memo.txt', 'file content')");
			root.runScript("http.addPostFile('memo', 'storage:up/memo.txt')");
			root.runScript("http.post('" + url + "', 'a=1', 'userVariable.uploaded = http.responseValue()')");
			String seen = waitForVariable("uploaded");
			assertTrue(seen, seen.startsWith("POST null multipart/form-data; boundary="));
			assertTrue(seen, seen.contains("Content-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n"));
			assertTrue(seen, seen.contains("Content-Disposition: form-data; name=\"memo\"; filename=\"memo.txt\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\nfile content\r\n"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void appLauncherOpensAUriAndHandsTheExecResultToItsCallback() {
		root.runScript("appLauncher.launch('tel:0101234')");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("tel:0101234", started.getDataString());

		root.runScript("appLauncher.exec('content://contacts/people', 'userVariable.picked = \\'yes\\'')");
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));
		assertEquals("yes", root.runScript("userVariable.picked"));
	}

	@Test
	public void accelerometerGivesTheLastReadingInG() {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(sensor);
		root.runScript("device.accelerometer.start()");
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { -9.8f, 0f, 19.6f }).setTimestamp(1).build());
		assertEquals(1.0, Double.parseDouble(root.runScript("device.accelerometer.x()")), 1e-6);
		assertEquals(-2.0, Double.parseDouble(root.runScript("device.accelerometer.z()")), 1e-6);
	}
}
