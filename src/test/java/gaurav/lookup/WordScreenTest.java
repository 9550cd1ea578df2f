/*
 * Robolectric test of the Word screen for "happy": its definition texts, title, history entry and
 * the synonyms, star, speech and notes buttons. It also holds the open and refused helpers, which
 * other tests use to start the Word screen or any screen taking a "word" extra.
 */
package gaurav.lookup;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordScreenTest extends AppTestBase {

    static Word open(String word) {
        // Runs the full setup, so the screen has created, started and resumed before it is
        // returned.
        return Robolectric.buildActivity(Word.class, new Intent(app(), Word.class).putExtra("word", word)).setup().get();
    }

    /** A screen that finishes in onCreate goes no further on Android. */
    static boolean refused(Class<? extends android.app.Activity> screen, String word) {
        // Only create() is run, so a screen that refuses the word is caught before any later
        // lifecycle step.
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("word", word)).create().get().isFinishing();
    }

    @Test
    public void wordScreenShowsDefinitionsRecordsHistoryAndTools() {
        firstBoot();
        Word screen = open("happy");
        List<String> texts = texts(screen);
        // The whole text list is the failure message, to show what the screen did display.
        assertTrue(texts.toString(), texts.contains("enjoying or showing or marked by joy or pleasure"));
        assertTrue(texts.contains("adj."));
        assertTrue(texts.contains("Ad"));
        assertTrue(texts.contains("\u2022 a happy smile\n\u2022 spent many happy days on the beach\n\u2022 a happy marriage\n"));
        assertEquals("happy", ((CollapsingToolbarLayout) screen.findViewById(R.id.word_collapsing)).getTitle().toString());
        // Opening the screen puts the word at the head of the history.
        assertEquals("happy", new LearningDb(app()).getList(1).get(0));

        screen.findViewById(R.id.synonyms_btn).performClick();
        Dialog synonyms = ShadowDialog.getLatestDialog();
        // The synonyms dialog's message text lists "glad" among others.
        assertTrue(((TextView) synonyms.findViewById(android.R.id.message)).getText().toString().contains("glad"));

        // The star button toggles: the first click stores the word, the second removes it.
        screen.findViewById(R.id.star).performClick();
        assertTrue(new StarredDB(app()).exists("happy"));
        screen.findViewById(R.id.star).performClick();
        assertFalse(new StarredDB(app()).exists("happy"));

        screen.findViewById(R.id.TTSBTN).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Speech goes through TextToSpeech, and the shadow records the last text spoken.
        assertEquals("happy", shadowOf(tts).getLastSpokenText());

        screen.findViewById(R.id.take_notes).performClick();
        Intent notes = shadowOf(app()).getNextStartedActivity();
        assertEquals(Notes.class.getName(), notes.getComponent().getClassName());
        assertEquals("happy", notes.getStringExtra("word"));
    }
}
