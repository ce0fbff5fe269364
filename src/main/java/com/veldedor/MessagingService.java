/*
 * Reacts to two Firebase calls. A new token is kept in the session. Each message is stored with
 * its arrival time, then shown as a notification on the channel that the sound setting picks, then
 * broadcast to the app. The notification's tap hands the raw push data to the order detail screen.
 */
package com.veldedor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.samalife.user.R;
import com.veldedor.models.responsemodels.PushDataResponse;
import com.veldedor.parser.DateParser;
import com.veldedor.persistentroomdata.address.AddressRepository;
import com.veldedor.persistentroomdata.notification.NotificationItem;
import com.veldedor.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's push messages: keeps the device token that login sends, stores each message for Home's notification
 * list, posts a notification whose tap opens the pushed order, and hands a refresh to the screen in front.
 */
public class MessagingService extends FirebaseMessagingService {
    /**
     * Sent to the app itself on each message; BaseActivity hands it to its refresh listener while resumed.
     */
    public static final String ACTION_REFRESH = "com.samalife.user.action.REFRESH";
    // A channel's sound can't change once created, so the push sound setting picks one of two channels.
    private static final String CHANNEL_SOUND = "orders", CHANNEL_SILENT = "orders_silent";

    @Override
    public void onNewToken(String token) {
        // Runs whenever Firebase issues or replaces the token, so the session holds the latest
        // one.
        SessionManager.getInstance(this).setDeviceToken(token);
    }

    /**
     * The data holds "message" (the text) and "push_data1" (the order's id and store name).
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        String pushData = remoteMessage.getData().get("push_data1");
        // A copy of the shown date format: messages arrive off the main thread, which formats with the shared one.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateParser.getInstance().displayDateFormat.clone();
        // Stored first, so the notification list already has the message when the notification
        // appears and the refresh goes out.
        AddressRepository.getInstance(this).insertNotification(new NotificationItem(message, dateFormat.format(new Date())));
        showNotification(message, pushData);
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent(ACTION_REFRESH).setPackage(getPackageName()));
    }

    private void showNotification(String message, String pushData) {
        // push_data1 is read as JSON for the order id and store name that the notification uses.
        PushDataResponse pushDetail = new Gson().fromJson(pushData, PushDataResponse.class);
        boolean isSoundOn = SessionManager.getInstance(this).isPushNotificationSoundOn();
        String channelId = isSoundOn ? CHANNEL_SOUND : CHANNEL_SILENT;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its sound and importance unchanged, so
            // this can run on every message.
            NotificationChannel channel = new NotificationChannel(channelId, getString(isSoundOn
                    ? R.string.text_menu_notifications : R.string.text_silent_notifications), NotificationManager.IMPORTANCE_HIGH);
            if (!isSoundOn) {
                // The silent channel has its sound removed; without this step it would play the
                // default sound.
                channel.setSound(null, null);
            }
            notificationManager.createNotificationChannel(channel);
        }
        // One notification per order: a newer message about it replaces the older.
        int notificationId = pushDetail.getOrderId().hashCode();
        // FLAG_ACTIVITY_NEW_TASK lets the detail screen start from a notification, outside any
        // activity.
        Intent intent = new Intent(this, OrderDetailActivity.class).putExtra("push_data1", pushData)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The order id's hash is also the request code, so each order keeps its own pending
        // intent, and FLAG_UPDATE_CURRENT puts the newest push data into it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_menu_notifications)
                .setContentTitle(pushDetail.getStoreName())
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Before Android 8 the notification itself carries the sound.
        if (isSoundOn) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        notificationManager.notify(notificationId, builder.build());
    }
}
