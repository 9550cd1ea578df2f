/*
 * Robolectric tests for a slang word that the built-in dictionary lacks. With the Urban Dictionary
 * plugin preference on and a network, the Word screen shows that source's definitions and caches
 * the word. With the plugin off or no network, getDefinitions gives null and the Word screen
 * finishes at once with a not-found toast.
 */
package gaurav.lookup;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gaurav.lookup.util.SettingsProperties;
import gaurav.lookup.util.WordProcessor;

import static gaurav.lookup.util.WordProcessor.IN_URBAN_DICTIONARY;
import static gaurav.lookup.util.WordProcessor.getDefinitions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UrbanDictionaryTest extends AppTestBase {

    @Test
    public void slangMissingFromTheDictionaryComesFromUrbanDictionary() {
        firstBoot();
        Word screen = WordScreenTest.open("yeet");
        // Taken before waiting, so the test can check that the same loading dialog is closed once
        // the definitions arrive.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(screen).contains("To throw something with great force and no care for where it lands."));
        assertTrue(texts(screen).contains("A shout of excitement or triumph."));
        // The "UD" label marks definitions from Urban Dictionary.
        assertTrue(texts(screen).contains("UD"));
        assertTrue(texts(screen).contains("\u2022 Finally passed the exam. Yeet!\n"));
        assertFalse(progress.isShowing());
        // After one successful fetch the word is found in the cache rather than online.
        assertEquals(WordProcessor.IN_CACHE, WordProcessor.searchResult(app(), "yeet"));
    }

    @Test
    public void urbanDictionaryNeedsThePluginAndTheNetwork() {
        firstBoot();
        SettingsProperties.getPrefrences(app()).edit().putBoolean("isUDPluginEnabled", false).apply();
        assertNull(getDefinitions(IN_URBAN_DICTIONARY, "yeet", app(), "WORDS"));
        // The Word screen finishes during onCreate because both sources came back empty.
        assertTrue(WordScreenTest.refused(Word.class, "yeet"));
        assertEquals("Sorry, Word not found in Look UP.", ShadowToast.getTextOfLatestToast());

        SettingsProperties.getPrefrences(app()).edit().putBoolean("isUDPluginEnabled", true).apply();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears the earlier toast, so the check below can only pass on a toast from the offline
        // attempt.
        ShadowToast.reset();
        assertNull(getDefinitions(IN_URBAN_DICTIONARY, "yeet", app(), "WORDS"));
        assertTrue(WordScreenTest.refused(Word.class, "yeet"));
        assertEquals("Sorry, Word not found in Look UP.", ShadowToast.getTextOfLatestToast());
    }
}
