/*
 * Checks the order in which a word's source is chosen: the bundled dictionary first, including
 * stemmed forms, then the cache, then Urban Dictionary, with NULL_RESULT when none of them has the
 * word. It also checks that a stemmed form shows its root's senses on both word screens, and that
 * an unknown word is refused with a toast and kept out of history.
 */
package gaurav.lookup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.util.SerialDeSerial;

import static gaurav.lookup.util.WordProcessor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LookupRulesTest extends AppTestBase {

    @Test
    public void searchResultTriesDictionaryGuessCacheThenUrbanDictionary() {
        firstBoot();
        assertEquals(IN_WORDNET, searchResult(app(), "happy"));
        assertEquals(IN_WORDNET, searchResult(app(), "running"));
        assertEquals(IN_URBAN_DICTIONARY, searchResult(app(), "yeet"));
        assertEquals(NULL_RESULT, searchResult(app(), "qwzx"));

        CacheDB cache = new CacheDB(app());
        byte[] cached = SerialDeSerial.serializeObjects(new ArrayList<>(new DbHandler(app()).getDefinition("house")));
        for (String word : new String[]{"happy", "yeet", "qwzx"}) cache.insertCacheItem(cached, word);
        // The same cached bytes, holding house's definitions, are stored under three words. Happy
        // still reports the dictionary because the dictionary is checked before the cache, while
        // yeet and qwzx now come from the cache ahead of Urban Dictionary.
        assertEquals(IN_WORDNET, searchResult(app(), "happy"));
        assertEquals(IN_CACHE, searchResult(app(), "yeet"));
        assertEquals(IN_CACHE, searchResult(app(), "qwzx"));
        // What comes back is house's own entry, so the cache returns the stored bytes whatever
        // word they are filed under.
        assertEquals("house", getDefinitions(IN_CACHE, "qwzx", app(), "WORDS").get(0).getWORD());
    }

    @Test
    public void stemmedGuessShowsTheRootsDefinitions() {
        firstBoot();
        String firstRunSense = "a score in baseball made by a runner touching all four bases safely";
        assertTrue(texts(WordScreenTest.open("running")).contains(firstRunSense));
        PopupWord popup = PopupWordTest.popup("running");
        assertTrue(texts(popup).contains(firstRunSense));
        // Running is shown under its root, so the title reads Run.
        assertEquals("Run", popup.getTitle().toString());
    }

    @Test
    public void wordFoundNowhereIsRefused() {
        firstBoot();
        assertTrue(WordScreenTest.refused(Word.class, "qwzx"));
        assertEquals("Sorry, Word not found in Look UP.", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the second assertion cannot pass on the first screen's message.
        ShadowToast.reset();
        assertTrue(WordScreenTest.refused(PopupWord.class, "qwzx"));
        assertEquals("Sorry, Word not found in Look UP.", ShadowToast.getTextOfLatestToast());
        // Refused words are not recorded as look-ups.
        assertTrue(new LearningDb(app()).getList(10).isEmpty());
    }
}
