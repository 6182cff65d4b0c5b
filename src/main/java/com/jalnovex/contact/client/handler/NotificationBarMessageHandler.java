/*
 * Receives Firebase Cloud Messaging callbacks. A new token is saved to the default shared
 * preferences and handed to PushTokenRegistrar, and each data message becomes a status-bar
 * notification. When the payload carries an image URL under "ig", Picasso fetches it on the main
 * thread and the load callback posts the notification, falling back to text only on failure;
 * otherwise the notification is posted at once. notifyPush records the message in FcmDatabase once
 * per message id, broadcasts it in-process while MainActivity or MOMLAppActivity reports itself
 * running, and posts a notification whose tap reopens MainActivity with the same fields.
 */
package com.jalnovex.contact.client.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.jalnovex.contact.client.MOMLAppActivity;
import com.jalnovex.contact.client.MainActivity;
import com.jalnovex.contact.client.R;
import com.jalnovex.contact.client.JalnovexApplication;
import com.jalnovex.contact.client.component.Util;
import com.jalnovex.contact.client.component.list.common.RoundedTransformation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationBarMessageHandler extends FirebaseMessagingService {

    /**
     * Uses the simple name of FirebaseMessagingService, not this class, so log lines appear under
     * "FirebaseMessagingService".
     */
    private static final String TAG = FirebaseMessagingService.class
            .getSimpleName();
    /**
     * Application context, read when the service instance is created; notifyPush uses it for
     * system services, resources and intents.
     */
    private Context context = JalnovexApplication.getJalnovexApplicationContext();
    // Picasso holds a Target weakly: the loading ones are kept here until their callback.
    private static final Set<Target> loadingTargets = new HashSet<>();


    @Override
    public void onNewToken(String token) {

        // apply() updates the in-memory preferences at once, so a read of "token" made after this
        // line sees the new value even before it reaches disk.
        PreferenceManager.getDefaultSharedPreferences(JalnovexApplication.getJalnovexApplicationContext()).edit().putString("token", token).apply();
        PushTokenRegistrar.requestRegisterDevice();
    }


    @Override
    public void onMessageReceived(final RemoteMessage message) {
        String from = message.getFrom();
        // Keys are short codes such as "ig", "mi" and "mt"; notifyPush reads the same map again,
        // so both places must agree on them.
        final Map data = message.getData();

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + data.get("message"));

        String image = (String) data.get("ig");

        try {
            // A null or empty "ig" skips the image path and posts a text-only notification.
            if (image != null && image.length() > 0) {
                Target picassoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Drops the strong reference once Picasso has called back, so the set does
                        // not grow with each image push.
                        loadingTargets.remove(this);
                        notifyPush(data, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        loadingTargets.remove(this);
                        Log.i("image load", "onBitmapFailed");
                        e.printStackTrace();
                        // A failed download still produces the notification, just without a
                        // picture.
                        notifyPush(data, null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Log.i("image load", "placeHolderDrawable");
                    }
                };
                // Added before the load starts, so the weakly held target cannot be collected
                // while the download is in flight.
                loadingTargets.add(picassoTarget);

                // Images over 1024x1024 are scaled down and center-cropped, never scaled up, then
                // given rounded corners for the big picture. Picasso loads into a target only on
                // the main thread, and FCM calls this method on a worker thread.
                final RequestCreator request = Picasso.get()
                        .load(image)
                        .resize(1024, 1024)
                        .onlyScaleDown()
                        .centerCrop()
                        .transform(new RoundedTransformation(30, 0, Color.WHITE));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        request.into(picassoTarget);
                    }
                });
            } else {
                notifyPush(data, null);
            }
        } catch (Exception e) {
            // Any exception while building the request falls back to a text-only notification, so
            // the push still shows.
            notifyPush(data, null);
        }

    }


    /**
     * Create and show a notification containing the received push message.
     */
    private void notifyPush(Map data, Bitmap bitmap) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel must exist before posting on Android 8 and later; re-creating one with the
        // same id leaves settings the user has changed untouched.
        NotificationChannel channel = new NotificationChannel(
                "channel_contact_client_01", "channel_contact_client",
                NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        // The first value is a delay, then off and on times alternate in ms: wait 100, vibrate
        // 200, pause 300, vibrate 400.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400}); // 진동 추가

        notificationManager.createNotificationChannel(channel);

        String message = (String) data.get("alert");
        String messageId = (String) data.get("mi");
        String menuType = (String) data.get("mt");
        String storeId = (String) data.get("si");
        String image = (String) data.get("ig");
        String action = (String) data.get("ad");
        String heading = (String) data.get("h");
        String payload = (String) data.get("pl");
        String sound = (String) data.get("sound");

        // FOR Audio Allert
        Uri defaultSoundUri = null;
        if (sound == null) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else if (sound.equalsIgnoreCase("vibration")) {
            defaultSoundUri = null;
        } else {
            int id = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
            if (id <= 0) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
                String uri = "android.resource://" + context.getPackageName() + "/" + id;
                defaultSoundUri = Uri.parse(uri);
            }
        }

        try {
            // Inserts only when no stored row has this message id, so a redelivered push is
            // recorded once. The text is stored URL-encoded in UTF-8, and the run-data column
            // joins menu type and store id, e.g. mt "A" and si "12" give
            // "A^groupId=12^franchiseGroupId=".
            if (0 == FcmDatabase.getInstance().select("messageId=?", new String[]{messageId}).getCount()) {
                FcmDatabase.getInstance().insert("", message == null ? null : URLEncoder.encode(message, "UTF-8"), messageId, image, menuType + "^groupId=" + storeId + "^franchiseGroupId=",
                        storeId, "N", Util.getTimestamp());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("MOML", e.getLocalizedMessage() + e.getStackTrace());
        }


        // Notify UI if onResume: the shell or a store's mini-app in front
        if (MainActivity.isRunning || MOMLAppActivity.isRunning) {
            // The local broadcast stays inside this process; a receiver must register for
            // "gcmMessageReceived" and read these extra keys.
            Intent pushMsg = new Intent("gcmMessageReceived");

            pushMsg.putExtra("message", message);
            pushMsg.putExtra("messageid", messageId);
            pushMsg.putExtra("menuType", menuType);
            // runData carries the same menu type value as menuType.
            pushMsg.putExtra("runData", menuType);
            pushMsg.putExtra("storeId", storeId);
            pushMsg.putExtra("ig", image);
            pushMsg.putExtra("ad", action);
            pushMsg.putExtra("h", heading);
            pushMsg.putExtra("pl", payload);

            LocalBroadcastManager.getInstance(this).sendBroadcast(pushMsg);
        }

        // Seconds since the epoch, cast to int, serve as both request code and notification id.
        // Distinct codes keep each notification's extras in its own PendingIntent, while two
        // pushes in the same second share an id, so the later one replaces the earlier.
        int requestID = (int) (System.currentTimeMillis() / 1000);

        // For Background Notification, UI Startup
        Intent uiIntent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setAction(Intent.ACTION_MAIN)
                .putExtra("message", message)
                .putExtra("messageid", messageId)
                .putExtra("menuType", menuType)
                .putExtra("runData", menuType)
                .putExtra("storeId", storeId)
                .putExtra("ig", image)
                .putExtra("ad", action)
                .putExtra("h", heading)
                .putExtra("pl", payload)
                .putExtra("PUSH_MESSAGE_FROM_BACKGROUND", true);
        // FLAG_IMMUTABLE fixes the extras set above once the PendingIntent is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                requestID,
                uiIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channel.getId())
                        .setAutoCancel(true)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentTitle(context.getString(R.string.app_name))
                        .setTicker(message)
                        .setSound(defaultSoundUri)
                        .setContentText(message);

        builder.setChannelId("channel_contact_client_01");

        // Without a picture, the full message is shown expanded as big text. With one, the picture
        // is shown with the message as its summary, at maximum priority.
        if (bitmap == null) {
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(context.getString(R.string.app_name));
            bigStyle.bigText(message);
            builder.setStyle(bigStyle);

        } else {
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.setBigContentTitle(context.getString(R.string.app_name));
            bigStyle.bigPicture(bitmap);
            bigStyle.setSummaryText(message);
            builder.setStyle(bigStyle);
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        builder.setContentIntent(pendingIntent);
        notificationManager.notify(requestID, builder.build());
    }


    private int getNotificationIcon() {
        return R.drawable.ic_stat_cont;
    }

    public final static int NOTIFICATION_ID = 1;
}
