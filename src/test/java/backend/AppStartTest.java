package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.SplashActivity;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;

import org.fenmevex.moml.core.framework.MOMLBaseFrameLayout;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app the way a user does, with the stand-in backend (stubs/backend): the launcher's
 * SplashActivity, then MainActivity, which loads the MOML application from client.example and
 * shows its start page. What the screen shows is left in the build dir as backend/screen.txt (the
 * visible views) and, when Robolectric's native graphics run (-Drobolectric.graphicsMode=NATIVE),
 * backend/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
	private StandInBackend backend;

	@After
	public void stopBackend() {
		if (backend != null)
			backend.stop();
	}

	@Test
	public void splashThenMainActivityShowsTheServedStartPage() throws Exception {
		backend = StandInBackend.start();
		installContentProviders();

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the splash waits 3 s on its own thread, then starts the next activity
		Intent[] next = new Intent[1];
		MOMLPages.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		MOMLContext context = MOMLContextManager.getInstance().findMomlContext(main.getMomlView());

		// the start page of the served application, with the stores of the stand-in in its list
		MOMLPages.waitUntil(() -> context.findByMOMLViewForJni(null, "root.title") != null
				&& context.findByMOMLViewForJni(null, "root.stores") != null);
		MOMLUIFrameLayout title = context.findByMOMLViewForJni(null, "root.title");
		assertTrue(title instanceof MOMLUILabel);
		assertEquals("Contact - stores", ((MOMLUILabel) title).getAttrValue("text"));
		MOMLUIComponentWindow stores = (MOMLUIComponentWindow) context.findByMOMLViewForJni(null, "root.stores");
		assertTrue(stores.getComponent() instanceof ClientStoreList);
		RecyclerView list = MOMLPages.find(stores, RecyclerView.class);
		MOMLUILabel info = (MOMLUILabel) context.findByMOMLViewForJni(null, "root.info");
		MOMLPages.waitUntil(() -> "Stores loaded: 3".equals(info.getAttrValue("text")));
		// the page's script heard the list's onLoadData
		assertEquals("Stores loaded: 3", info.getAttrValue("text"));
		assertEquals(3, list.getAdapter().getItemCount());

		// the components MainActivity registers: script objects and page tags
		for (String name : new String[] { "yooicpush", "yooiccert", "contact", "appsviewer", "util", "emailLogin", "multiPhotos", "array", "beacon" })
			assertTrue(name, context.getObjectManager().findObject(name) instanceof MOMLObjectComponent);
		assertTrue(Arrays.asList(context.getComponentManager().getComponentNames()).containsAll(Arrays.asList("CROP", "BOOKMARKLIST",
				"CLIENTSTORELIST", "CLIENTRECOMMENDSTORELIST", "ORDERLIST", "CHAT", "COMMENTLIST", "CCALENDAR", "ESTIMATELIST",
				"POINTSTORELIST", "POINTLIST", "EXCHANGELIST", "BARCODE", "RCALENDAR", "STOREDETAILVIEW", "QRCODEREADER")));

		// the pictures the list loads come in before the screen is left for a person to look at
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		leaveScreen(main);
	}

	/**
	 * Creates the content providers of the manifest (Picasso's, which gives Picasso its context,
	 * among them), as the system does when it starts the app; Robolectric leaves them out.
	 */
	private static void installContentProviders() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
		for (ProviderInfo provider : providers)
			Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
	}

	/** Writes the visible views and, with native graphics, a picture of the window. */
	private static void leaveScreen(Activity activity) throws Exception {
		File dir = new File(System.getProperty("backend.keystore")).getParentFile();
		View window = activity.getWindow().getDecorView();
		PrintWriter text = new PrintWriter(new File(dir, "screen.txt"), "UTF-8");
		dump(window, "", text);
		text.close();
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			OutputStream out = new FileOutputStream(new File(dir, "screen.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}

	private static void dump(View view, String indent, PrintWriter out) {
		if (!view.isShown())
			return;
		Rect box = new Rect();
		view.getGlobalVisibleRect(box);
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view instanceof MOMLBaseFrameLayout)
			line.append(" id=").append(((MOMLBaseFrameLayout) view).id);
		line.append(' ').append(box.toShortString());
		if (view instanceof TextView)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				dump(group.getChildAt(i), indent + "  ", out);
		}
	}
}
