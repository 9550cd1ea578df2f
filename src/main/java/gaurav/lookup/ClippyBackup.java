/*
 * Shows a screen with a single close button and is its own job for ExecThread. When the screen is
 * torn down for any reason other than a configuration change, the job runs execJob. On a first
 * boot, execJob seeds default settings, and it then always opens Search.
 */
package gaurav.lookup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import gaurav.lookup.Threads.ExecThread;
import gaurav.lookup.Threads.IJob;
import gaurav.lookup.util.SettingsProperties;

public class ClippyBackup extends AppCompatActivity implements IJob, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clippy_backup);
        Button closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean execJob() {
        SharedPreferences preferences = SettingsProperties.getPrefrences(getApplicationContext());
        // The flag is read with a default of false, so the defaults below are written only when it
        // has been stored as true; each put uses its own edit and apply.
        if (preferences.getBoolean("isFirstBoot",false)) {
            preferences.edit().putBoolean("haptic", true).apply();
            preferences.edit().putBoolean("isDark", false).apply();
            // Putting null for a string key removes that key, as the SharedPreferences editor
            // defines it.
            preferences.edit().putString("FileDriveID", null).apply();
            preferences.edit().putBoolean("clipboardSwitch", true).apply();

        }
        // Search opens whatever the flag holds, and the job reports success by returning true.
        Intent openSearch = new Intent(getApplicationContext(), Search.class);
        startActivity(openSearch);
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            // Only the close button is wired, and finishing leads to onDestroy, which runs the
            // job.
            case R.id.closeBtn:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen by any route, not only the button, reaches execJob through this; a
        // rotation, which recreates the screen, does not.
        if (!isChangingConfigurations())
            new ExecThread(this).run();
    }
}
