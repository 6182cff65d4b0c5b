package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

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
		activity = MOMLPages.loadApplication(folder.getRoot(), "<MOML>"
				+ "<FUNCTION id=\"heard(what, who)\"><CMD cmd=\"userVariable.heard = userVariable.heard + what + who\"/></FUNCTION>"
				+ "<STRINGS key=\"title\" en=\"Page title\"/>"
				+ "<UILAYOUT><WINDOW id=\"ready\" layout=\"0,0,100,20\"/><LABEL id=\"box\" layout=\"0,20,100,20\"/></UILAYOUT></MOML>", "root.ready");
		root = activity.getMomlView().getRoot();
	}

	@Test
	public void jsonConvertsToXml() {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><a>1</a><a>2</a><b>x&amp;y</b></DATA>",
				root.runScript("json.toXml('{\"a\":[1,2],\"b\":\"x&y\"}')"));
		// Text wrapped in a tag keeps a "<" of its JSON.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA><b>x&lt;y</b></DATA>",
				root.runScript("json.toXml('<r>{\"b\":\"x<y\"}</r>')"));
	}

	@Test
	public void stringUpperAndEnds() {
		assertEquals("ABC", root.runScript("string.upper('abc')"));
		assertEquals("true", root.runScript("string.ends('photo.jpg', '.jpg')"));
		assertEquals("ab |7|100", root.runScript("string.format('%-3s|%ld|100%', 'ab', 7)"));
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
		char[] big = new char[2100000];
		java.util.Arrays.fill(big, 'a');
		root.runScript("file.write('storage:notes/big.txt', '" + new String(big) + "')");
		assertEquals(big.length, root.runScript("file.read('storage:notes/big.txt')").length());
	}

	@Test
	public void dbSelectsWhatItInserted() {
		root.runScript("db.exec('create table memo (title text, body text)')");
		root.runScript("db.exec(\"insert into memo values ('t1', 'b1'); insert into memo values ('t2', 'b2')\")");
		root.runScript("db.exec('select body from memo where title = \\'t2\\'')");
		assertEquals("1", root.runScript("db.rowCount()"));
		assertEquals("b2", root.runScript("db.data(0, 0)"));

		// The row calls of the object run what they build, seen by a later select.
		MOMLDBObject db = (MOMLDBObject) MOMLContextManager.getInstance().findMomlContext(activity.getMomlView()).getObjectManager().findObject("db");
		db.insert("memo", "title|body", "'t3'|'b3'");
		db.update("memo", "body", "'b4'", "title=t3");
		db.delete("memo", "title=t1");
		root.runScript("db.exec('select title, body from memo order by title')");
		assertEquals("t2b2t3b4", root.runScript("db.data(0, 0) + db.data(0, 1) + db.data(1, 0) + db.data(1, 1)"));
		db.select("memo", "body", "title=t2", null, null);
		assertEquals("1", root.runScript("db.rowCount()"));
		// a statement runs by its leading keyword: an update holding "select" leaves the rows read
		root.runScript("db.exec('select title from memo order by title')");
		root.runScript("db.exec(\"update memo set body = 'selected' where title = 't2'\")");
		assertEquals("t3", root.runScript("db.data(1, 0)"));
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

	private String waitForVariable(String name) throws Exception {
		MOMLPages.waitUntil(() -> !root.runScript("userVariable." + name).isEmpty(), false);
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

	@Test
	public void applicationNamesTheAppAndLoadsAPageInPlaceOfTheCurrentOne() throws Exception {
		MOMLPages.write(folder.getRoot(), "other.xml", "<MOML><UILAYOUT><LABEL id=\"other\" layout=\"0,0,100,20\"/></UILAYOUT></MOML>");
		assertEquals("test", root.runScript("application.name()"));

		root.runScript("application.load('other.xml')");
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		assertTrue(MOMLPages.waitForView(context, "root.other") != null);
		assertEquals(null, context.findByMOMLViewForJni(null, "root.ready"));
		assertTrue(root.runScript("application.url()").endsWith("other.xml"));
	}

	@Test
	public void resGivesTheStringOfTheLanguageWithItsParameters() throws Exception {
		MOMLPages.write(folder.getRoot(), "strings.xml", "<MOML><STRINGS key=\"count\" en=\"%1 of %2 (100%%)\" ko=\"%2 중 %1\"/><STRINGS key=\"ten\" en=\"%10 %1\"/>"
				+ "<STRINGS key=\"title\"><STRING lang=\"en\" value=\"App title\"/></STRINGS></MOML>");
		root.runScript("res.load('strings.xml')");
		root.runScript("res.lang = 'en'");
		assertEquals("3 of 10 (100%)", root.runScript("res.paramStr('count', 3, 10)"));
		assertEquals("j a", root.runScript("res.paramStr('ten', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j')"));
		// The root finds the application's strings; an element of the page finds its page's first.
		assertEquals("App title", root.runScript("res.str('title')"));
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		assertEquals("Page title", ((BaseControlLayout) context.findByMOMLViewForJni(null, "root.box")).runScript("res.str('title')"));
		assertEquals("missing", root.runScript("res.str('missing')"));
		root.runScript("res.lang = 'ko'");
		assertEquals("10 중 3", root.runScript("res.paramStr('count', 3, 10)"));
	}

	/** The same page as an application of its own data folder, in a new context. */
	private MOMLFragmentActivity startInAnotherDataFolder() throws Exception {
		MOMLPages.write(folder.getRoot(), "app2.xml", "<MOML><APP><NAME name=\"again\" appFolder=\"again\"/><START url=\"page.xml\"/></APP></MOML>");
		return MOMLPages.loadApplicationInfo(folder.getRoot(), "app2.xml", "root.ready");
	}

	@Test
	public void saveVariableIsReadBackInANewContext() throws Exception {
		root.runScript("saveVariable.visits = 3, saveVariable.user = 'kim'");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

		MOMLFragmentActivity again = startInAnotherDataFolder();
		MOMLUIObject root2 = again.getMomlView().getRoot();
		assertEquals("kim3", root2.runScript("saveVariable.user + saveVariable.visits"));
		assertEquals("", root2.runScript("userVariable.user"));
	}

	@Test
	public void saveVariableTakesOverTheCopyLeftInTheDataPath() throws Exception {
		HashMap<String, HashMap<String, String>> legacy = new HashMap<String, HashMap<String, String>>();
		HashMap<String, String> user = new HashMap<String, String>();
		user.put("type", "0");
		user.put("value", "lee");
		legacy.put("user", user);
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(activity.getMomlView());
		java.io.File old = new java.io.File(context.getApplicationInfo().getDataPath() + "saveVariable.dat");
		old.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(old));
		out.writeObject(legacy);
		out.close();

		assertEquals("lee", root.runScript("saveVariable.user"));
		assertTrue(!old.exists());
		MOMLFragmentActivity again = startInAnotherDataFolder();
		assertEquals("lee", again.getMomlView().getRoot().runScript("saveVariable.user"));
	}

	@Test
	public void objectEventsReachTheListenersAddedForThem() {
		root.runScript("userVariable.heard = '', xml.addEventListener('tap', 'function.root.heard')");
		// Event parameters go as name, value pairs; the listener gets the values.
		root.runScript("xml.fireEvent('tap', 'what', 'a', 'who', 'b')");
		assertEquals("ab", root.runScript("userVariable.heard"));

		root.runScript("xml.removeEventListener('tap', 'function.root.heard'), xml.fireEvent('tap', 'what', 'c', 'who', 'd')");
		assertEquals("ab", root.runScript("userVariable.heard"));
	}

	private static void playSoundsOf500Ms() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	@Test
	public void soundPlaysAFileToItsEndAndRunsItsEndScript() {
		playSoundsOf500Ms();
		String id = root.runScript("sound.createSound('storage:beep.mp3', 'autoPlay', '', 'userVariable.ended = \\'yes\\'')");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("true", root.runScript("sound.isPlay(" + id + ")"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("yes", root.runScript("userVariable.ended"));
		assertEquals("false", root.runScript("sound.isPlay(" + id + ")"));
	}

	@Test
	public void aSoundForTheHeadsetPlaysWithNoHeadsetConnected() {
		playSoundsOf500Ms();
		root.runScript("sound.createSound('storage:beep.mp3', 'autoPlay', 'headset', 'userVariable.ended = \\'yes\\'')");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("yes", root.runScript("userVariable.ended"));
	}

	@Test
	public void aLoopingSoundStartsAgainAfterEachEnd() {
		playSoundsOf500Ms();
		String id = root.runScript("userVariable.ends = 0, sound.createSound('storage:beep.mp3', 'autoPlay|loop', '', 'userVariable.ends = userVariable.ends + 1')");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("2", root.runScript("userVariable.ends"));
		assertEquals("true", root.runScript("sound.isPlay(" + id + ")"));
	}

	@Test
	public void audioRecorderReadsTheMicrophoneUntilStopped() throws Exception {
		final AtomicInteger reads = new AtomicInteger();
		final Thread[] reader = new Thread[1];
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				reader[0] = Thread.currentThread();
				reads.incrementAndGet();
				SystemClock.sleep(5);
				return sizeInShorts;
			}
		});
		root.runScript("audioRecorder.play()");
		MOMLPages.waitUntil(() -> reads.get() > 0, false);

		// the recording thread ends after the read it is in
		root.runScript("audioRecorder.stop()");
		reader[0].join(30000);
		assertTrue("still reading", !reader[0].isAlive());
	}

	@Test
	public void recorderRecordsIntoANewFileOfTheStorage() {
		String path = root.runScript("recorder.start()");
		assertTrue(path, path.matches(".*/test/MOML/Storage/\\d{12}\\.amr"));
		assertTrue(new java.io.File(path).getParentFile().isDirectory());
		assertEquals(path, root.runScript("recorder.stop()"));
		assertEquals(path, root.runScript("recorder.stop()"));
	}

	/** The device's media store, holding one image. */
	public static class MediaStoreProvider extends MOMLPages.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
				cursor.addRow(new Object[] { 7, "/sdcard/DCIM/a&b.jpg", "a&b.jpg", 100, "a&b" });
			return cursor;
		}
	}

	@Test
	public void mediaListsTheStoreAsXml() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		assertEquals("<image><ITEM><TITLE>a&amp;b</TITLE><SRC>/sdcard/DCIM/a&amp;b.jpg</SRC></ITEM></image>",
				root.runScript("media.imageList('')"));
		assertEquals("<audio></audio>", root.runScript("media.audioList('')"));
	}

	@Test
	public void animationFadesAViewOutThenRunsItsCallback() {
		root.runScript("animation.hide('root.box', 'fade', '', 200, 'userVariable.faded = root.box.visible')");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("invisible", root.runScript("userVariable.faded"));
	}
}
