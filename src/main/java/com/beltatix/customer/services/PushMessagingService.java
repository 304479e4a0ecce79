/*
 * Turns each incoming push's data map into a notification and an in-app broadcast. The type and
 * detail id are read as integers, placed in a tap intent for MainActivity, used to post the
 * notification, and then sent again in a broadcast limited to this package.
 */
package com.beltatix.customer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.beltatix.customer.R;
import com.beltatix.customer.activities.MainActivity;
import com.beltatix.customer.constants.Extras;
import com.beltatix.customer.constants.JsonTags;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives a push, whose data holds Notification_Type, Id, Title and Notification_Text, shows it
 * as a notification that opens MainActivity with NOTIFICATION_TYPE and NOTIFICATION_DETAIL_ID,
 * and tells a running MainActivity through NOTIFICATION_BROADCAST_ACTION.
 */
public class PushMessagingService extends FirebaseMessagingService {

    /**
     * The channel creation and the builder both use this one constant, so the builder posts to the
     * channel made just before it.
     */
    private static final String CHANNEL_ID = "beltatix_notifications";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A missing or non-numeric value becomes 0 through parseInt below, so all such pushes
        // share detail id 0.
        int type = parseInt(data.get(JsonTags.Notification_Type.name()));
        int detailId = parseInt(data.get(JsonTags.Id.name()));

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already on top, it gets this intent through onNewIntent instead of a
        // new instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Extras.NOTIFICATION_TYPE.name(), type);
        intent.putExtra(Extras.NOTIFICATION_DETAIL_ID.name(), detailId);
        // The detail id is the request code: pushes with different ids keep separate pending
        // intents, while a later push with the same id overwrites the earlier one's extras through
        // FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, detailId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every message.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_get_notification)
                .setContentTitle(data.get(JsonTags.Title.name()))
                .setContentText(data.get(JsonTags.Notification_Text.name()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A later push with the same detail id replaces the notification shown, rather than adding
        // another.
        notificationManager.notify(detailId, builder.build());

        Intent broadcast = new Intent("NOTIFICATION_BROADCAST_ACTION");
        broadcast.setPackage(getPackageName());
        broadcast.putExtra(Extras.NOTIFICATION_TYPE.name(), type);
        broadcast.putExtra(Extras.NOTIFICATION_DETAIL_ID.name(), detailId);
        sendBroadcast(broadcast);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text like "12a", so
     * both a missing key and bad text give 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
