/*
 * Hosts the MOML-scripted client UI: onCreate registers the native object and window components
 * under the names scripts use, loads the remote application description, and seeds script
 * variables. Launch data arrives as intent extras or a deep-link URI and is parked in the static
 * bundle by onCreate or onNewIntent. onResume then acts on it once, either handing a push message
 * to the push component or opening a store through a root script function, and onPause discards
 * it. Push broadcasts that arrive while the activity is in the foreground are forwarded to a
 * script function after a delay.
 */
package com.jalnovex.contact.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnovex.contact.client.component.AppsViewer;
import com.jalnovex.contact.client.component.Array;
import com.jalnovex.contact.client.component.BarCodeView;
import com.jalnovex.contact.client.component.CertObjectComponent;
import com.jalnovex.contact.client.component.Contact;
import com.jalnovex.contact.client.component.CropImage;
import com.jalnovex.contact.client.component.CropView;
import com.jalnovex.contact.client.component.EmailLogin;
import com.jalnovex.contact.client.component.MultiPhotos;
import com.jalnovex.contact.client.component.PushObjectComponent;
import com.jalnovex.contact.client.component.QrcodeReaderView;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.beacon.BeaconClient;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.calendar.RCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.ClientRecommendStoreList.ClientRecommendStoreList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.Point.PointExchangeList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerBookmarkList.RecyclerBookmarkList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;
import com.jalnovex.contact.client.component.store.StoreDetailView;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;

public class MainActivity extends MOMLFragmentActivity {

	private final static String TAG = "MainActivity";
	/**
	 * Set outside this class to request a refresh; the next onResume runs the login-status and
	 * settings-refresh script functions and resets it to false.
	 */
	public static boolean DO_REFRESH;
	/**
	 * isRunning is true from onCreate, onNewIntent or onResume until onPause; fromCreate stays
	 * true only until the first onPause, so onResume can tell a first start from a return.
	 */
	public static boolean isRunning, fromCreate = true;
	/**
	 * Static, so a value set by onNewIntent or onCreate is still seen by the following onResume;
	 * onPause nulls it, so the same launch data is acted on at most once.
	 */
	static Bundle bundle;
	BroadcastReceiver mGcmMessageBroadcastReceiver;
	/**
	 * Holds the request code of the latest activity result, and is -1 before any result arrives.
	 */
	int mRequestCode = -1;

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent replaces whatever launch data was still pending.
		bundle = intent.getExtras();

		/* Bundle에 "STOREID"를 넣는다. */
		if (bundle != null) {
			bundle.keySet();
		}
		isRunning = true;

