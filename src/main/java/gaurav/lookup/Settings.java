/*
 * Settings screen that ties each switch and spinner to a key in the private "lookup_pref"
 * preferences. onCreate reads the saved flags into fields, looks up views, and calls one setter
 * per control; each setter shows the saved state and installs a listener that writes the new value
 * back with apply(). The isPaid string resource decides what the sync button does, whether the
 * never-sync switch is enabled and whether language choices are saved. Toggling the shake widget
 * also restarts ClipboardService.
 */
package gaurav.lookup;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.services.DriveService;

import java.util.Comparator;

public class Settings extends AppCompatActivity {

    /**
     * sync, darkModeSwitch, copySwich and neverSyncSwitch are found in onCreate; hapticSwitch,
     * langSpinner, gravitySpinner and shakeWidgetSwitch are found inside their own setters.
     */
    Button sync;
    Button bkp;
    Switch hapticSwitch;
    Spinner langSpinner;
    Spinner gravitySpinner;
    Switch darkModeSwitch;
    Switch neverSyncSwitch;
    Switch copySwich;
    Switch shakeWidgetSwitch;
    SharedPreferences sharedPreferences;
    /**
     * Snapshot of the stored flags, taken once in onCreate to seed each switch; toggles don't
     * update these fields, because the listeners write straight to sharedPreferences.
     */
    boolean isDark;
    boolean haptic;
    boolean clipboardSwitch;
    boolean isShakeWidgetEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The file is private to the app. Defaults read here are dark mode off, haptic
        // on, clipboard switch off and shake widget on.
        sharedPreferences = this.getSharedPreferences("lookup_pref",MODE_PRIVATE);
        isDark = sharedPreferences.getBoolean("isDark",false);
        haptic = sharedPreferences.getBoolean("haptic", true);
        clipboardSwitch = sharedPreferences.getBoolean("clipboardSwitch", false);
        isShakeWidgetEnabled = sharedPreferences.getBoolean("shakeWidgetSwitch", true);

