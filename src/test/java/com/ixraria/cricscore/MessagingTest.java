/*
 * Drives the two Firebase services under Robolectric. A data message and a notification-only
 * message each go through MyFirebaseMessagingService, and the test checks the single notification
 * it posts: title, content text, and a tap intent that targets SplashActivity. A third test starts
 * MyFirebaseInstanceIDService with an INSTANCE_ID_EVENT intent and expects one log line carrying
 * the refreshed token.
 */
package com.ixraria.cricscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.cricscore.fcm.MyFirebaseInstanceIDService;
import com.ixraria.cricscore.fcm.MyFirebaseMessagingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A push message posts a notification that opens the app; the token is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * Shared path for both message tests. It adds a sender, delivers the bundle through a freshly
     * created service, and asserts that exactly one notification was posted with title CricScore
     * and a content intent for SplashActivity. It returns that notification so each caller can
     * check the text.
     */
    private static Notification receive(Bundle message) {
        message.putString("from", "1234");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("CricScore", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        return notification;
    }

    @Test
    public void dataMessagePostsItsDataAndOpensTheApp() {
        Bundle message = new Bundle();
        message.putString("score", "IND 193/4");
        // With no notification payload, the content text is the data map's string form, here
        // {score=IND 193/4}.
        assertEquals("{score=IND 193/4}", shadowOf(receive(message)).getContentText().toString());
    }

    @Test
    public void notificationOnlyMessagePostsItsBody() {
        Bundle message = new Bundle();
        // The gcm.n keys make RemoteMessage carry a notification part, and its body becomes the
        // content text instead of the data map.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "India need 58 runs");
        assertEquals("India need 58 runs", shadowOf(receive(message)).getContentText().toString());
    }

    @Test
    public void instanceIdEventLogsTheRefreshedToken() {
        // startCommand is what runs the token refresh for this intent; create alone is not enough.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseIIDService");
        assertEquals(1, logs.size());
        // One line under the service's tag, with a token of at least one non-space character after
        // the prefix.
        assertTrue(logs.get(0).msg.matches("Refreshed token: \\S+"));
    }
}
