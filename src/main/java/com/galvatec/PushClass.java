/*
 * Turns incoming Firebase data messages into a system notification which, when tapped, opens
 * MainActivity. Fields are read from the message's data map and copied into intent extras, so
 * MainActivity can decide what page to show. On API 26 and later a notification channel is created
 * before the notification is built. Every notification uses the same request code and notification
 * id, so each new push replaces the one before it. New registration tokens are only logged.
 */
package com.galvatec;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 *  메세지 푸시 클래스
 */
public class PushClass extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        System.out.println("☆ android PushClass onMessageReceived remoteMessage [ " + remoteMessage + " ]");

        // All values come from the data payload. A key the sender leaves out yields null, and that
        // null is passed on to the notification and the extras.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String redirectPage = remoteMessage.getData().get("redirectPage");
        String id = remoteMessage.getData().get("id");
        String body = remoteMessage.getData().get("body");
        String exposePage = remoteMessage.getData().get("expose_page");
        String buttons = remoteMessage.getData().get("buttons");

        System.out.println("☆ android push remoteMessage [ "+ remoteMessage + " ]");
        System.out.println("☆ android push remoteMessage getData() [ "+ remoteMessage.getData() + " ]");
        System.out.println("☆ android push remoteMessage message [ "+ message + " ]");
        System.out.println("☆ android push remoteMessage redirectPage [ "+ redirectPage + " ]");
        System.out.println("☆ android push remoteMessage body [ "+ body + " ]");
        System.out.println("☆ android push remoteMessage expose_page [ "+ exposePage + " ]");
        System.out.println("☆ android push remoteMessage buttons [ "+ buttons + " ]");
        System.out.println("☆ android push remoteMessage title [ "+ title + " ]");
        System.out.println("☆ android push remoteMessage id [ "+ id + " ]");


        Intent intent = new Intent(this,  MainActivity.class);

        // The message field is used only as the notification text and is not copied into the
        // extras. body, expose_page, buttons and the others are what MainActivity receives.
        intent.putExtra("redirectPage", redirectPage);
        intent.putExtra("id", id);
        intent.putExtra("body", body);
        intent.putExtra("expose_page", exposePage);
        intent.putExtra("title", title);
        intent.putExtra("buttons", buttons);

        System.out.println("☆ android push remoteMessage intent.getData [ "+ intent.getData() + " ]");

        System.out.println("☆ android PushClass Build.VERSION.SDK_INT [ "+ Build.VERSION.SDK_INT + " ]");


        // android 12 부터 FLAG_IMMUTABLE 플래그 추가 필수
        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent and
        // overwrites its extras, so tapping any shown notification opens MainActivity with the
        // newest push's data. Android 12 (API 31, S) requires a mutability flag, so FLAG_IMMUTABLE
        // is added only there.
        pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder;

        // Notification channels exist only from API 26. Older devices take the else branch, which
        // builds without a real channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API 26 이상
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelID = "channel";

            String channelName = "pushChannel";
            String description = "pushChannel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            // Push 알림시 진동 패턴
            notificationChannel.setVibrationPattern(new long[]{1000, 1000});

            // Creating a channel whose id already exists does not reset its importance, lights or
            // vibration, so the values above apply only the first time the channel is created.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, channelID);

            builder.setSmallIcon(R.mipmap.tvpoint_appic);
            builder.setContentTitle(title);
            builder.setContentText(message);
            // Sets the same channel id the builder was created with. It changes nothing.
            builder.setChannelId("channel");
        } else { //API 26 미만
            // Below API 26 the channel id is ignored, so an empty string is passed.
            builder = new NotificationCompat.Builder(this, "");

            builder.setSmallIcon(R.mipmap.tvpoint_appic);
            builder.setContentTitle(title);
            builder.setContentText(message);
        }

        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // Default sound and vibration are used on pre-26 devices. On newer devices the channel's
        // settings decide the sound and vibration.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 9999 means a new push replaces the notification already shown instead of
        // stacking up.
        manager.notify(9999, builder.build());

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only written to the log. It is not stored or sent anywhere from here.
        Log.d("FCM", token);
    }
}
