/*
 * Follows a first launch through IntroActivity, SplScr, ClippyBackup and Search, then a later
 * launch, driving each step as Android would by building the activity each queued intent names. It
 * checks the preference and service that the first boot leaves behind, that recreating
 * ClippyBackup starts nothing, and that closing it leads to Search.
 */
package gaurav.lookup;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.util.SettingsProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstRunTest extends AppTestBase {

    @Test
    public void launcherIntroDoneBuildsIndexesAndReachesSearch() {
        // setPackage limits resolution to this app, so the resolved name is its launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("gaurav.lookup");
        assertEquals(IntroActivity.class.getName(),
                app().getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        Intent spl = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplScr.class.getName(), spl.getComponent().getClassName());

        Robolectric.buildActivity(SplScr.class, spl).setup();
        // The indexing runs in the background, so the test waits until SplScr has queued its next
        // start.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The default is true, so false can only come from the app having written it.
        assertFalse(SettingsProperties.getPrefrences(app()).getBoolean("isFirstBoot", true));
        assertEquals(ClipboardService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Intent help = shadowOf(app()).getNextStartedActivity();
        assertEquals(ClippyBackup.class.getName(), help.getComponent().getClassName());

        ActivityController<ClippyBackup> clippy = Robolectric.buildActivity(ClippyBackup.class, help).setup();
        clippy.recreate(); // a rotation only recreates the screen
        assertNull(shadowOf(app()).peekNextStartedActivity());
        clippy.get().findViewById(R.id.closeBtn).performClick();
        assertTrue(clippy.get().isFinishing());
        // The start of Search is read only after pause, stop and destroy have run.
        clippy.pause().stop().destroy();
        Intent search = shadowOf(app()).getNextStartedActivity();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertTrue(texts(Robolectric.buildActivity(Search.class, search).setup().get()).contains("Word of the Day"));

        // Later launches skip the slides and go through SplScr straight to Search.
        // (It finishes in onCreate, so Android goes no further with it.)
        assertTrue(Robolectric.buildActivity(IntroActivity.class, launch).create().get().isFinishing());
        // The intent queued by IntroActivity before it finished is the one SplScr is built from.
        Robolectric.buildActivity(SplScr.class, shadowOf(app()).getNextStartedActivity()).setup();
        assertEquals(Search.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
