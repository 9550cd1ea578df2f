/*
 * Base class for the Robolectric tests: servers for Urban Dictionary and translation are started
 * only while the static fields are null, and the app's URLs are pointed at them before each test
 * class. Helpers run the first boot, wait for asynchronous work by idling the main looper, make a
 * store intent unresolvable, and read a screen's visible texts.
 */
package gaurav.lookup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gaurav.lookup.com.rmtheis.yandtran.translate.Translate;
import gaurav.lookup.webServices.WebServicesConstants;
import lookup.stubs.TranslateServer;
import lookup.stubs.UrbanDictionaryServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in servers on loopback, the first boot, waiting for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static HttpServer urban, translate;

    @BeforeClass
    public static void startServers() throws Exception {
        // Only the first call starts servers; later classes reuse them, yet the URLs are set again
        // on every call.
        if (urban == null) {
            urban = UrbanDictionaryServer.start(0);
            translate = TranslateServer.start(0);
        }
        WebServicesConstants.URL_URBAN_DICTIONARY = "http://127.0.0.1:" + urban.getAddress().getPort() + "/v0/define?term=";
        Translate.API_URL = "http://127.0.0.1:" + translate.getAddress().getPort() + "/api/v1.5/tr.json/translate";
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the first boot as the app does (SplScr builds the indexes) and returns what it started next. */
    protected static Intent firstBoot() {
        Robolectric.buildActivity(SplScr.class).setup();
        // peek leaves the intent queued, so the following get still returns it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets the main looper and background tasks run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked only after an idle, so waitFor(() -> true) flushes the main
        // looper exactly once; once ten seconds have passed the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The sleep gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** No store app is installed: only a browser takes this web address. */
    protected static void onlyBrowserTakes(String web) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app()).checkActivities(true);
    }

    /** The visible texts of a screen, top to bottom. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Same pre-order, depth-first walk as the screen printer: hidden views and their subtrees are
     * skipped, and empty texts are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
