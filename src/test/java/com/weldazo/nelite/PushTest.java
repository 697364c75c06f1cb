/*
 * Checks that Firebase writes become notifications. The scheduled job starts NotificationListener
 * only after registration is stored in the "notificationapp" prefs. Once it runs, each message
 * written to the device's node shows a notification whose content intent opens a screen chosen by
 * the flag. The helpers must run in order: register, start the listener, then write the node.
 * Firebase answers on other threads, so each check goes through waitFor rather than reading the
 * notification manager at once.
 */
package com.weldazo.nelite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.firebase.client.Firebase;
import com.weldazo.nelite.Schedule_Service.Job_Scheduled;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A message written to the device's Firebase node becomes a notification that opens its screen. */
public class PushTest extends PortalTest {

    /** A registered device as mobile_screen leaves it: its Firebase key and the registered flag. */
    private static void registered(String key) {
        // These two values are what the job and listener read. Without "registered" the job starts
        // no service, as the first test asserts.
        app().getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit()
                .putString("uniqueid", key).putBoolean("registered", true).commit();
    }

    /** Runs the started NotificationListener as the system would. */
    private static void listen(Intent start) {
        // create() then startCommand() runs the service's usual lifecycle on the given intent, so
        // its listener attaches to the node named by the stored key.
        Robolectric.buildService(NotificationListener.class, start).create().startCommand(0, 1);
    }

    /** Writes the device's node the way the portal does: message and flag in their slots. */
    private static void write(String key, String... slotsMsgFlag) {
        Map<String, Object> node = new HashMap<String, Object>();
        // Arguments alternate message and flag, and i / 2 is the slot. For example ("a", "3", "b",
        // "9") gives msg0=a, flag0=3, msg1=b, flag1=9. An odd count throws at i + 1.
        for (int i = 0; i < slotsMsgFlag.length; i += 2) {
            node.put("msg" + i / 2, slotsMsgFlag[i]);
            node.put("flag" + i / 2, slotsMsgFlag[i + 1]);
        }
        // setValue replaces the whole node, so slots from an earlier write do not linger into the
        // next.
        new Firebase("https://notifications.firebaseio.example/" + key).setValue(node);
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager shown() {
        return shadowOf(manager());
    }

    /**
     * Reads the target class of the intent inside the notification's PendingIntent, which is the
     * screen a tap would open.
     */
    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void theScheduledJobListensAndAPushOpensTheNotices() {
        JobService job = Robolectric.buildService(Job_Scheduled.class).create().get();
        // The job runs before any registration, to show it starts nothing without a key.
        job.onStartJob(null);
        assertNull("nothing to listen to before registration", shadowOf(app()).getNextStartedService());
        registered("-Ntest-push");
        job.onStartJob(null);
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationListener.class.getName(), start.getComponent().getClassName());
        listen(start);

        write("-Ntest-push", "School closed tomorrow", "0");
        waitFor(() -> shown().size() == 1);
        Notification n = shown().getAllNotifications().get(0);
        assertEquals("ENGIS", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School closed tomorrow", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Flag "0" opens notification_user. The other test covers flags 1 to 3.
        assertEquals(notification_user.class.getName(), opens(n));
    }

    @Test
    public void theFlagPicksTheScreenAndNothingShowsForAnOtherFlagOrAnOldMessage() {
        registered("-Ntest-push-flags");
        listen(new Intent(app(), NotificationListener.class));
        // Indexed by flag. Slot 0 is null because flag 0 is checked in the first test.
        Class<?>[] screens = {null, notification_admin.class, Homework.class, view_notification_admin.class};
        for (int flag = 1; flag <= 3; flag++) {
            // Clears earlier notifications so that size() == 1 means this flag's notification.
            manager().cancelAll();
            write("-Ntest-push-flags", "Message " + flag, String.valueOf(flag));
            waitFor(() -> shown().size() == 1);
            assertEquals(screens[flag].getName(), opens(shown().getAllNotifications().get(0)));
        }
        manager().cancelAll();
        // The first slot differs from the last flag-3 message only by a trailing space. The second
        // slot uses flag 9, which has no entry in screens.
        write("-Ntest-push-flags", "Message 3 ", "3", "Message 9", "9");
        // The listener storing "Message 9" under "message1" shows it has handled this write. Only
        // then can the empty notification list count as proof.
        waitFor(() -> "Message 9".equals(app().getSharedPreferences("message", Context.MODE_PRIVATE).getString("message1", null)));
        assertEquals(0, shown().size());
    }
}
