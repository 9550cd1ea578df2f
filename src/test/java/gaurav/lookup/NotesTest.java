/*
 * Exercises the Notes screen, which is opened with a word and the name of the screen it came from,
 * and which saves its edit box's text when Save is pressed. The open helper returns the controller
 * so a test can pause and stop the activity after a save. The started-activity checks come after
 * stop, because the follow-up screen is only found started once the finished activity has been
 * stopped.
 */
package gaurav.lookup;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gaurav.lookup.database.NotesDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotesTest extends AppTestBase {

    private static ActivityController<Notes> open(String word, String from) {
        return Robolectric.buildActivity(Notes.class,
                new Intent(app(), Notes.class).putExtra("word", word).putExtra("from", from)).setup();
    }

    private static void save(Notes notes, String text) {
        ((EditText) notes.findViewById(R.id.noteEditText)).setText(text);
        notes.findViewById(R.id.SaveNote).performClick();
    }

    @Test
    public void noteSavedFromThePopupReturnsToIt() {
        open("happy", "popupAct").pause().stop(); // Home: the notes are only hidden
        // Leaving without saving starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        ActivityController<Notes> c = open("happy", "popupAct");
        save(c.get(), "a glad mood");
        // A save finishes the screen at once, yet PopupWord only shows up as started after the
        // finished activity is stopped.
        assertTrue(c.get().isFinishing());
        assertEquals("a glad mood", new NotesDB(app()).getNote("happy"));
        c.pause().stop();
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(PopupWord.class.getName(), popup.getComponent().getClassName());
        // The popup is reopened for the same word.
        assertEquals("happy", popup.getStringExtra("word"));
    }

    @Test
    public void noteIsEditedButNeverEmptied() {
        new NotesDB(app()).addNote("run", "first");
        ActivityController<Notes> c = open("run", "wordAct");
        // An existing note is loaded into the box for editing.
        assertEquals("first", ((EditText) c.get().findViewById(R.id.noteEditText)).getText().toString());

        save(c.get(), "");
        // An empty save is rejected with a toast, keeps the screen open and leaves the stored note
        // as it was.
        assertEquals("You haven't noted down anything", ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());
        assertEquals("first", new NotesDB(app()).getNote("run"));

        save(c.get(), "second");
        assertTrue(c.get().isFinishing());
        NotesDB db = new NotesDB(app());
        assertEquals("second", db.getNote("run"));
        // The second save replaces the note instead of adding a row, so the table holds just one.
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM NOTES", null).getCount());
        c.pause().stop();
        // Coming from wordAct, closing the screen starts no other activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
