/*
 * Checks the clipboard watcher: how ClipboardService gets started (boot, package upgrade, job,
 * task removal), the foreground Quick Search notification and daily word alarm it sets up, and
 * when a copy opens PopupWord. Services are built directly with Robolectric, and copy() sets the
 * clipboard, then returns whatever activity start that queued, or null.
 */
package gaurav.lookup;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import gaurav.lookup.recievers.WordNotifReciever;
import gaurav.lookup.services.ClipboardJobService;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClipboardWatcherTest extends AppTestBase {

    /**
     * create then startCommand(0, 1), so both onCreate and onStartCommand have run before the
     * service is returned.
     */
    private static ClipboardService startService(Intent intent) {
        return Robolectric.buildService(ClipboardService.class, intent).create().startCommand(0, 1).get();
    }

    private static Intent copy(ClipData clip) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
        // One looper idle delivers the clipboard change; getNextStartedActivity then removes and
        // returns the queued start, or null when the copy started nothing, which the null
        // assertions rely on.
        waitFor(() -> true);
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * A PendingIntent's target class, read from the intent saved in its shadow.
     */
    private static String target(android.app.PendingIntent pi) {
        return shadowOf(pi).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void bootStartsWatcherThatPopsUpCopiedWordsAndOffersQuickSearch() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast to the receiver, whose service start is then queued.
        waitFor(() -> true);
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(ClipboardService.class.getName(), start.getComponent().getClassName());
        ClipboardService service = startService(start);

        Notification quick = shadowOf(service).getLastForegroundNotification();
        assertEquals("Quick Search for Lookup", quick.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open Look up", quick.actions[0].title);
        assertEquals(Search.class.getName(), target(quick.actions[0].actionIntent));
        assertEquals("Quick Search", quick.actions[1].title);
        assertEquals(Gesturewidget.class.getName(), target(quick.actions[1].actionIntent));

        ShadowAlarmManager.ScheduledAlarm daily = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        assertEquals(WordNotifReciever.class.getName(), target(daily.operation));

        Intent popup = copy(ClipData.newPlainText("", "quagmire"));
        assertEquals(PopupWord.class.getName(), popup.getComponent().getClassName());
        assertEquals("quagmire", popup.getStringExtra("word"));
    }

    @Test
    public void upgradeJobAndRemovalStartTheWatcherAgain() {
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        waitFor(() -> true);
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ClipboardJobService job = Robolectric.buildService(ClipboardJobService.class).create().get();
        assertTrue(job.onStartJob(null));
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // onTaskRemoved schedules a restart; filtering by ELAPSED_REALTIME picks it out from any
        // other scheduled alarm.
        startService(new Intent()).onTaskRemoved(null);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> a.type == AlarmManager.ELAPSED_REALTIME).findFirst().get();
        assertEquals(ClipboardService.class.getName(), target(restart.operation));
    }

    @Test
    public void onlyNewTextPopsUpAndOnlyWhileSwitchedOn() {
        startService(new Intent());
        assertEquals("lattice", copy(ClipData.newPlainText("", "lattice")).getStringExtra("word"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have newer version of android!"));
        ShadowToast.reset();
        // The same word with spaces around it counts as no new text, and a URI clip carries no
        // plain text, so neither starts anything.
        assertNull(copy(ClipData.newPlainText("", " lattice ")));
        assertNull(copy(ClipData.newRawUri("", Uri.parse("content://x/1"))));
        // The toast was cleared above, so null here means neither copy showed one.
        assertNull(ShadowToast.getTextOfLatestToast());

        // apply() updates the in-memory preferences at once, so the running service sees the
        // switch on the next copy.
        SettingsProperties.getPrefrences(app()).edit().putBoolean("clipboardSwitch", false).apply();
        assertNull(copy(ClipData.newPlainText("", "look")));
    }

    @Test
    public void quickSearchNotificationOnlyWhileItsSwitchIsOn() {
        // With both values set, the service is expected to run without a foreground notification.
        SettingsProperties.getPrefrences(app()).edit().putBoolean("emergencySettingsSet", true)
                .putBoolean("shakeWidgetSwitch", false).apply();
        assertNull(shadowOf(startService(new Intent())).getLastForegroundNotification());
    }
}
