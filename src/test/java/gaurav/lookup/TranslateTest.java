/*
 * Robolectric tests for translating a word's definitions on the Word screen, the text-selection
 * popup and the translating definitions adapter. Each test boots the app, opens "happy" through
 * WordScreenTest.open and then clicks the translate button or binds rows directly. Translated text
 * is recognised as the English text with a "[hi] " prefix, and waitFor polls until it appears. The
 * preferences langTrans and isFirstTranslation decide whether a language prompt comes before
 * translating.
 */
package gaurav.lookup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gaurav.lookup.adapters.DefAdapterTranslate;
import gaurav.lookup.com.rmtheis.yandtran.translate.Translate;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.models.Definition;
import gaurav.lookup.preferences.PrefrencesActivity;
import gaurav.lookup.util.SettingsProperties;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TranslateTest extends AppTestBase {
    /**
     * The first English definition of "happy", shared by UrbanDictionaryTest-style text checks
     * here and in the adapter tests.
     */
    static final String HAPPY = "enjoying or showing or marked by joy or pleasure";

    /**
     * Reads the word shown as the collapsing toolbar's title, which translation also changes.
     */
    static String title(Word screen) {
        return ((CollapsingToolbarLayout) screen.findViewById(R.id.word_collapsing)).getTitle().toString();
    }

    @Test
    public void translateToolShowsWordAndDefinitionsInTheChosenLanguage() {
        firstBoot();
        // A chosen language plus isFirstTranslation false skips the first-time prompt that the
        // next test covers.
        SettingsProperties.getPrefrences(app()).edit().putString("langTrans", "HINDI").putBoolean("isFirstTranslation", false).apply();
        Word screen = WordScreenTest.open("happy");
        screen.findViewById(R.id.translateBtn).performClick();
        waitFor(() -> texts(screen).contains("[hi] " + HAPPY));
        // On the Word screen only the first example line carries the prefix; compare the adapter
        // test, where every line does.
        assertTrue(texts(screen).contains("\u2022 [hi] a happy smile\n\u2022 spent many happy days on the beach\n\u2022 a happy marriage\n"));
        assertEquals("[hi] happy", title(screen));

        // Opens the popup the way a text-selection action does, with the word in
        // EXTRA_PROCESS_TEXT.
        PopupWord popup = Robolectric.buildActivity(PopupWord.class, new Intent(Intent.ACTION_PROCESS_TEXT)
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "happy")).setup().get();
        popup.findViewById(R.id.translateBtn).performClick();
        waitFor(() -> texts(popup).contains("[hi] " + HAPPY));
        assertEquals("[hi] happy", popup.getTitle().toString());
    }

    @Test
    public void translateNeedsNetworkAndAskedForLanguageFirstTime() {
        firstBoot();
        Word screen = WordScreenTest.open("happy");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.translateBtn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected to the Internet."));
        // Offline, the click stops at the toast and no progress dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(up);
        screen.findViewById(R.id.translateBtn).performClick();
        // Back online, the first translation prompts for a language, opens the preferences screen
        // and clears the first-time flag so the prompt is not repeated.
        assertEquals("Please Choose a default language to translate to.", ShadowToast.getTextOfLatestToast());
        assertEquals(PrefrencesActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SettingsProperties.getPrefrences(app()).getBoolean("isFirstTranslation", true));
        // No language chosen yet: the translation fails and the English definitions stay.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the progress dialog to be dismissed, which marks the end of the failed
        // attempt.
        waitFor(() -> !progress.isShowing());
        assertTrue(texts(screen).contains(HAPPY));
        assertEquals("happy", title(screen));
    }

    @Test
    public void defAdapterTranslateBindsTranslatedRows() {
        firstBoot();
        Word screen = WordScreenTest.open("happy");
        RecyclerView list = screen.findViewById(R.id.defList);
        // Replacing the list's adapter on a live screen makes the RecyclerView bind the translated
        // rows.
        list.setAdapter(new DefAdapterTranslate(new DbHandler(app()).getDefinition("happy"), screen, "Word", true));
        waitFor(() -> texts(screen).contains("[hi] " + HAPPY));
        assertTrue(texts(screen).contains("adj."));
        assertTrue(texts(screen).contains("\u2022 [hi] a happy smile\n\u2022 [hi] spent many happy days on the beach\n\u2022 [hi] a happy marriage\n"));
    }

    @Test
    public void defAdapterTranslateShowsTheRowsOwnTextWhenTranslationFails() {
        firstBoot();
        Word screen = WordScreenTest.open("happy");
        List<Definition> defs = new DbHandler(app()).getDefinition("happy");
        DefAdapterTranslate adapter = new DefAdapterTranslate(defs, screen, "Word", true);
        // Drives the adapter by hand; no waitFor is used, so the row holds the translated text
        // right after onBindViewHolder returns.
        DefAdapterTranslate.ViewHolder row = adapter.onCreateViewHolder(screen.findViewById(R.id.defList), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("[hi] " + HAPPY, row.defOfWord.getText().toString());
        String api = Translate.API_URL;
        // Port 1 on the loopback address refuses the connection; the finally block restores the
        // URL so later tests still reach the service.
        Translate.API_URL = "http://127.0.0.1:1/"; // the translation service can't be reached
        try {
            adapter.onBindViewHolder(row, 1);
        } finally {
            Translate.API_URL = api;
        }
        // Row 1 falls back to that definition's own English text.
        assertEquals(defs.get(1).getDEFINITIONS(), row.defOfWord.getText().toString());
    }
}
