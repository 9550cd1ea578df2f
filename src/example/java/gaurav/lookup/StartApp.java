/*
 * Walks the app from the launcher through each screen and service it opens, under Robolectric with
 * native graphics so views can be drawn into bitmaps. start points both web URLs at local HTTP
 * servers, opens IntroActivity, presses Done and hands over to followStarted, which drains the
 * shadow application's queues of started services and activities. The seen list, shared by start,
 * show and followStarted, keeps each class from being built twice.
 */
package gaurav.lookup;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import gaurav.lookup.com.rmtheis.yandtran.translate.Translate;
import gaurav.lookup.webServices.WebServicesConstants;
import lookup.stubs.TranslateServer;
import lookup.stubs.UrbanDictionaryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the Android host: launches the launcher activity as Android does,
 * then builds in turn each activity and service that the app starts, printing each screen and saving a
 * screenshot of it under target/screens. Run by: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<String> seen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        HttpServer urban = UrbanDictionaryServer.start(0);
        HttpServer translate = TranslateServer.start(0);
        WebServicesConstants.URL_URBAN_DICTIONARY = "http://127.0.0.1:" + urban.getAddress().getPort() + "/v0/define?term=";
        Translate.API_URL = "http://127.0.0.1:" + translate.getAddress().getPort() + "/api/v1.5/tr.json/translate";
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("gaurav.lookup", IntroActivity.class.getName());
            // setup() runs create, start and resume and makes the window visible, so the decor
            // view exists when show reads it.
            ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, launch).setup();
            show(intro.get());
            // The user pages through the slides and presses Done.
            intro.get().findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
            followStarted();
        } finally {
            urban.stop(0);
            translate.stop(0);
        }
    }

    /** Does the system's part: builds every activity and service that the app asked to start, in turn. */
    private void followStarted() throws Exception {
        ShadowApplication app = shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication());
        // The loop has no early exit and always runs 200 rounds; rounds that find nothing sleep 50
        // ms, so 200 such rounds take ten seconds.
        for (int round = 0; round < 200; round++) {
            // Idling runs the main-thread work posted so far, which may queue further starts.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = app.getNextStartedService();
            if (service != null) {
                start(service);
                continue;
            }
            Intent next = app.getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50); // background work (the first boot's indexing) may still be running
                continue;
            }
            // An intent with no component names no class to build, and a class already seen is not
            // built again; both kinds are only printed.
            if (next.getComponent() == null || seen.contains(next.getComponent().getClassName())) {
                System.out.println("-> " + next);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            show(controller.get());
            if (controller.get() instanceof ClippyBackup) {
                // The help screen: the user closes it, which leads on to Search.
                controller.get().findViewById(R.id.closeBtn).performClick();
                // Running pause, stop and destroy after the click lets the screen's teardown
                // happen before the next round reads the queue.
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The name is printed before the seen check, so repeated starts still show in the output; each
     * class is built and started once, with flags 0 and start id 1.
     */
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("== service " + name);
        if (seen.contains(name)) return;
        seen.add(name);
        Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getName();
        seen.add(name);
        System.out.println("== screen " + name + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        print(root);
        // A zero width or height means the decor view has not been laid out, and then no
        // screenshot is taken.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are named by simple class name, so a later screen of the same class overwrites
            // the file.
            File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot " + file);
        }
    }

    /**
     * Depth-first in child order; isShown is false when the view or any ancestor is hidden, so
     * hidden subtrees are skipped whole, and empty texts are left out.
     */
    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
