package com.jalnovex.contact.client.handler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalnovex.contact.client.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Forwards the Play install referrer's storeId and RUID to MainActivity. Other broadcasts are
 * ignored.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String storeId = "";
            String ruId = "";

            Bundle extras = intent.getExtras();
            String referrer = extras.getString("referrer");
            if(referrer != null && !referrer.equals(""))
            {
                // Strips the key names wherever they appear, so "storeId=A\&RUID=B" becomes
                // "A\&B".
                referrer = referrer.replace("storeId=","");
                referrer = referrer.replace("RUID=","");
                Log.d("cgy", "REFERRER: "+ referrer);
                // storeId and RUID are separated by a literal "\&"
                ArrayList<String> tokens = new ArrayList<String>(Arrays.asList(referrer.split("\\\\&")));
                // The list is empty only when the referrer holds nothing but separators. With no
                // separator, the whole string becomes storeId and RUID stays "".
                if(tokens.size() > 0) {

                    storeId = tokens.get(0);

                    if(tokens.size() > 1) ruId = tokens.get(1);

                    Intent launchIntent = new Intent(context, MainActivity.class);
                    launchIntent.putExtra("STOREID", storeId);
                    launchIntent.putExtra("RUID", ruId);
                    launchIntent.putExtra("REFERRER", "YES");
                    // Uses request code 0 with FLAG_ONE_SHOT. "REFERRER"="YES" tells MainActivity
                    // where the extras came from.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        // Perform the operation associated with our pendingIntent
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
