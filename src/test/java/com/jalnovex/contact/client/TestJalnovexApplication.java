package com.jalnovex.contact.client;

import com.google.firebase.FirebaseApp;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as each test runs it: Robolectric takes "Test" + the manifest's application class when
 * there is one. All tests run one after another in one process, where the app's statics outlive
 * a test: at its end its requests are cancelled and its Volley threads stopped, so that none of
 * them answers into a later test, and the activities it kept and its FirebaseApp are forgotten,
 * so that a later test sets its own.
 */
public class TestJalnovexApplication extends JalnovexApplication implements TestLifecycleApplication {
	/**
	 * Firebase's provider starts FirebaseApp before the app's onCreate, as a device creates the
	 * manifest's providers at start; Robolectric creates a provider only on first use.
	 */
	@Override
	public void onCreate() {
		getContentResolver().acquireContentProviderClient("com.jalnovex.contact.client.firebaseinitprovider").close();
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		getRequestQueue().cancelAll(request -> true);
		getRequestQueue().stop();
		setCurrentActivity(null);
		setMainActivity(null);
		setMainMomlView(null);
		for (FirebaseApp firebase : FirebaseApp.getApps(this))
			firebase.delete();
	}
}
