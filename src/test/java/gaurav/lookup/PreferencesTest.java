/*
 * Drives the preference screen hosted by PrefrencesActivity, taking its fragment from the fragment
 * manager. Each row of the table names a preference key, the shared preference it writes and the
 * value expected after one click, and the loop splits the row on spaces into those three parts.
 * Later steps check the Urban Dictionary warning, the gravity and translation lists, and the
 * resync button.
 */
package gaurav.lookup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gaurav.lookup.preferences.PrefrencesActivity;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.services.DriveService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreferencesTest extends AppTestBase {

    private static PreferenceFragmentCompat open() {
        AppCompatActivity a = Robolectric.buildActivity(PrefrencesActivity.class).setup().get();
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void eachSettingWritesItsValueAndResyncStartsDriveSync() {
        PreferenceFragmentCompat f = open();
        SharedPreferences p = SettingsProperties.getPrefrences(app());
        for (String row : new String[]{"HapticFeedback haptic false", "PopupCopy clipboardSwitch true",
                "DarkMode isDark true", "DailyNotifications wotdEnabled false", "NotifQSearch shakeWidgetSwitch false",
                "noSync neverSync true", "UDPlugin isUDPluginEnabled false"}) {
            String[] r = row.split(" ");
            boolean on = Boolean.parseBoolean(r[2]);
            f.findPreference(r[0]).performClick();
            // The default is the opposite of the expected value, so an unwritten key fails as
            // well.
            assertEquals(r[0], on, p.getBoolean(r[1], !on));
        }
        // None of the first clicks, including turning the Urban Dictionary plugin off, shows a
        // dialog, and the clipboard preference turning on has started ClipboardService.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Clicking the plugin again turns it on, and only then is the explicit-content warning
        // shown.
        f.findPreference("UDPlugin").performClick();
        assertTrue(p.getBoolean("isUDPluginEnabled", false));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Urban Dictionary definitions may contain explicit content.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        Preference gravity = f.findPreference("Gravity");
        // The gravity row is scrolled to, and waitFor then runs with a condition that holds at
        // once, before the row is clicked.
        f.scrollToPreference(gravity);
        waitFor(() -> true);
        gravity.performClick();
        // The listener accepts Top, stores 48, which is the value of Gravity.TOP, and shows Top as
        // the summary.
        assertTrue(gravity.callChangeListener("Top"));
        assertEquals(48, p.getInt("gravity", 0));
        assertEquals("Top", gravity.getSummary());
        // Choosing Hindi stores HINDI and the id 4, the same values the older settings spinner
        // writes for its item 4.
        assertTrue(f.findPreference("Translation").callChangeListener("Hindi"));
        assertEquals("HINDI", p.getString("langTrans", null));
        assertEquals("4", p.getString("langTransId", null));

        f.findPreference("resync").performClick();
        // Resync shows a toast and starts DriveService in Sync mode.
        assertEquals("Sync Started", ShadowToast.getTextOfLatestToast());
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(DriveService.class.getName(), sync.getComponent().getClassName());
        assertEquals("Sync", sync.getStringExtra("Mode"));
    }
}