        // These four views must be found before the setter calls below, which dereference them.
        sync = (Button) findViewById(R.id.sync);
        darkModeSwitch = (Switch) findViewById(R.id.dark_mode);
        copySwich = (Switch) findViewById(R.id.clipboardSwich);
        neverSyncSwitch = (Switch) findViewById(R.id.noSyncSwitch);
        setDarkMode();
        setHaptic();
        setLangSpinner();
        setGravitySpinner();
        neverSync();
        setGestureWidget();
        // Both branches wire the sync button and differ only in the label text. The resource is
        // compared as a string, so any value other than exactly "false" takes the second branch.
        if(getString(R.string.isPaid).equals("false"))
        {

            sync();


        }else
        {
            sync();
            // Appends to the layout's existing text, e.g. a title "Sync" becomes "Sync [Pro
            // Feature]".
            TextView syncTitle = (TextView) findViewById(R.id.sync_text_title);
            syncTitle.setText(syncTitle.getText() + " [Pro Feature]");
            TextView syncDesc = (TextView)findViewById(R.id.sync_text_desc);
            syncDesc.setText(syncDesc.getText() + " in Pro Version");

        }
        // The clipboard switch is offered only on API 23 (Marshmallow) and later. On older
        // versions it is hidden and gets no listener, so the stored clipboardSwitch value is left
        // as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            setCopyMode();
        }else {

            copySwich.setVisibility(View.GONE);

        }


    }

    /**
     * Shows the stored dark mode value and saves each toggle under "isDark". The listener reads
     * isChecked() after the click, so the saved value is the switch's new state.
     */
    void setDarkMode()
    {
        darkModeSwitch.setChecked(isDark);
        darkModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(darkModeSwitch.isChecked())
                {
                    sharedPreferences.edit().putBoolean("isDark",true).apply();

                }else
                {
                    sharedPreferences.edit().putBoolean("isDark",false).apply();
                }
            }
        });

    }

    /**
     * Same pattern as setDarkMode, for the "clipboardSwitch" key. Called only from the API level
     * check in onCreate.
     */
    void setCopyMode()
    {
        copySwich.setChecked(clipboardSwitch);
        copySwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(copySwich.isChecked())
                {
                    sharedPreferences.edit().putBoolean("clipboardSwitch",true).apply();

                }else
                {
                    sharedPreferences.edit().putBoolean("clipboardSwitch",false).apply();
                }
            }
        });

    }

    /**
     * Finds the haptic switch itself, then mirrors and persists its state under "haptic".
     */
    void setHaptic()
    {
        hapticSwitch = (Switch)findViewById(R.id.haptic);
        hapticSwitch.setChecked(haptic);
        hapticSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(hapticSwitch.isChecked())
                {
                    sharedPreferences.edit().putBoolean("haptic",true).apply();

                }else
                {
                    sharedPreferences.edit().putBoolean("haptic",false).apply();
                }
            }
        });
    }

    /**
     * Persists the shake widget state under "shakeWidgetSwitch". In both directions it stops and
     * then starts ClipboardService, so a newly started service runs after the new value is already
     * in the preferences.
     */
    void setGestureWidget(){
        shakeWidgetSwitch = (Switch)findViewById(R.id.shakeWidget);
        shakeWidgetSwitch.setChecked(isShakeWidgetEnabled);
        shakeWidgetSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(shakeWidgetSwitch.isChecked())
                {
                    sharedPreferences.edit().putBoolean("shakeWidgetSwitch",true).apply();
                    // Turning the widget on first opens the ShakeExpostion screen over Settings,
                    // then restarts the service.
                    Intent expoIntent = new Intent(getApplicationContext(), ShakeExpostion.class);
                    Settings.this.startActivity(expoIntent);
                    Intent stopIntent = new Intent(getApplicationContext(), ClipboardService.class);
                    Settings.this.stopService(stopIntent);
                    Intent intent = new Intent(getApplicationContext(), ClipboardService.class);
                    Settings.this.startService(intent);

                }else
                {
                    sharedPreferences.edit().putBoolean("shakeWidgetSwitch",false).apply();
                    Intent stopIntent = new Intent(getApplicationContext(), ClipboardService.class);
                    Settings.this.stopService(stopIntent);
                    Intent intent = new Intent(getApplicationContext(), ClipboardService.class);
                    Settings.this.startService(intent);
                }
            }
        });
    }

    /**
     * Fills the language spinner from R.array.languageArray, sorted case-insensitively, and
     * restores the choice saved under "langTransId" as a position string.
     */
    void setLangSpinner(){
        final SharedPreferences preferences = this.getSharedPreferences("lookup_pref",MODE_PRIVATE);
        langSpinner = (Spinner) findViewById(R.id.languageSpinner);
        ArrayAdapter langAdapter = ArrayAdapter.createFromResource(this,R.array.languageArray, android.R.layout.simple_spinner_item);

        // Sorting happens before the saved position is applied, so "langTransId" indexes the
        // sorted order. Adding or renaming array entries can shift which language a stored index
        // selects.
        langAdapter.sort(new Comparator<CharSequence>() {
            @Override
            public int compare(CharSequence lang_name1, CharSequence lang_name2) {
                return ((String) lang_name1).compareToIgnoreCase((String) lang_name2);
            }
        });
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        langSpinner.setAdapter(langAdapter);
        // The default "0" selects the first sorted entry when nothing has been saved.
        langSpinner.setSelection(Integer.parseInt(preferences.getString("langTransId","0")));
        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The spinner also reports its initial selection to this listener. On opening the
                // screen, the restored choice is therefore written back, or, on the other branch,
                // the spinner is disabled straight away.
                if (getString(R.string.isPaid).equals("false")) {
                    // Stores the label upper-cased, e.g. "French" becomes "FRENCH", and the
                    // position as a string, e.g. "3".
                    preferences.edit().putString("langTrans", adapterView.getItemAtPosition(i).toString().toUpperCase()).apply();
                    preferences.edit().putString("langTransId", "" + i).apply();
                }else
                {
                    langSpinner.setEnabled(false);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Maps between the stored "gravity" int, which is a Gravity constant, and spinner positions 0,
     * 1 and 2 for top, center and bottom.
     */
    void setGravitySpinner(){

        final SharedPreferences preferences = this.getSharedPreferences("lookup_pref",MODE_PRIVATE);
        gravitySpinner = (Spinner) findViewById(R.id.gravitySpinner);
        ArrayAdapter gravityAdapter = ArrayAdapter.createFromResource(this,R.array.gravity, android.R.layout.simple_spinner_item);

        gravityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gravitySpinner.setAdapter(gravityAdapter);
        // The default is Gravity.CENTER, so an unset preference selects position 1. A stored value
        // matching none of the three cases leaves the spinner at position 0.
        int oldSetVal = preferences.getInt("gravity", Gravity.CENTER);
        switch (oldSetVal){
            case (Gravity.TOP):
                gravitySpinner.setSelection(0);
                break;
            case (Gravity.CENTER):
                gravitySpinner.setSelection(1);
                break;
            case (Gravity.BOTTOM):
                gravitySpinner.setSelection(2);

        }
        gravitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches on the item's label text, so only the exact labels "Top", "Center" and
                // "Bottom" are saved; any other label writes nothing.
                String caseVal = adapterView.getItemAtPosition(i).toString();
                switch (caseVal){
                    case ("Top") :
                        preferences.edit().putInt("gravity",Gravity.TOP).apply();
                        break;
                    case ("Center"):
                        preferences.edit().putInt("gravity",Gravity.CENTER).apply();
                        break;
                    case ("Bottom"):
                        preferences.edit().putInt("gravity",Gravity.BOTTOM).apply();
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * With isPaid equal to "false", a click starts DriveService with the extra Mode set to "Sync";
     * otherwise it shows the purchase dialog from createMSG.
     */
    void sync()
    {

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Settings","in onClick");

                if(getString(R.string.isPaid).equals("false"))
                {
                    Intent intent = new Intent(getApplicationContext(), DriveService.class);
                    intent.putExtra("Mode","Sync");
                    startService(intent);

                }else
                {
                    createMSG();

                }

            }
        });
    }

    /**
     * Restores "neverSync" (default false) and enables the switch only when isPaid is "false".
     */
    void neverSync(){

        boolean currentState = sharedPreferences.getBoolean("neverSync",false);
        neverSyncSwitch.setChecked(currentState);
        neverSyncSwitch.setEnabled(getString(R.string.isPaid).equals("false"));
        neverSyncSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checking saves true. Unchecking writes nothing here and opens the DriveUpload
                // screen instead, so this listener leaves the stored value as it was.
                if(neverSyncSwitch.isChecked())
                {
                    sharedPreferences.edit().putBoolean("neverSync",neverSyncSwitch.isChecked()).apply();

                }else
                {

                    Intent open = new Intent(getApplicationContext(),DriveUpload.class);
                    startActivity(open);

                }

            }
        });
    }

    void bkp()
    {
        bkp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                takeBackup();
            }
        });
    }

    /**
     * Starts DriveService from the application context with Mode set to "upload".
     */
    void takeBackup()
    {
        Intent intentforDriveServ = new
                Intent(getApplicationContext(), DriveService.class);
        intentforDriveServ.putExtra("Mode","upload");
        getApplicationContext().startService(intentforDriveServ);

    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen; the event is still passed to
     * the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the purchase dialog. "Buy" opens the store listing for this app's package
     * name with "pro" appended, e.g. a.b becomes a.bpro; "Nope" cancels the dialog.
     */
    void createMSG()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Just for a dollar you can get Cloud sync on all your devices \n\n" +
                "Translate every definition in your favourite language! \n\n" +
                "Save Notes on words!")
                .setTitle("Buy Lookup Pro");

        builder.setPositiveButton("Buy", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialogInterface, int id) {

                String appPackageName = Settings.this.getPackageName() + "pro";
                // The market: URI needs an installed store app. When no activity handles it,
                // ActivityNotFoundException triggers the fallback to the Play Store web page.
                try {
                    Settings.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    Settings.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                }

            }
        });
        builder.setNegativeButton("Nope", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                // User cancelled the dialog
                dialogInterface.cancel();

            }
        });

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();

    }


}
