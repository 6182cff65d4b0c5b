/*
 * Connects MOML script to Firebase Cloud Messaging. register2 saves the login id and the FCM token
 * in default SharedPreferences and then calls PushTokenRegistrar. getDeviceToken returns the saved
 * token, and unregister clears it once a local "unregistrationComplete" broadcast arrives. A
 * static map lets other code find the component for a MOMLView. A static Bundle set through
 * setPendingPushExtras is consumed by the next onResume, which calls the script's onPushMsg after
 * a delay.
 */
package com.jalnovex.contact.client.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnovex.contact.client.CertInfo;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.handler.PushTokenRegistrar;

import java.util.HashMap;

import org.fenmevex.moml.component.DefaultObjectComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.IMOMLBaseActivityProxy;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class PushObjectComponent extends DefaultObjectComponent{
	private static final String TAG = "PushObjectComponent";
	
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    	// デバイストークン
    String _deviceToken = "";  
    // ユーザー登録用JavaScript関数
    String onRegisterPush = "";

    private BroadcastReceiver mRegistrationBroadcastReceiver;    
    private BroadcastReceiver mUnregistrationBroadcastReceiver;
    /**
     * One component per view, and a later component for the same view replaces the earlier one.
     */
    private static HashMap<MOMLView, PushObjectComponent> objectMap = new HashMap<MOMLView, PushObjectComponent>();
    
    /**
     * Static, so all instances share it. It holds the extras of a notification waiting to be
     * delivered.
     */
    private static Bundle fromBackgroundBundle = null;

    public PushObjectComponent() {
    	// Constructing any component discards pending extras, so setPendingPushExtras has to run
    	// after the component exists for the extras to survive.
    	fromBackgroundBundle = null;
    }

    public static void setPendingPushExtras(Bundle intentFromBackground) {
    	fromBackgroundBundle = intentFromBackground;
    }
    /**
     * Returns null when no component was registered for the view.
     */
    public static PushObjectComponent getObject(MOMLView view) {
    	return objectMap.get(view);
    }

    @Override
	public void initBase(Context context, MOMLComponent component, Object baseObj, MOMLObject objData) {
		super.initBase(context, component, baseObj, objData);
	    // Keyed by getMomlView(), which is null when the base object is neither a proxy nor a
	    // MOMLView. Components of destroyed activities are dropped first.
	    objectMap.values().removeIf(c -> c.userObj instanceof Activity && ((Activity) c.userObj).isDestroyed());
	    objectMap.put(getMomlView(), this);
	}

    @Override
    public ObjectApiInfo createObjectApiInfo() {
		// The script object is named "yooicpush". The argument count of each registered method
		// must match its Java signature.
		ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("yooicpush", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
		info.registerMethod("register", null, 1, "1.0.0", "1.0.0", "");
		info.registerMethod("register2", null, 2, "1.0.0", "1.0.0", "");
		info.registerMethod("registerAG", null, 3, "1.0.0", "1.0.0", "");
		info.registerMethod("unregister", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("unregisterAG", null, 0, "1.0.0", "1.0.0", "");
		info.registerMethod("getDeviceToken", null, 0, "1.0.0", "1.0.0", "");
		return info;
    }
    
    public Activity getActivity() {
    	if (userObj instanceof Activity) return (Activity)userObj;
    	else return JalnovexApplication.getCurrentActivity();
    }
    public MOMLView getMomlView() {
    	if (userObj instanceof IMOMLBaseActivityProxy) return ((IMOMLBaseActivityProxy)userObj).getMomlView();
    	else if (userObj instanceof MOMLView) return (MOMLView)userObj;
    	else return null;
    }
    /**
     * プッシュ登録
     */
    public String register(String callback)
    {
        // The callback is ignored. Registration relies on whatever token and login id are already
        // saved.
        PushTokenRegistrar.requestRegisterDevice();
        return "true";
    }

    public String register2(String callback, String loginId)
    {
    	onRegisterPush = callback;

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(JalnovexApplication.getJalnovexApplicationContext());

		// ユーザーIDセット
    	pref.edit().putString("loginid", loginId).apply();

		// The token arrives asynchronously, so this returns "true" before it is known. On failure
		// nothing is saved and the registrar is not called.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(task -> {
					if (!task.isSuccessful()) {
						Log.w(TAG, "Fetching FCM registration token failed", task.getException());
						return;
					}

					// Get new FCM registration token
					String token = task.getResult();

					// The token is saved before requesting registration, so both "loginid" and
					// "token" are set by then.
					pref.edit().putString("token", token).apply();

					PushTokenRegistrar.requestRegisterDevice();
				});
        
	    return "true";
    }

    /**
     * プッシュ登録解除
     */
    public String unregister() {
    	// The receiver clears both the field and the saved token, then unregisters itself so it
    	// runs only once.
    	mUnregistrationBroadcastReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {

    			_deviceToken = "";

				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				pref.edit().putString("token", "").apply();

                Log.d(TAG, "unregistration completed ");
                LocalBroadcastManager.getInstance(JalnovexApplication.getJalnovexApplicationContext()).unregisterReceiver(this);
    		}
    	};

    	LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(mUnregistrationBroadcastReceiver,
                new IntentFilter("unregistrationComplete"));
        // Returns an empty string, and the token is cleared only later, when the broadcast
        // arrives.
        return "";
    }
    public String getDeviceToken() {
        // Returns "" when no token was saved or after unregistration.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		return pref.getString("token", "");
	}
    
    public void onResume() {

    	if (fromBackgroundBundle != null) {
    		// push通知からのデータ取得
    		final String pushMessage = fromBackgroundBundle.getString("message");
    		final String adId = fromBackgroundBundle.getString("ad");
    		final String imageUrl = fromBackgroundBundle.getString("ig");
    		final String header = fromBackgroundBundle.getString("h");
    		final String linkUrl = fromBackgroundBundle.getString("pl");
    		final String messageId = fromBackgroundBundle.getString("messageid");
    		final String menuType = fromBackgroundBundle.getString("menuType");
    		final String storeId = fromBackgroundBundle.getString("storeId");

    		// Cleared before the delayed post so that a second onResume cannot deliver the same
    		// notification again.
    		fromBackgroundBundle = null;
    		// レイアウトの表示に時間がかかるため用 1000ms ウェイト
    		new Handler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				// イベントを発生させるため、Inactive状態にしてOnPushMsgを強制的に発動させる
    				CertInfo.getInstance().app_status = "Inactive";
    				// Missing extras become "". The arguments go in the order message, ad, ig, pl,
    				// h, messageid, menuType, storeId, so the link comes before the header.
    				MOMLHelper.runFunction(getMomlView().getRoot(), "function.root.onPushMsg",
							pushMessage == null ? "" : pushMessage,
							adId == null ? "" : adId,
							imageUrl == null ? "" : imageUrl,
							linkUrl == null ? "" : linkUrl,
							header == null ? "" : header,
							messageId == null ? "" : messageId,
							menuType == null ? "" : menuType,
							storeId == null ? "" : storeId);
    			}
    		}, 1000);
    	}
    }
    
	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Returns false on every failure. A resolvable error shows a dialog, and any other error
        // finishes the activity.
        if(resultCode != ConnectionResult.SUCCESS) {
            if(apiAvailability.isUserResolvableError(resultCode)) {
            	apiAvailability.getErrorDialog(this.getActivity(), resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else {
                Log.i(TAG, "This device is not supported.");
                this.getActivity().finish();
            }
            return false;
        }
        return true;
    }
}
