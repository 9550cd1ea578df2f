/*
 * Opens the History activity over history and starred words written straight into the databases,
 * then checks what its list shows, how a swipe on a row reveals the star or delete button, and how
 * the list grows in pages of one hundred as it scrolls. The open helper builds the activity with a
 * Source extra and calls waitFor on either the list field being set or the empty message showing.
 * The swipe helper feeds one row a synthetic drag. Later steps keep reusing the first row's view,
 * so each star and delete acts on the newest word.
 */
package gaurav.lookup;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends AppTestBase {

    private static History open(String source) {
        History h = Robolectric.buildActivity(History.class, new Intent(app(), History.class).putExtra("Source", source)).setup().get();
        // Both outcomes are accepted because with no recents the list field stays null, as the
        // empty-history test checks, so a condition on the list alone would not fit that case.
        waitFor(() -> h.history != null || h.findViewById(R.id.noRecents_txt).isShown());
        return h;
    }

    /** Drags the row to the right, past its bottom view, as a finger would. */
    private static void swipe(View row) {
        float w = row.findViewById(R.id.bottom_view).getWidth(), y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // The drag spans exactly the bottom view's width at half the row height: for a 200-pixel
        // bottom view the moves land at x 51, 101, 151 and 201, 10 ms apart, and the lift comes at
        // 201 after 50 ms.
        for (int i = 1; i <= 4; i++)
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + w * i / 4, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1 + w, y, 0));
    }

    @Test
    public void historyAndStarredListDefinitionsAndSwipeStarsOrDeletes() {
        LearningDb ldb = new LearningDb(app());
        ldb.insertWord("house");
        ldb.insertWord("happy");
        History h = open("History");
        List<String> texts = texts(h);
        assertTrue(texts.toString(), texts.containsAll(List.of("Recent Look Ups", "Happy", "adj.",
                "enjoying or showing or marked by joy or pleasure", "House", "Ad")));
        // Happy was inserted after House, so its place before House shows that the newest look-up
        // is listed first; row 0 below is therefore Happy.
        assertTrue(texts.indexOf("Happy") < texts.indexOf("House"));

        View row = h.history.getChildAt(0);
        swipe(row);
        View star = row.findViewById(R.id.starred_word);
        assertTrue(star.isShown());
        // The same button toggles: the first click stars happy and relabels the row Unstar, and
        // the second click removes the star again.
        star.performClick();
        assertTrue(new StarredDB(app()).exists("happy"));
        assertEquals("Added to the favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(h).contains("Unstar"));
        star.performClick();
        assertFalse(new StarredDB(app()).exists("happy"));
        assertEquals("Removed from the favorites", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.delete).performClick();
        // The tap must neither open the word nor break the removal: the database keeps only house
        // and the adapter ends with one row.
        row.findViewById(R.id.wordHistory).performClick(); // tapped while it is being removed
        assertEquals(List.of("house"), new LearningDb(app()).getFullList());
        waitFor(() -> !texts(h).contains("Happy"));
        assertEquals(1, h.history.getAdapter().getItemCount());

        new StarredDB(app()).setStar("look", 1);
        // Look is starred but was never looked up, and House was looked up but not starred, so the
        // Starred source must list only starred words.
        History s = open("Starred");
        texts = texts(s);
        assertTrue(texts.toString(), texts.containsAll(List.of("Starred Words", "Look")));
        assertFalse(texts.contains("House"));
        swipe(s.history.getChildAt(0));
        // In the starred list the swipe reveals delete but hides the star button.
        assertTrue(s.history.getChildAt(0).findViewById(R.id.delete).isShown());
        assertFalse(s.history.getChildAt(0).findViewById(R.id.starred_word).isShown());
    }

    @Test
    public void historyPagesInHundredsAsTheListScrolls() {
        // Takes 150 distinct words straight from the dictionary's entries table, so the history
        // holds half again as many rows as one page.
        Cursor c = new DbHandler(app()).getReadableDatabase().rawQuery("SELECT DISTINCT word FROM entries LIMIT 150", null);
        LearningDb ldb = new LearningDb(app());
        StarredDB starred = new StarredDB(app());
        String first = null, last = null;
        while (c.moveToNext()) {
            last = c.getString(0);
            if (first == null) first = last;
            ldb.insertWord(last);
            // The words of the first 90 rows are starred, those of the rows shown at the end are not.
            if (c.getPosition() >= 60) starred.setStar(last, 1);
        }
        History h = open("History");
        RecyclerView.Adapter<?> adapter = h.history.getAdapter();
        // Only the first page of 100 is loaded at first, headed by the word inserted last.
        assertEquals(100, adapter.getItemCount());
        assertEquals(last, h.words.get(0).getWord());
        // After a scroll far past the end, the adapter must hold all 150 rows, with the first
        // inserted word last at index 149.
        h.history.scrollBy(0, 1000000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(150, adapter.getItemCount());
        assertEquals(first, h.words.get(149).getWord());
        // A row recycled on the way down keeps no swipe listener of its earlier places.
        swipe(h.history.getChildAt(h.history.getChildCount() - 1));
        assertFalse(texts(h).contains("Unstar"));
    }

    @Test
    public void emptyHistoryShowsItsMessage() {
        // With nothing inserted, the message is shown and the list field is never set.
        History h = open("History");
        assertTrue(texts(h).contains("Nothing here yet"));
        assertNull(h.history);
    }
}