		// A deep-link URI takes precedence over the extras: the bundle is rebuilt with only
		// STOREID and RUID, and each is null when its query parameter is missing.
		Uri uri = intent.getData();
		if (uri != null) {
			bundle = new Bundle();

			String storeId = uri.getQueryParameter("STOREID");

			bundle.putString("STOREID", storeId);

			String ruId = uri.getQueryParameter("RUID");

			bundle.putString("RUID", ruId);
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		isRunning = true;

		DO_REFRESH = false;
		fromCreate = true;

		// Clears the stored storeId preference to an empty string on every create.
		PreferenceManager.getDefaultSharedPreferences(
				JalnovexApplication.getJalnovexApplicationContext()).edit()
				.putString("storeId", "").apply();

		//check if GCM message received
		mGcmMessageBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {

				// Every extra is read up front into finals so the delayed runnable can use them; a
				// missing key gives null, which is sent to the script as an empty string.
				final String pushMessage = intent.getExtras().getString("message");
				final String adId = intent.getExtras().getString("ad");
				final String imageUrl = intent.getExtras().getString("ig");
				final String header = intent.getExtras().getString("h");
				final String linkUrl = intent.getExtras().getString("pl");
				final String messageId = intent.getExtras().getString("messageid");
				final String menuType = intent.getExtras().getString("menuType");
				final String storeId = intent.getExtras().getString("storeId");
				// The Handler binds to the looper of the thread running onReceive, and the call
				// fires 1000 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The app status is set to Active before the script receives the message.
						CertInfo.getInstance().app_status = "Active";
						// An app view open inside the main view gets the push; otherwise the main
						// view's root does. Arguments go in the order message, ad, ig, pl, h,
						// messageid, menuType, storeId, so the link comes before the header.
						MOMLView subView = AppsViewer.findAppMOMLView(getMomlView());
						if (subView != null) {
							MOMLHelper.runFunction(subView.getRoot(), "function.root.onPushMsg",
									pushMessage != null ? pushMessage : "",
									adId != null ? adId : "",
									imageUrl != null ? imageUrl : "",
									linkUrl != null ? linkUrl : "",
									header != null ? header : "",
									messageId != null ? messageId : "",
									menuType != null ? menuType : "",
									storeId != null ? storeId : ""
									);
						} else {
							MOMLHelper.runFunction(getMomlView().getRoot(), "function.root.onPushMsg",
									pushMessage != null ? pushMessage : "",
									adId != null ? adId : "",
									imageUrl != null ? imageUrl : "",
									linkUrl != null ? linkUrl : "",
									header != null ? header : "",
									messageId != null ? messageId : "",
									menuType != null ? menuType : "",
									storeId != null ? storeId : "");
						}
					}
				}, 1000);
			}
		};

		// Publishes this activity and its MOML view through the application object for code that
		// holds no direct reference.
		JalnovexApplication.setCurrentActivity(MainActivity.this);
		JalnovexApplication.setMainActivity(this);

		JalnovexApplication.setMainMomlView(getMomlView());
		
		// Login preferences are loaded before any component is registered or any script runs.
		CertInfo.getInstance().loadLoginPreferences();

		// 처음 시작시
		bundle = getIntent().getExtras();

		if (bundle != null) {
			bundle.keySet();
		}

		// The launching intent gets the same deep-link handling as onNewIntent.
		Uri uri = getIntent().getData();

		if (uri != null) {
			bundle = new Bundle();
			String storeId = uri.getQueryParameter("STOREID");
			bundle.putString("STOREID", storeId);
			String ruId = uri.getQueryParameter("RUID");
			bundle.putString("RUID", ruId);
		}

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Each registerObjectComponent call binds a class to the name scripts use to reach it as
		// an object, and each registerUIComponent call binds a class to a window-level tag. All of
		// these registrations come before loadApplication.
		getMomlView().registerObjectComponent(
				PushObjectComponent.class.getName(), "yooicpush", "object",
				this);

		getMomlView().registerObjectComponent(
				CertObjectComponent.class.getName(), "yooiccert", "object", this);
		getMomlView().registerObjectComponent(Contact.class.getName(),
				"contact", "object", this);
		// CropImage registers itself instead of being registered here, and its activity results
		// are routed in onActivityResult.
		CropImage.register(getMomlView(), this);
		getMomlView().registerObjectComponent(AppsViewer.class.getName(),
				"appsviewer", "object", this);
		getMomlView().registerObjectComponent(Util.class.getName(), "util",
				"object", this);

		getMomlView().registerObjectComponent(EmailLogin.class.getName(), "emailLogin",
				"object", this);

		getMomlView().registerObjectComponent(MultiPhotos.class.getName(), "multiPhotos",
				"object", this);

		getMomlView().registerUIComponent(CropView.class.getName(), "CROP",
				"WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(RecyclerBookmarkList.class.getName(),
				"BOOKMARKLIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(ClientStoreList.class.getName(),
				"CLIENTSTORELIST", "WINDOW", MainActivity.this);
		
		getMomlView().registerUIComponent(
				ClientRecommendStoreList.class.getName(),
				"CLIENTRECOMMENDSTORELIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(RecyclerOrderList.class.getName(),
				"ORDERLIST", "WINDOW", MainActivity.this);
		getMomlView().registerUIComponent(ChatList.class.getName(), "CHAT",
				"WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(CommentList.class.getName(),
				"COMMENTLIST", "WINDOW", MainActivity.this);
		getMomlView().registerUIComponent(CCalendar.class.getName(),
				"CCALENDAR", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(RecyclerEstimateList.class.getName(),
				"ESTIMATELIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(PointStoreList.class.getName(),
				"POINTSTORELIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(PointList.class.getName(),
				"POINTLIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(PointExchangeList.class.getName(),
				"EXCHANGELIST", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(BarCodeView.class.getName(),
				"BARCODE", "WINDOW", MainActivity.this);


		getMomlView().registerUIComponent(RCalendar.class.getName(),
				"RCALENDAR", "WINDOW", MainActivity.this);

		getMomlView().registerUIComponent(StoreDetailView.class.getName(),
				"STOREDETAILVIEW", "WINDOW", MainActivity.this);

		
		getMomlView().registerObjectComponent(Array.class.getName(),
				"array", "object", this);

		getMomlView().registerObjectComponent(BeaconClient.class.getName(),
				"beacon", "object", this);


		getMomlView().registerUIComponent(QrcodeReaderView.class.getName(), "QRCODEREADER",
				"WINDOW", MainActivity.this);


		// Any launching extras or a deep link set this script flag to true; a start with no bundle
		// sets it to false.
		if (bundle != null) {
			getMomlView().getRoot().runScript("userVariable.isDirectStartMiniapp = true");
		} else {
			getMomlView().getRoot().runScript("userVariable.isDirectStartMiniapp = false");
		}

		// application 시작
		loadApplication("https://client.example/appClient/applicationInfo_A_130.xml");

		// Exposes the external-storage pictures directory to scripts with a trailing slash, for
		// example the storage root followed by "/Pictures/".
		getMomlView()
				.getRoot()
				.runScript(
						"userVariable.sdcardPath = '" + Environment.getExternalStorageDirectory()+ "/" + Environment.DIRECTORY_PICTURES + "/'");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		isRunning = true;
		Log.d("ONRESUME", "ONRESUME");
		
		// A "message" extra means a push notification; otherwise a STOREID opens a store. A bundle
		// with neither is ignored.
		if (bundle != null) {
			if(bundle.getString("message") != null) {
				//background에서 받은 메시지인 경우
				if(bundle.getBoolean("PUSH_MESSAGE_FROM_BACKGROUND", false)){
					bundle.keySet();
				}
				// Pending push extras are set only for messages delivered while in the background.
				if(bundle.getBoolean("PUSH_MESSAGE_FROM_BACKGROUND", false)) {
					// The push component receives the extras only for background deliveries, but
					// its onResume runs for any message.
					PushObjectComponent.setPendingPushExtras(bundle);
				}
				PushObjectComponent.getObject(getMomlView()).onResume();
			} else {
				if(bundle.getString("STOREID") != null) {
					final String storeId = bundle.getString("STOREID");
					String ru_id = "";
					// A missing RUID becomes an empty string, so the script always receives two
					// strings.
					if(bundle.getString("RUID") == null) {
						ru_id = "";
					}
					else {
						ru_id = bundle.getString("RUID");
					}
					final String ruId = ru_id;

					getMomlView().getRoot().runScript("userVariable.runStoreFromActivity = true");

					// On the first resume after onCreate the store call is delayed by 1000 ms;
					// later resumes make the call at once.
					if(fromCreate) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								MOMLHelper.runFunction(getMomlView().getRoot(),
										"function.root.runStoreFromActivityRuId",
										storeId,
										ruId);
							}
						}, 1000);
					}
					else {
						MOMLHelper.runFunction(getMomlView().getRoot(),
								"function.root.runStoreFromActivityRuId",
								storeId,
								ruId);
					}
				}
			}
		}
		
		// The receiver is registered here and unregistered in onPause, so push broadcasts are
		// forwarded only while the activity is in the foreground.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
			      mGcmMessageBroadcastReceiver, new IntentFilter("gcmMessageReceived"));

		// userVariable.onResume holds script text, which is read and then run as a script, so
		// scripts decide what happens on resume; onPause does the same with userVariable.onPause.
		String function = getMomlView().getRoot().runScript(
				"userVariable.onResume");
		getMomlView().getRoot().runScript(function);
		
		if (DO_REFRESH) {
			getMomlView().getRoot().runScript(
					"function.root.setLoginStatus, function.root.setting.refresh");
			DO_REFRESH = false;
		}

		// Push extras are removed from the activity's intent and the background flag is reset, so
		// a later onCreate that rereads getIntent() does not replay the message.
		getIntent().removeExtra("message");
		getIntent().removeExtra("messageid");
		getIntent().removeExtra("ig");
		getIntent().removeExtra("ad");
		getIntent().removeExtra("h");
		getIntent().removeExtra("pl");
		getIntent().putExtra("PUSH_MESSAGE_FROM_BACKGROUND", false);

		// The QR reader, when one exists, is resumed here and paused in onPause.
		QrcodeReaderView qreader = QrcodeReaderView.getObject(getMomlView());
		if(qreader!=null)
			qreader.resume();

		super.onResume();
	}


	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mGcmMessageBroadcastReceiver);

		// With the pending bundle dropped, a resume that has no new intent handles no launch data.
		bundle = null;
		isRunning = false;
		fromCreate = false;

		// Disables the transition animation.
		overridePendingTransition(0, 0);
		String function = getMomlView().getRoot().runScript(
				"userVariable.onPause");
		getMomlView().getRoot().runScript(function);

		QrcodeReaderView qreader = QrcodeReaderView.getObject(getMomlView());
		if(qreader!=null)
			qreader.pause();

		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		// Every result is passed to both CropImage and MultiPhotos, whatever the request code.
		mRequestCode = requestCode;
		CropImage.onActivityResult(MainActivity.this, requestCode, resultCode, returnedIntent);
		MultiPhotos.onActivityResult(MainActivity.this, requestCode, resultCode, returnedIntent);
		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Keys go to an open app view first, and that view's result is returned as the handled
		// flag; the default activity handling runs only when no app view is open.
		MOMLView view = AppsViewer.findAppMOMLView(getMomlView());
		
		if(view != null) {
			
			return view.relayKeyEvent(keyCode, event);	
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
}
