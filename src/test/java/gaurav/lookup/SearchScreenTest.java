/*
 * Covers the Search home screen: the word of the day, the launch-time start of DriveUpload, the
 * change log and the periodic clipboard job, autocomplete suggestions and their ranking, the
 * ten-item recents list with its swipe actions, the navigation drawer and the rate prompt. next
 * and nextClass pop a started activity from Robolectric, which hands back the latest start first,
 * so each test reads a start right after the action that caused it. Words and preferences are
 * prepared through the app's own database and preference classes before the activity is built.
 */
package gaurav.lookup;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.models.WordModel;
import gaurav.lookup.preferences.PrefrencesActivity;
import gaurav.lookup.services.ClipboardJobService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchScreenTest extends AppTestBase {

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String nextClass() {
        return next().getComponent().getClassName();
    }

    @Test
    public void searchShowsTodaysWordSuggestsOpensWordAndNavigates() {
        firstBoot();
        // Today's word already drawn: barrons.db rowid 2.
        SettingsProperties.getPrefrences(app()).edit()
                .putString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).putInt("id", 2).commit();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        assertTrue(texts(search).containsAll(Arrays.asList(
                "abashed", "sat.", "feeling or caused to feel uneasy and self-conscious")));
        // Building Search has already started DriveUpload.
        assertEquals(DriveUpload.class.getName(), nextClass());
        ShadowAlertDialog changeLog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Change Log", changeLog.getTitle().toString());
        // The change log is HTML loaded into the dialog's WebView, and the test reads the data
        // last passed to loadDataWithBaseURL.
        String log = shadowOf((WebView) changeLog.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(log, log.contains("Version 1.0") && log.contains("<li>Notes on words</li>")
                && log.contains("<li>Google Drive backup of history and starred words</li>"));
        // Launch schedules job 5 for ClipboardJobService as a periodic job.
        JobInfo job = shadowOf((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(5);
        assertEquals(ClipboardJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        AutoCompleteTextView box = search.findViewById(R.id.AutoComplete);
        box.setText("hom");
        // Typing hom fills the activity's suggestions list in this order, with home first.
        assertEquals(Arrays.asList("home", "homeric", "homemade", "homogeneous"), search.suggestions);
        box.showDropDown();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        Intent word = next();
        assertEquals(Word.class.getName(), word.getComponent().getClassName());
        assertEquals("home", word.getStringExtra("word"));
        assertEquals(Arrays.asList("home"), new LearningDb(app()).getList(10));

        // The clear icon at the right end empties the box.
        long t = SystemClock.uptimeMillis();
        // The lift lands one pixel inside the right edge, where the clear icon sits, at y 5.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getRight() - 1, 5, 0));
        assertEquals("", box.getText().toString());

        NavigationView nav = search.findViewById(R.id.nav_view);
        // Each drawer item is tapped through the menu and its start is popped right away, so every
        // assertion sees only the start that item caused.
        nav.getMenu().performIdentifierAction(R.id.history, 0);
        Intent history = next();
        assertEquals(History.class.getName(), history.getComponent().getClassName());
        // The history and starred items both open History, told apart by the Source extra.
        assertEquals("History", history.getStringExtra("Source"));
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        Intent starred = next();
        assertEquals(History.class.getName(), starred.getComponent().getClassName());
        assertEquals("Starred", starred.getStringExtra("Source"));
        nav.getMenu().performIdentifierAction(R.id.helpBG, 0);
        assertEquals(ClippyBackup.class.getName(), nextClass());
        nav.getMenu().performIdentifierAction(R.id.aboutme, 0);
        Intent about = next();
        assertEquals(Exposition.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getStringExtra("exposition"));
        nav.getMenu().performIdentifierAction(R.id.clippy, 0);
        assertEquals(BuyMe.class.getName(), nextClass());
        nav.getMenu().performIdentifierAction(R.id.report, 0);
        Intent report = next();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("https://feedback.example/report", report.getDataString());
        // The options-menu settings item opens PrefrencesActivity.
        shadowOf(search).clickMenuItem(R.id.action_settings);
        assertEquals(PrefrencesActivity.class.getName(), nextClass());
    }

    @Test
    public void autocompleteKeepsOneWordPerDistanceClosestFirst() {
        firstBoot();
        DbHandler db = new DbHandler(app());
        // fts order for "ho": home hope hour (2) ... horse house (3); the last of each distance stays.
        assertEquals(Arrays.asList("hot", "hour", "house", "honored", "homemade", "horrifying", "homogeneous"),
                db.getSearchList("ho"));
        // For home the suggestions are home, homeric and homemade.
        assertEquals(Arrays.asList("home", "homeric", "homemade"), db.getSearchList("home"));
        // No match gives an empty list, but an empty query gives null.
        assertEquals(Arrays.asList(), db.getSearchList("zzq"));
        assertNull(db.getSearchList(""));
        db.close();
    }

    @Test
    public void recentsShowTenNewestAndSwipeDeletesOrStars() {
        firstBoot();
        List<String> added = Arrays.asList("happy", "run", "house", "look", "home", "hope", "hot", "hour", "horse",
                "homemade", "honored", "hapless");
        LearningDb learningDb = new LearningDb(app());
        // Twelve words are inserted oldest first.
        for (String w : added) learningDb.insertWord(w);
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        RecyclerView list = search.findViewById(R.id.historyList);
        waitFor(() -> list.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        for (WordModel m : search.words) shown.add(m.getWord());
        // Only the ten newest words show, newest first; happy and run, the two oldest, are left
        // out.
        assertEquals(Arrays.asList("hapless", "honored", "homemade", "horse", "hour", "hot", "hope", "home",
                "look", "house"), shown);

        // Runs the queued main-thread work so the list's rows can be read with getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("Hapless", ((TextView) row.findViewById(R.id.wordHistory)).getText().toString());
        // The row's swipe layout is opened by a drag from x 1 to 300 in a single move at y 5.
        swipeOpen(row.findViewById(R.id.swipe_history_list));
        row.findViewById(R.id.starred_word).performClick();
        assertEquals("Added to the favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(new StarredDB(app()).exists("hapless"));
        row.findViewById(R.id.delete).performClick();
        row.findViewById(R.id.wordHistory).performClick(); // tapped while it is being removed
        // The deleted row is not refilled from the older words, so nine remain.
        assertEquals(9, list.getAdapter().getItemCount());
        assertFalse(learningDb.wordExists("hapless"));
        assertTrue(texts(search).contains("Ad"));
    }

    /**
     * A fixed 300-pixel drag, unlike the swipe in HistoryTest, which scales with the bottom view's
     * width.
     */
    private static void swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 5, 0));
    }

    @Test
    public void rateNowOpensTheWebPageWhenNoStoreAppTakesIt() {
        // Installed 8 days ago, this is the tenth launch.
        app().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - 8 * 86400000L).putInt("launch_times", 9).commit();
        String web = "https://play.google.com/store/apps/details?id=gaurav.lookup";
        onlyBrowserTakes(web);
        Robolectric.buildActivity(Search.class).setup();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(rate).getTitle().toString());
        // Pressing the positive button and then idling the main looper lets the click's work
        // finish before the started intents are read.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rate page start is the newest, so it is popped before the DriveUpload start made at
        // launch.
        assertEquals(web, next().getDataString());
        assertEquals(DriveUpload.class.getName(), nextClass());
    }
}
