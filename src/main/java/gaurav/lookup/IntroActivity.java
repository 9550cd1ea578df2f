/*
 * Shows a slide intro on the first launch and then moves to SplScr. A "toShowIntro" flag in the
 * "lookup_pref" preferences, true when unset, decides in onCreate whether the slides are built.
 * Later launches go straight to SplScr, and onDonePressed leads there after the last slide.
 */
package gaurav.lookup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro {

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Continue to the splash screen once the intro is done.
        Intent intent = new Intent(this,SplScr.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so pressing back on the splash screen
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences shPref = getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);

        if (shPref.getBoolean("toShowIntro", true)) {

            try {

                addSlide(AppIntroFragment.newInstance("Welcome to Lookup!", "Your Personal Pop-Up Dictionary.", R.drawable.lookup, Color.parseColor("#424242")));
                // On Android M and later an extra slide about selecting a word comes before the
                // copy slide, giving seven slides instead of six.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    addSlide(AppIntroFragment.newInstance("Select a word and press Look Up", "And get a Pop-Up with the Definition.", R.drawable.phone_screenshot_1, Color.parseColor("#0D47A1")));
                    addSlide(AppIntroFragment.newInstance("Copy any word", "And get a Pop-Up with the Definition.", R.drawable.copy, Color.parseColor("#0D47A1")));
                } else
                    addSlide(AppIntroFragment.newInstance("Copy any word", "And get a Pop-Up with the Definition.", R.drawable.copy, Color.parseColor("#0D47A1")));
                addSlide(AppIntroFragment.newInstance("Pop up for days ", "for perfect visibility in daylight", R.drawable.copy_minimal, Color.parseColor("#1565C0")));
                addSlide(AppIntroFragment.newInstance("Pop up for nights ", "for the night owls", R.drawable.copy_minimal_dark, Color.parseColor("#1976D2")));
                addSlide(AppIntroFragment.newInstance("Google Drive Sync", "Sync every search and favourites to the drive", R.drawable.google_drive_icon, Color.parseColor("#1E88E5")));
                addSlide(AppIntroFragment.newInstance("Add Notes to Words!", "Need to remember something with a word? Look up makes it easy for you now!", R.drawable.note_ss, Color.parseColor("#1A237E")));

                showSkipButton(false);

                // The flag is cleared as soon as the slides are added, not when done is pressed,
                // so leaving the intro early still keeps it from showing again.
                shPref.edit().putBoolean("toShowIntro", false).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(this, SplScr.class);
            startActivity(intent);
            finish();
        }
    }
}
