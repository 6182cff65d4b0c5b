/*
 * Opens one store's MOML app in its own view, driven either by intent extras or by a deep-link URI
 * with STOREID and RUID query parameters. getBundleData fills bundle, and loadApp then does one of
 * three things. It reuses the app already loaded for that store, or asks the app-info service for
 * the template URL, or, when a url extra is present, sets userVariable values, copies settings and
 * resources from the main MOML view and loads the template's main page. Lifecycle methods update
 * the static isRunning flag, run script hooks stored in userVariable and forward push broadcasts
 * to function.root.onPushMsg.
 */
package com.jalnovex.contact.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.GsonBuilder;
import com.jalnovex.contact.client.component.AppsViewer;
import com.jalnovex.contact.client.component.Array;
import com.jalnovex.contact.client.component.BarCodeView;
import com.jalnovex.contact.client.component.CertObjectComponent;
import com.jalnovex.contact.client.component.CropImage;
import com.jalnovex.contact.client.component.CropView;
import com.jalnovex.contact.client.component.EmailLogin;
import com.jalnovex.contact.client.component.MultiPhotos;
import com.jalnovex.contact.client.component.PushObjectComponent;
import com.jalnovex.contact.client.component.QrcodeReaderView;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.calendar.CCalendar;
import com.jalnovex.contact.client.component.calendar.RCalendar;
import com.jalnovex.contact.client.component.list.Chat.ChatList;
import com.jalnovex.contact.client.component.list.ClientStoreList.ClientStoreList;
import com.jalnovex.contact.client.component.list.CouponList.CouponList;
import com.jalnovex.contact.client.component.list.NoteList.NoteList;
import com.jalnovex.contact.client.component.list.Point.PointList;
import com.jalnovex.contact.client.component.list.Point.PointStoreList;
import com.jalnovex.contact.client.component.list.RecyclerEstimateList.RecyclerEstimateList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.CommentList;
import com.jalnovex.contact.client.component.list.RecyclerFeedList.RecyclerFeedList;
import com.jalnovex.contact.client.component.list.RecyclerItemList.RecyclerItemList;
import com.jalnovex.contact.client.component.list.RecyclerOrderList.RecyclerOrderList;
import com.jalnovex.contact.client.component.store.StoreDetailView;

