/*
 * Robolectric tests for the word-of-the-day notification posted by WordNotifReciever. The fire
 * helper clears all notifications, sends the broadcast and returns what was posted, so each call
 * sees only its own result. The preferences "date", "id", "dateForNotif", "wotdEnabled" and
 * "isConnected" decide which word is shown, whether anything is posted and whether a Drive upload
 * starts. ClipboardService's daily alarm is shown to post the same notification.
 */
package gaurav.lookup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import gaurav.lookup.database.EverydayDB;
import gaurav.lookup.models.Definition;
import gaurav.lookup.recievers.WordNotifReciever;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.services.DriveService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordNotificationTest extends AppTestBase {

    private static List<Notification> fire() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without this, a notification from an earlier call would still be listed and hide an
        // empty result.
        nm.cancelAll();
        app().sendBroadcast(new Intent(app(), WordNotifReciever.class));
        waitFor(() -> true);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void dailyBroadcastNotifiesTodaysWordThatOpensThePopup() {
        Notification n = fire().get(0);
        Definition today = new EverydayDB(app()).getTodaysWord();
        // The title is the word with its first letter upper-cased, e.g. "abashed" becomes
        // "Abashed"; the text is the definition.
        assertEquals(Character.toUpperCase(today.getWORD().charAt(0)) + today.getWORD().substring(1),
                n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(today.getDEFINITIONS(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the popup for today's word.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PopupWord.class.getName(), open.getComponent().getClassName());
        assertEquals(today.getWORD(), open.getStringExtra("word"));
        // Without "isConnected", no Drive service is started alongside.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void onceADayAndOnlyWhileEnabled() {
        SharedPreferences prefs = SettingsProperties.getPrefrences(app());
        // Pins today's word: id 2 with today's date gives "Abashed".
        prefs.edit().putInt("id", 2).putString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).apply();
        assertEquals("Abashed", fire().get(0).extras.getString(Notification.EXTRA_TITLE));
        // A second broadcast on the same day posts nothing.
        assertTrue(fire().isEmpty());

        // A past dateForNotif would allow a notification, but the disabled switch blocks it.
        prefs.edit().putString("dateForNotif", "2020-01-01").putBoolean("wotdEnabled", false).apply();
        assertTrue(fire().isEmpty());
        prefs.edit().putBoolean("wotdEnabled", true).apply();
        // Re-enabling alone still gives nothing; putting the same past day back below is what
        // brings a notification, so the run while disabled changed dateForNotif.
        assertTrue(fire().isEmpty());
        prefs.edit().putString("dateForNotif", "2020-01-01").apply();
        assertEquals(1, fire().size());
    }

    @Test
    public void watcherAlarmNotifiesDayAfterDay() {
        // Starting the service schedules its alarms; the daily one is picked out below by its
        // interval.
        Robolectric.buildService(ClipboardService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two consecutive last days show that the alarm notifies again each day, not just once.
        for (String lastDay : new String[]{"2020-01-01", "2020-01-02"}) {
            SettingsProperties.getPrefrences(app()).edit().putString("dateForNotif", lastDay).apply();
            nm.cancelAll();
            alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.interval == AlarmManager.INTERVAL_DAY).findFirst().get());
            waitFor(() -> true);
            // The day is the failure message, so a failure names the round; the notification id is
            // 1.
            assertNotNull(lastDay, shadowOf(nm).getNotification(1));
        }
    }

    @Test
    public void connectedSyncStartsADriveBackup() {
        // With "isConnected" set, the same broadcast also starts a Drive upload.
        SettingsProperties.getPrefrences(app()).edit().putBoolean("isConnected", true).apply();
        fire();
        Intent backup = shadowOf(app()).getNextStartedService();
        assertEquals(DriveService.class.getName(), backup.getComponent().getClassName());
        assertEquals("upload", backup.getStringExtra("Mode"));
    }
}
