/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * SplashActivity. onMessageReceived builds the text from the data payload, or from the
 * notification body when there is no data, and passes it to sendNotification, which builds and
 * posts the notification.
 */
package com.ixraria.cricscore.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.cricscore.R;
import com.ixraria.cricscore.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 1;

    private int Icon;
    private String message;
    private String title;
    private String strImageURL;
    private Bitmap bitmap;
    private String imageUri = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Message Received From : remoteMessage.getFrom()

        Log.d("TAG", "From: " + remoteMessage.getFrom());

        // The fields are reset for each message so that text from an earlier message is not
        // carried over.
        message = "";
        title = "";
        strImageURL = "";

        //Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d("TAG", "Message data payload: " + remoteMessage.getData());
            // Concatenation uses the map's toString, so a payload with key score and value 120
            // shows as "{score=120}". When data is present the notification body is ignored. With
            // neither, the text stays empty and a notification with empty text is still posted.
            message = message + remoteMessage.getData();
        }

        //Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Log.d("TAG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            message = message + remoteMessage.getNotification().getBody();
        }

        //Calling method to generate notification
        sendNotification(message, title);

        Log.i("TAGRK", "Received: " + remoteMessage.toString());

    }

    private void sendNotification(String strMessage, String strTitle) {

        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes any activities above an existing SplashActivity in the task, so it
        // comes back to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Icon = R.drawable.ic_noti;
        } else {
            Icon = R.drawable.ic_noti;
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), Icon);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when it is tapped. PRIORITY_MAX asks for the
        // highest priority on versions that use per-notification priority.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(Icon)
                .setContentTitle(getString(R.string.app_name))
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setContentText(strMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The notification id is fixed at 0, so each new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, notificationBuilder.build());

    }

}