import java.util.Collections;
import java.util.Map;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLFragmentActivity;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public class MOMLAppActivity extends MOMLFragmentActivity
{  
	private WindowManager.LayoutParams params;
	
	/**
	 * Both are set by loadApp from the bundle. When the bundle has no url, it is filled from the
	 * app-info response, and it must split on slashes into at least six parts.
	 */
	String openType = "";
	String url = "";
	Bundle bundle = null;
	private WebView webView = null;
	private boolean scrollTopOnce = false;
	private float oldy = 0.0f;
	private float swipeOldy = 0.0f;

	/**
	 * Static, so it reflects whichever instance changed it last: true after onCreate, onNewIntent
	 * and onResume, and false after onPause.
	 */
	public static boolean isRunning = false;

	public MOMLAppActivity() {
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		 // A reused instance takes the new intent's extras first, so a deep-link URI on newIntent
		 // can still replace them in getBundleData.
		 bundle = newIntent.getExtras();
		 isRunning = true;
		 getBundleData(newIntent);
		 loadApp();
		super.onNewIntent(newIntent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int nChild = getMomlView().getChildCount();

		isRunning = true;

		// Forwards each push broadcast to the MOML root. It is registered in onResume and
		// unregistered in onPause, so pushes reach it only while this activity is in the
		// foreground.
		mGcmMessageBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(final Context context, Intent intent)
			{
				final String pushMessage = intent.getExtras().getString("message");
				final String adId = intent.getExtras().getString("ad");
				final String imageUrl = intent.getExtras().getString("ig");
				final String header = intent.getExtras().getString("h");
				final String linkUrl = intent.getExtras().getString("pl");
				final String messageId = intent.getExtras().getString("messageid");
				final String menuType = intent.getExtras().getString("menuType");
				final String storeId = intent.getExtras().getString("storeId");

				// pass the push message to the MOML root after a short delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CertInfo.getInstance().app_status = "Active";
						// Missing extras are passed as empty strings, so the script function
						// always receives eight strings, in this order: message, ad, image, link,
						// header, message id, menu type and store id.
						MOMLHelper.runFunction(getMomlView().getRoot(),"function.root.onPushMsg"
								, pushMessage==null?"":pushMessage, adId==null?"":adId
								, imageUrl==null?"":imageUrl, linkUrl==null?"":linkUrl
								, header==null?"":header, messageId==null?"":messageId
								, menuType==null?"":menuType, storeId==null?"":storeId);
					}
				}, 1000);

			}
		};



		mUpdateInfoBroadcastReceiver = new BroadcastReceiver()
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	        	// A broadcast without the isCompleted extra counts as completed, so the receiver
	        	// unregisters itself after logging it.
	        	boolean isCompleted = intent.getBooleanExtra("isCompleted", true);
	        	Log.d("MOML", "UPDATE INFO PROGRESS "+
	        			intent.getIntExtra("progress", 0)+"/"+intent.getIntExtra("total", 0)+
	        			"("+intent.getStringExtra("filePath")+")"+":::::::::::::::"+isCompleted
	        			);
	        	if(isCompleted)
	        	{
	        		LocalBroadcastManager.getInstance(MOMLAppActivity.this.getApplicationContext()).unregisterReceiver(mUpdateInfoBroadcastReceiver);
	        	}
	        }
	    };

	    // Recorded before loadApp so that the app-info failure dialog, which is built on
	    // JalnovexApplication.getCurrentActivity, has this activity to attach to.
	    JalnovexApplication.setCurrentActivity(this);

		bundle = getIntent().getExtras();
		getBundleData(getIntent());
        
        // permitAll turns off every StrictMode thread check on the main thread for all the work
        // that follows.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        
        loadApp();

	    // Object components are exposed to MOML scripts under lowercase names, and UI components
	    // under uppercase tags of type WINDOW, so pages refer to them by these names.
	    getMomlView().registerObjectComponent(PushObjectComponent.class.getName(), "yooicpush", "object",this);
	    getMomlView().registerObjectComponent(CertObjectComponent.class.getName(), "yooiccert", "object",this);
	    getMomlView().registerObjectComponent(AppsViewer.class.getName(), "appsviewer", "object",this);
	    getMomlView().registerObjectComponent(Util.class.getName(), "util", "object",this);
	    getMomlView().registerObjectComponent(EmailLogin.class.getName(),"emailLogin","object",this);
		getMomlView().registerUIComponent(RecyclerFeedList.class.getName(), "FEEDLIST", "WINDOW", this);
		getMomlView().registerUIComponent(RecyclerItemList.class.getName(), "ITEMLIST", "WINDOW", this);
		getMomlView().registerObjectComponent(MultiPhotos.class.getName(),"multiPhotos","object",this);
		getMomlView().registerUIComponent(CropView.class.getName(), "CROP", "WINDOW", this);
		getMomlView().registerUIComponent(RecyclerOrderList.class.getName(),"ORDERLIST","WINDOW",this);
		getMomlView().registerUIComponent(NoteList.class.getName(),"NOTELIST","WINDOW",this);
		getMomlView().registerUIComponent(CouponList.class.getName(),"COUPONLIST","WINDOW",this);
		getMomlView().registerUIComponent(ChatList.class.getName(),"CHAT","WINDOW",this);
		getMomlView().registerUIComponent(ClientStoreList.class.getName(),"CLIENTSTORELIST","WINDOW",this);
		getMomlView().registerUIComponent(CommentList.class.getName(),"COMMENTLIST","WINDOW",this);
		getMomlView().registerUIComponent(CCalendar.class.getName(),"CCALENDAR","WINDOW",this);
		getMomlView().registerUIComponent(RecyclerEstimateList.class.getName(),"ESTIMATELIST","WINDOW",this);
		getMomlView().registerUIComponent(PointStoreList.class.getName(),"POINTSTORELIST","WINDOW",this);
		getMomlView().registerUIComponent(PointList.class.getName(),"POINTLIST","WINDOW",this);
		getMomlView().registerUIComponent(RCalendar.class.getName(),"RCALENDAR","WINDOW",this);
		getMomlView().registerUIComponent(BarCodeView.class.getName(),"BARCODE","WINDOW",this);
		getMomlView().registerUIComponent(StoreDetailView.class.getName(),"STOREDETAILVIEW","WINDOW",this);
		getMomlView().registerObjectComponent(Array.class.getName(),"array","object",this);
		getMomlView().registerUIComponent(QrcodeReaderView.class.getName(),"QRCODEREADER","WINDOW",this);
	}
	private void getBundleData(Intent intent){
		if (bundle != null){
			bundle.keySet();
		}

		// A deep-link URI overrides the extras: bundle is rebuilt with only storeId, runData and
		// openType application. Because url is then absent, loadApp takes the app-info request
		// path.
		Uri uri = intent.getData();
		if (uri != null) {
			bundle = new Bundle();
			String queryStoreId = uri.getQueryParameter("STOREID");
			bundle.putString("storeId",queryStoreId);

			String queryRunData = uri.getQueryParameter("RUID");
			bundle.putString("runData",queryRunData);
			bundle.putString("openType","application");
		}
		//중복호출 방지하기 위하여 초기화 시켜준다.
		getIntent().replaceExtras(new Bundle());
		// getIntent still returns the launch intent even inside onNewIntent, so it is the launch
		// intent that is wiped here, after its values were copied into bundle.
		getIntent().setAction("");
		getIntent().setData(null);
		getIntent().setFlags(0);
	}
	/**
	 * Expects bundle to be non-null. Store IDs are compared ignoring case, and a null storeId
	 * never matches, so that case always goes on to load.
	 */
	private void loadApp(){

		String storeId = bundle.getString("storeId");
		String name = bundle.getString("name");
		String storeIntro  = bundle.getString("storeIntro");
		String deviceToken = bundle.getString("deviceToken");
		String runData  = bundle.getString("runData");
		String menuType  = bundle.getString("menuType");
		openType  = bundle.getString("openType");
		url  = bundle.getString("url");

		// The MOML root already runs this store's app, so nothing is reloaded. Only menuType
		// direct is sent again to onPushMsg after 100 ms, with direct as the message and empty ad,
		// image, link, header and message id.
		if(getMomlView().getRoot().runScript("userVariable.storeid").equalsIgnoreCase(storeId)) {
			if(menuType != null && menuType.equalsIgnoreCase("direct")) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CertInfo.getInstance().app_status = "Active";
						MOMLHelper.runFunction(getMomlView().getRoot(), "function.root.onPushMsg", "direct", "", "", "", "", "", menuType, storeId == null ? "" : storeId);
					}
				}, 100);
			}
			return;
		}

		if(url == null){

			// storeId is URI-encoded so that characters such as & or spaces do not break the query
			// string.
			String appInfoURL = "https://api.contact-service.example/ctl/basicAppInfo/?storeId=" + Uri.encode(storeId);
			Log.i("PostActivity", appInfoURL);
			StringRequest stringRequest = new StringRequest(Request.Method.GET, appInfoURL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// response
							Log.i("PostActivity", response);
							// A body containing AppInfo failed counts as failure. The dialog
							// cannot be cancelled, and pressing OK ends the process with
							// System.exit(1).
							if (response.contains("AppInfo failed")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(JalnovexApplication.getCurrentActivity());
								builder.setMessage("[" + storeId + "]" + getResources().getText(R.string.appinfo_fail)).setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												System.exit(1);
											}
										});
								builder.create().show();
							} else {

								// Any other body is parsed as JSON, and appInfo.appurl becomes url
								// for the split that follows.
								AppInfoResponse appResponse = new GsonBuilder().create().fromJson(response, AppInfoResponse.class);

								url = appResponse.appInfo.appurl;
								// userVariable 초기화
								getMomlView().getRoot().runScript("saveVariable.storeid = '" + escapeScriptString(appResponse.appInfo.storeId) + "'");
								getMomlView().getRoot().runScript("userVariable.storeid = '" + escapeScriptString(appResponse.appInfo.storeId) + "'");
								getMomlView().getRoot().runScript("userVariable.storeIntro = '" + escapeScriptString(appResponse.appInfo.storeIntroImage) + "'");
								getMomlView().getRoot().runScript("userVariable.runData = '" + escapeScriptString(runData) + "'");
								String[] urlParts = url.split("/");
								String templateId = urlParts[4];
								String themeId = urlParts[5].replace("applicationInfo.", "").replace(".xml", "");

								String startUrl = urlParts[0] + "//" + urlParts[2] + "/" + urlParts[3] + "/applicationInfo.jsp?templateId="+ templateId+"&themeId=" + themeId+"&useUpdateInfo=false&standalone=false";
								Log.d("D/MOML", startUrl);
								loadApplication(startUrl);

							}
						}
					},
					new Response.ErrorListener() {
						// Errors are only printed: no page is loaded and no message is shown.
						@Override
						public void onErrorResponse(VolleyError error) {
							// error
							error.printStackTrace();
						}
					}
			) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					String cookie = CookieManager.getInstance().getCookie(this.getUrl());

					return Collections.singletonMap("Cookie", cookie);
				}
			};
			// end stringRequest

			stringRequest.setTag("appInfoRequest");
			// Volley sends the request on its own threads and calls the listeners back on the main
			// thread, so loadApp returns before url is known.
			RequestQueue requestQueue = JalnovexApplication.getRequestQueue();
			requestQueue.add(stringRequest);

		}else {

				// userVariable 초기화
				getMomlView().getRoot().runScript("saveVariable.storeid = '" + escapeScriptString(storeId) + "'");
				getMomlView().getRoot().runScript("userVariable.storeid = '" + escapeScriptString(storeId) + "'");
				getMomlView().getRoot().runScript("userVariable.storeIntro = '" + escapeScriptString(storeIntro) + "'");
				getMomlView().getRoot().runScript("userVariable.runData = '" + escapeScriptString(runData) + "'");
				getMomlView().getRoot().runScript("userVariable.menuList.saleData = ''");
				getMomlView().getRoot().runScript("userVariable.menuList.bestData = ''");
				getMomlView().getRoot().runScript("userVariable.menuList.newData = ''");

				//* res Lang *//*
				String lang = getMomlView().getRoot().runScript("res.lang");
				// Only ko, en and zh are kept; any other language, such as fr, is switched to en.
				if(!lang.equals("ko") && !lang.equals("en") && !lang.equals("zh")){
					getMomlView().getRoot().runScript("res.lang = 'en'");
				}
				getMomlView().getRoot().runScript("userVariable.HTTP = 'https://api.contact-service.example'");
				getMomlView().getRoot().runScript("userVariable.HTTPS = 'https://api.contact-service.example/ctl'");
				getMomlView().getRoot().runScript("userVariable.qrcode.HTTPS = 'https://api.contact-service.example'");

				String[] urlParts = url.split("/");
				String templateId = urlParts[4];
				String themeId = urlParts[5].replace("applicationInfo.", "").replace(".xml", "");
				String baseUrl = urlParts[0] + "//" + urlParts[2] + "/" + urlParts[3]+"/"+templateId;
				String themeUrl = baseUrl + "/theme/" + themeId + ".theme.xml";
				String startUrl = urlParts[0] + "//" + urlParts[2] + "/" + urlParts[3]+"/"+templateId+"/ui/main.jsp";
				getMomlView().getRoot().runScript("userVariable.templateId = '"+escapeScriptString(templateId)+"'");
				// groupId comes from the main MOML view's userVariable, so it matches the main
				// view's value at the time this page loads.
				String groupId = JalnovexApplication.getMainMomlView().getRoot().runScript("userVariable.groupId");
				getMomlView().getRoot().runScript("userVariable.groupId = '"+escapeScriptString(groupId)+"'");

				// RES 새로고침
				getMomlView().setMOMLApplicationInfo(JalnovexApplication.getMainMomlView().getMOMLApplicationInfo());
				getMomlView().addMOMLResMap(JalnovexApplication.getMainMomlView().getMOMLRes().getResMap());

				// The main view's application info and resource map are applied first. The main
				// view's base URL is then kept as this view's tag, and only after that are the
				// base and start URLs replaced with the template's.
				getMomlView().setTag(JalnovexApplication.getMainMomlView().getMOMLApplicationInfo().getBaseUrl());
				getMomlView().getMOMLApplicationInfo().setBaseUrl(baseUrl);
				getMomlView().getMOMLApplicationInfo().setStartUrl(startUrl);


				// 테마 불러오기
				getMomlView().loadTheme(themeUrl);

				// Both resource URLs are built from userVariable.HTTP, userVariable.storeid and
				// userVariable.qrcode.HTTPS, so the assignments above must run before these loads.
				getMomlView().getRoot().runScript("res.load(file.read(userVariable.HTTP+'/appres?storeId='+userVariable.storeid))");
				getMomlView().getRoot().runScript("res.load(file.read(userVariable.qrcode.HTTPS+'/template/"+escapeScriptString(templateId)+"/res/strings.xml'))");

				Log.d("D/MOML", startUrl);
				// 페이지 다시 로딩
				loadUrl(startUrl);
			}

	}// end of loadApp()

	/**
	 * Backslashes are doubled before single quotes are escaped, because the reverse order would
	 * double the backslash added for each quote. For example, a'b becomes a\'b. A null value
	 * returns null, and string concatenation then writes the text null between the quotes.
	 */
	private static String escapeScriptString(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result is passed to the crop handler and the multi-photo handler before the
		// framework's own handling.
		CropImage.onActivityResult(this, requestCode, resultCode, data);
		MultiPhotos.onActivityResult(this, requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	BroadcastReceiver mUpdateInfoBroadcastReceiver;
	
	@Override
	public void onPause() {
		super.onPause();
		isRunning = false;

		// Pairs with the registration in onResume, so push broadcasts are not delivered while the
		// activity is paused.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mGcmMessageBroadcastReceiver);

		// userVariable.onPause holds script text set by the MOML page; the first call reads that
		// text and the second call runs it.
		String onpauseFn = getMomlView().getRoot().runScript("userVariable.onPause");
		getMomlView().getRoot().runScript(onpauseFn);
	}
	
	BroadcastReceiver mGcmMessageBroadcastReceiver;
	@Override
	public void onResume() {
		isRunning = true;
		// As in onPause, the hook script is read from userVariable.onResume and then run, before
		// the receivers are registered.
		String onresumeFn = getMomlView().getRoot().runScript("userVariable.onResume");
		getMomlView().getRoot().runScript(onresumeFn);

		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mGcmMessageBroadcastReceiver, new IntentFilter("gcmMessageReceived"));
	    registerReceiver(mUpdateInfoBroadcastReceiver, new IntentFilter("org.fenmevex.moml.framework.UPDATEINFO_PROGRESS"));
		super.onResume();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// orientation requests are ignored on API level 26
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			// Every API level other than 26 passes the request on to super.
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
