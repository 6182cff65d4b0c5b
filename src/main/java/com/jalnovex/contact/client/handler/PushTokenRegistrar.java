package com.jalnovex.contact.client.handler;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalnovex.contact.client.JalnovexApplication;

import java.util.Collections;
import java.util.Map;

/**
 * A plain static helper, not an Android service. It registers this device's push token with the
 * backend.
 */
public class PushTokenRegistrar  {

    private static final String TAG = "FCM";

    /**
     * First resolves and caches a device id. It sends the registration only when both a login id
     * and a token are stored.
     */
    public static void requestRegisterDevice() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(JalnovexApplication.getJalnovexApplicationContext());
        String loginid = pref.getString("loginid", "");
        String storeId = pref.getString("storeId", "");
        String deviceId = pref.getString("deviceId", "");
        String token = pref.getString("token", "");

        if(deviceId.isEmpty())
        {
            try {
                TelephonyManager tm = (TelephonyManager) JalnovexApplication.getJalnovexApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(JalnovexApplication.getJalnovexApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = tm.getDeviceId();
                } else {
                    deviceId = "";
                }
                // an id made only of zeros is treated as missing
                int i = 0;
                while (i < deviceId.length() && deviceId.charAt(i) == '0') i++;
                if (i > 0 && i == deviceId.length()) deviceId = "";
            } catch (Exception e) { e.printStackTrace(); }

            // ANDROID_ID fills the id when telephony gave none or only zeros.
            if(deviceId == null || deviceId.isEmpty()) deviceId = Settings.Secure.getString(JalnovexApplication.getJalnovexApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            // The id is cached, so this lookup runs only while the stored value is empty.
            pref.edit().putString("deviceId", deviceId).apply();
        }

        // The literal text "null" counts as missing, the same as an empty value.
        if (loginid == null || token == null || loginid.equals("") || token.equals("") || loginid.equals("null") || token.equals("null"))
            return;

        // The topic is sent as groupId: the lowercased storeId, or "YCG" when there is no store.
        String topic = !storeId.equals("") ? storeId.toLowerCase() : "YCG";
        String url = "https://ca.backend.example/ctl/deviceRegistByStore?";
        // Values other than the model are appended without URL encoding, so each must be free of
        // '&', '=' and characters a URL cannot carry as-is.
        String data = "userLoginId="+loginid+"&storeId="+storeId+"&deviceId="+deviceId+"&deviceToken="+token+"&deviceType="+Uri.encode(android.os.Build.MODEL)+"&operatingSystem=Android&osVersion="+ Build.VERSION.RELEASE + "&groupId=" + topic + "&partyId=customer";

        Log.d("D/MOML", "MyInstanceIDListenerService:: " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url+data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response

                        Log.i("D/MOML", response);

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error

                error.printStackTrace();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the WebView cookies for this URL, so the request carries the WebView
                // session.
                return Collections.singletonMap("Cookie", CookieManager.getInstance().getCookie(this.getUrl()));
            }
        };

        // The tag lets pending registrations be cancelled with cancelAll("deviceRegistByStore").
        JalnovexApplication.getRequestQueue().add(request).setTag("deviceRegistByStore");

    }

}
