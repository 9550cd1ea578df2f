/*
 * Covers the popup that shows a word's definitions: reaching it through the system text-selection
 * action, its gravity and dark colors taken from the preferences, the review notification at the
 * hundredth look-up, and Urban Dictionary results that are filled in later and then cached. The
 * popup helper builds the activity with a word extra. The notifications helper lists everything
 * posted through the shadowed NotificationManager. The review test counts on each opened popup
 * adding its word to history.
 */
package gaurav.lookup;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import gaurav.lookup.database.LearningDb;
import gaurav.lookup.recievers.ActionBtnReciever;
import gaurav.lookup.util.SettingsProperties;
import gaurav.lookup.util.WordProcessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopupWordTest extends AppTestBase {

    static PopupWord popup(String word) {
        return Robolectric.buildActivity(PopupWord.class, new Intent(app(), PopupWord.class).putExtra("word", word)).setup().get();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void selectedTextOpensDarkPopupAtChosenGravity() {
        firstBoot();
        SettingsProperties.getPrefrences(app()).edit().putInt("gravity", Gravity.TOP).putBoolean("isDark", true).apply();
        Intent select = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .setPackage("gaurav.lookup").putExtra(Intent.EXTRA_PROCESS_TEXT, "happy");
        // A PROCESS_TEXT intent limited to the app's package must resolve to PopupWord, so the
        // selection menu's action lands on the popup.
        assertEquals(PopupWord.class.getName(), app().getPackageManager().resolveActivity(select, 0).activityInfo.name);
        PopupWord popup = Robolectric.buildActivity(PopupWord.class, select).setup().get();

        assertEquals("Happy", popup.getTitle().toString());
        assertTrue(texts(popup).containsAll(List.of("enjoying or showing or marked by joy or pleasure", "Ad")));
        // The gravity written before launch is applied to the popup window.
        assertEquals(Gravity.TOP, popup.getWindow().getAttributes().gravity);
        int dark = app().getColor(R.color.dark_theme_bg);
        TypedValue background = new TypedValue();
        popup.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // With isDark set, the theme's colorBackground resolves to the dark background color, and
        // a definition row's parent is painted the same color behind white text.
        assertEquals(dark, background.data);
        TextView row = popup.findViewById(R.id.def);
        assertEquals(dark, ((ColorDrawable) ((android.view.View) row.getParent()).getBackground()).getColor());
        assertEquals(app().getColor(R.color.white), row.getCurrentTextColor());
        // The looked-up word becomes the newest history entry.
        assertEquals("happy", new LearningDb(app()).getList(1).get(0));
    }

    @Test
    public void hundredthLookUpAsksForAReviewOnce() throws Exception {
        firstBoot();
        LearningDb history = new LearningDb(app());
        // The 98 stored words plus house make 99 look-ups, one short of the threshold, so no
        // notification appears yet.
        for (int i = 0; i < 98; i++) history.insertWord("word" + i);
        history.close();
        popup("house");
        assertTrue(notifications().isEmpty());

        // Look is the hundredth look-up and posts the review notification.
        popup("look");
        Notification review = notifications().get(0);
        assertEquals("Over 100 words looked up!", review.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rate now", review.actions[0].title.toString());
        Intent rate = shadowOf(review.actions[0].actionIntent).getSavedIntent();
        assertEquals(ActionBtnReciever.class.getName(), rate.getComponent().getClassName());
        // Sending the action, which is aimed at ActionBtnReciever, must clear the notification and
        // open the app's store page.
        review.actions[0].actionIntent.send();
        waitFor(() -> notifications().isEmpty());
        assertEquals(Uri.parse("market://details?id=gaurav.lookup"), shadowOf(app()).getNextStartedActivity().getData());

        popup("run");
        // The 101st look-up posts nothing, so the review request is made once.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void urbanDictionaryResultsArriveLaterAndAreCached() {
        firstBoot();
        PopupWord popup = popup("rizz");
        // The Urban Dictionary text appears only after the popup is built, so the test calls
        // waitFor on it.
        waitFor(() -> texts(popup).contains("Charm or skill at attracting someone you like."));
        // Once fetched, the result is cached: the search now reports the cache, and later popups
        // and word screens show it.
        assertEquals(WordProcessor.IN_CACHE, WordProcessor.searchResult(app(), "rizz"));
        assertTrue(texts(popup("rizz")).contains("Charm or skill at attracting someone you like."));
        assertTrue(texts(WordScreenTest.open("rizz")).contains("Charm or skill at attracting someone you like."));
    }
}
