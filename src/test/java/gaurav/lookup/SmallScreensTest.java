/*
 * Robolectric test that walks through the app's smaller screens in one method. It covers the
 * search box's suggestions, picking one and its clear icon, the about screen's three link buttons,
 * the shake-help and starred-list texts, and the buy button with its store and web targets. Each
 * click is checked through the Intent that Robolectric's shadow application records as the next
 * started activity, so each check reads the Intent that its own click started.
 */
package gaurav.lookup;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import gaurav.lookup.database.LearningDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmallScreensTest extends AppTestBase {

    /**
     * Clicks the given button on the about screen and returns the data URI of the VIEW Intent it
     * started, failing if the started Intent has another action.
     */
    private static String viewed(Exposition about, int button) {
        about.findViewById(button).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void smallScreensOpenWithTheirLayoutsAndTheirLinksAndButtonsWork() {
        // Runs the app's first-boot setup from AppTestBase, so the dictionary holds "happy" and
        // "happily" for the suggestions below.
        firstBoot();
        SearchHead head = Robolectric.buildActivity(SearchHead.class).setup().get();
        assertTrue(texts(head).contains("Ad"));
        AutoCompleteTextView box = head.findViewById(R.id.AutoComplete);
        box.setText("hap");
        // Typing three letters is enough to fill the activity's suggestions list, in this order.
        assertEquals(Arrays.asList("happy", "happily"), head.suggestions);
        box.showDropDown();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Intent word = shadowOf(app()).getNextStartedActivity();
        assertEquals(Word.class.getName(), word.getComponent().getClassName());
        assertEquals("happy", word.getStringExtra("word"));
        // Picking a suggestion both opens the Word screen and records the word in the learning
        // history.
        assertEquals(Arrays.asList("happy"), new LearningDb(app()).getList(10));
        // A tap near the field's left end, in a pop-up window 300 pixels from the screen's left edge,
        // keeps the text; a tap on the clear icon at the right end clears it.
        box.setText("happy");
        // The event starts at x 310 and is shifted by -300, so the field sees a local x of 10,
        // near its left end.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 310, 10, 0);
        tap.offsetLocation(-300, 0);
        box.dispatchTouchEvent(tap);
        assertEquals("happy", box.getText().toString());
        // Two pixels inside the right edge, where the clear icon sits.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 2, 10, 0));
        assertEquals("", box.getText().toString());

        // The "exposition" extra set to "about" selects the about content.
        Exposition about = Robolectric.buildActivity(Exposition.class,
                new Intent(app(), Exposition.class).putExtra("exposition", "about")).setup().get();
        assertTrue(texts(about).containsAll(Arrays.asList("LinkedIn", "Mail", "GitHub")));
        assertEquals("https://www.linkedin.example/in/sample-dev", viewed(about, R.id.linkedin));
        assertEquals("mailto:sample.dev@mail.example?subject=Regarding Look up&body=", viewed(about, R.id.gmail));
        assertEquals("https://github.example/sample-dev", viewed(about, R.id.git));

        assertTrue(texts(Robolectric.buildActivity(ShakeExpostion.class).setup().get()).stream()
                .anyMatch(t -> t.startsWith("Quick search: pull down the Lookup notification")));
        assertTrue(texts(Robolectric.buildActivity(StarredList.class).setup().get()).contains("Starred words"));

        // Buy opens the store page of Lookup Pro, or its web page when no store app takes it.
        BuyMe buy = Robolectric.buildActivity(BuyMe.class).setup().get();
        assertEquals("Buy Lookup Pro", buy.getTitle().toString());
        buy.findViewById(R.id.buyBtn).performClick();
        // The market: URI comes first, while a store app can still take the Intent.
        assertEquals("market://details?id=gaurav.lookuppro", shadowOf(app()).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=gaurav.lookuppro";
        // After this, the same button must fall back to the web URL.
        onlyBrowserTakes(web);
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(web, shadowOf(app()).getNextStartedActivity().getDataString());
    }
}
