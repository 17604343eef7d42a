/*
 * Robolectric tests of the daily vichaar path. NotificationService fetches the day's text from the
 * backend and posts it as notification 0, whose content intent opens DisplayDailyVichaar. The
 * second test builds that activity from the saved intent and checks three things: it shows the
 * text, the notification is gone, and its button finishes the screen.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DailyVichaarTest {
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        // The shadow keeps posted notifications by id, and both tests read id 0 from it.
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // Starts the service as the splash does and waits for its notification
    private Notification postedVichaar() throws Exception {
        // Passes no flags and start id 1. The notification appears only after the background
        // fetch, hence the wait.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> notifications.getNotification(0) != null);
        return notifications.getNotification(0);
    }

    @Test
    public void serviceNotifiesTheDailyVichaar() throws Exception {
        Notification n = postedVichaar();
        assertEquals("SNM Daily Vichaar", n.tickerText);
        assertEquals("Daily Vichaar", shadowOf(n).getContentTitle());
        // daily.txt holds only Backend.DAILY, so the server's day index (epoch day % 1) is always
        // 0 and this text is served whatever the date.
        assertEquals(Backend.DAILY, shadowOf(n).getContentText());
        assertEquals(DisplayDailyVichaar.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationOpensTheVichaarAndDoneCloses() throws Exception {
        Intent open = shadowOf(postedVichaar().contentIntent).getSavedIntent();
        DisplayDailyVichaar screen = Robolectric.buildActivity(DisplayDailyVichaar.class, open).setup().get();
        assertEquals(Backend.DAILY, ((TextView) screen.findViewById(R.id.txtDailyVichaar)).getText().toString());
        assertNull(notifications.getNotification(0));
        screen.findViewById(R.id.btnDailyVichaar).performClick();
        assertTrue(screen.isFinishing());
    }
}
