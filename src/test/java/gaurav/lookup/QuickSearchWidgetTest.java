/*
 * Tests the quick-search widget activity, whose AutoComplete field looks up a word and then shows
 * its definitions along with tool buttons. pickHappy runs first-boot setup, builds a fresh widget,
 * types happ and completes the first suggestion, then returns the widget showing happy. The tests
 * then press the synonyms, star, speech, notes and translate buttons on that widget.
 */
package gaurav.lookup;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import gaurav.lookup.database.StarredDB;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuickSearchWidgetTest extends AppTestBase {

    private static Gesturewidget pickHappy() {
        firstBoot();
        Gesturewidget widget = Robolectric.buildActivity(Gesturewidget.class).setup().get();
        // Before a word is picked, the star button is gone.
        assertEquals(View.GONE, widget.findViewById(R.id.star).getVisibility());
        AutoCompleteTextView field = widget.findViewById(R.id.AutoComplete);
        field.setText("happ");
        // The adapter's first suggestion for happ must be happy, so completing item 0 picks it.
        assertEquals("happy", field.getAdapter().getItem(0));
        field.showDropDown();
        waitFor(() -> true);
        field.setListSelection(0);
        field.performCompletion();
        waitFor(() -> true);
        return widget;
    }

    @Test
    public void pickingASuggestionShowsDefinitionsAndTools() {
        Gesturewidget widget = pickHappy();
        assertTrue(texts(widget).contains("enjoying or showing or marked by joy or pleasure"));
        assertTrue(texts(widget).contains("Ad"));
        for (int id : new int[]{R.id.synonyms_btn, R.id.star, R.id.TTSBTN, R.id.take_notes, R.id.translateBtn}) {
            // Every tool button becomes visible once a word is picked.
            assertEquals(View.VISIBLE, widget.findViewById(id).getVisibility());
        }

        widget.findViewById(R.id.synonyms_btn).performClick();
        TextView synonyms = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Synonyms appear in a dialog whose message includes glad.
        assertTrue(synonyms.getText().toString().contains("glad"));

        widget.findViewById(R.id.star).performClick();
        assertTrue(new StarredDB(app()).exists("happy"));
        widget.findViewById(R.id.star).performClick();
        // The star toggles, so two clicks leave happy unstarred.
        assertFalse(new StarredDB(app()).exists("happy"));

        widget.findViewById(R.id.TTSBTN).performClick();
        // The speech engine is handed the picked word.
        assertEquals("happy", shadowOf(widget.wordTTS).getLastSpokenText());

        widget.findViewById(R.id.take_notes).performClick();
        Intent notes = shadowOf(app()).getNextStartedActivity();
        assertEquals(Notes.class.getName(), notes.getComponent().getClassName());
        assertEquals("happy", notes.getStringExtra("word"));
        // Notes opens for the word with from set to popupAct.
        assertEquals("popupAct", notes.getStringExtra("from"));
    }

    @Test
    public void translateFirstAsksForALanguageThenShowsTheTranslation() {
        SettingsProperties.getPrefrences(app()).edit().putString("langTrans", "HINDI").apply();
        Gesturewidget first = pickHappy();
        first.findViewById(R.id.translateBtn).performClick();
        assertEquals(Settings.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The first translate press opens Settings and finishes the widget instead of translating.
        assertTrue(first.isFinishing());
        Gesturewidget widget = pickHappy();
        widget.findViewById(R.id.translateBtn).performClick();
        // A second widget translates, and both the definition and the field text carry the [hi]
        // prefix.
        waitFor(() -> texts(widget).contains("[hi] enjoying or showing or marked by joy or pleasure"));
        assertEquals("[hi] happy", ((TextView) widget.findViewById(R.id.AutoComplete)).getText().toString());
    }
}
