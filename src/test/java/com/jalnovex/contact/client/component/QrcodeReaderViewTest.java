package com.jalnovex.contact.client.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jalnovex.contact.client.MainActivity;

import java.io.File;

import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A page with a QRCODEREADER in MainActivity: the activity finds the reader to resume it, and each
 * new code read goes to the page's onRead function.
 */
@RunWith(RobolectricTestRunner.class)
public class QrcodeReaderViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsGoToThePageOnce() throws Exception {
		MOMLPages.write(folder.getRoot(), "app.xml", "<MOML><APP><NAME name=\"qr\" appFolder=\"qr\"/><START url=\"page.xml\"/></APP></MOML>");
		MOMLPages.write(folder.getRoot(), "page.xml", "<MOML><FUNCTION id=\"read(text)\"><CMD cmd=\"userVariable.qr = text\"/></FUNCTION>"
				+ "<UILAYOUT><QRCODEREADER id=\"reader\" layout=\"0,0,300,300\" onRead=\"root.read\"/></UILAYOUT></MOML>");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.loadApplication("storage:" + new File(folder.getRoot(), "app.xml").getAbsolutePath());
		assertNotNull(MOMLPages.waitForView(MOMLContextManager.getInstance().findMomlContext(main.getMomlView()), "root.reader"));
		QrcodeReaderView reader = QrcodeReaderView.getObject(main.getMomlView());
		assertNotNull(reader);

		// Without the camera permission, resuming asks for it.
		controller.pause().resume();
		assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		MOMLUIObject root = main.getMomlView().getRoot();
		reader.onRead("https://client.example/store?STOREID=7");
		assertEquals("https://client.example/store?STOREID=7", root.runScript("userVariable.qr"));
		root.runScript("userVariable.qr = ''");
		reader.onRead("https://client.example/store?STOREID=7");
		assertEquals("", root.runScript("userVariable.qr"));
		reader.onRead("second");
		assertEquals("second", root.runScript("userVariable.qr"));
	}
}
