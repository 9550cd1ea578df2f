/*
 * Drives the older Settings screen: each switch is clicked once and its preference is read back,
 * the language and gravity spinners are set, and the sync button is pressed. The view ids,
 * preference keys and expected values after one click sit in parallel arrays indexed together by
 * the loop. Turning the clipboard switch on is expected to start ClipboardService.
 */
package gaurav.lookup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.services.DriveService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LegacySettingsTest extends AppTestBase {

    @Test
    public void switchesAndSpinnersWriteTheirValuesAndSyncRunsInTheFreeBuild() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences p = SettingsProperties.getPrefrences(app());
        List<String> texts = texts(s);
        assertTrue(texts.toString(), texts.containsAll(List.of("Settings", "Google Drive sync", "Back up history and starred words")));

        int[] ids = {R.id.haptic, R.id.clipboardSwich, R.id.dark_mode, R.id.shakeWidget, R.id.noSyncSwitch};
        String[] prefs = {"haptic", "clipboardSwitch", "isDark", "shakeWidgetSwitch", "neverSync"};
        boolean[] now = {false, true, true, false, true};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            // Reading with the opposite of the expected value as the default makes a missing key
            // fail too, so each click must actually write its preference.
            assertEquals(prefs[i], now[i], p.getBoolean(prefs[i], !now[i]));
        }
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        ((Spinner) s.findViewById(R.id.languageSpinner)).setSelection(4);
        ((Spinner) s.findViewById(R.id.gravitySpinner)).setSelection(2);
        // The stored values are read only after this waitFor, whose condition holds at once.
        waitFor(() -> true);
        assertEquals("HINDI", p.getString("langTrans", null));
        assertEquals("4", p.getString("langTransId", null));
        assertEquals(Gravity.BOTTOM, p.getInt("gravity", 0));

        s.findViewById(R.id.sync).performClick();
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(DriveService.class.getName(), sync.getComponent().getClassName());
        assertEquals("Sync", sync.getStringExtra("Mode"));
        // Sync starts DriveService in Sync mode without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
