/*
 * Builds the settings screen from R.xml.app_preferences and ties each widget to a value in the
 * "lookup_pref" SharedPreferences file. onAttach reads the stored values into fields, and this
 * runs before onCreatePreferences in the fragment lifecycle. onCreatePreferences then looks up the
 * widgets with setUpObjects, and each set* method seeds its widget from those fields and installs
 * a listener that writes changes back. The stored names ("haptic", "isDark", "langTrans"...)
 * differ from the widget keys in PreferencesKeys. Sync, resync and language options are enabled
 * only when R.string.isPaid is exactly "false".
 */
package gaurav.lookup.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.DropDownPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import gaurav.lookup.DriveUpload;
import gaurav.lookup.R;
import gaurav.lookup.ShakeExpostion;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.services.DriveService;
import gaurav.lookup.util.MsgBox;
import gaurav.lookup.util.RunActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Widget references are filled by setUpObjects and stay null until onCreatePreferences runs.
     */
    SwitchPreferenceCompat   hapticFeedback, copyMode, darkmode,  disableSync, wotdNotif, notifSearch, urbanDictionarySwitch;
    DropDownPreference gravityDropDown, langDropDown;
    Preference resync;
    /**
     * Snapshot of stored values taken once in onAttach; clicks update SharedPreferences but not
     * these fields.
     */
    boolean  isDark, clipboardSwitch, iswotdEnabled, isShakeWidgetEnabled, isUDPluginEnabled;
    boolean haptic;
    SharedPreferences sharedPreferences;
    Context ctx;
    static final String TAG = SettingsFragment.class.getCanonicalName();

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // setUpObjects must come right after inflation and before the set* calls, because every
        // set* method dereferences the widget fields.
        addPreferencesFromResource(R.xml.app_preferences);
        setUpObjects();
        setNotifSearch();
        setHaptic();
        setCopyMode();
        setWotdNotif();
        setDarkMode();
        setGravitySpinner();
        setLangSpinner();
        setResync();
        setDisableSync();
        setUDPluginEnabled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
        setSharedVars(context);

    }

    /**
     * Each key must exist in the XML with the matching widget type, or the cast throws, or a later
     * set* call meets a null field.
     */
    void setUpObjects(){

        hapticFeedback = (SwitchPreferenceCompat) findPreference(PreferencesKeys.HapticFeedback);
        copyMode = (SwitchPreferenceCompat) findPreference(PreferencesKeys.PopupCopy);
        notifSearch = (SwitchPreferenceCompat) findPreference(PreferencesKeys.NotifQSearch);
        disableSync = (SwitchPreferenceCompat) findPreference(PreferencesKeys.noSync);
        wotdNotif = (SwitchPreferenceCompat) findPreference(PreferencesKeys.DailyNotifications);
        darkmode = (SwitchPreferenceCompat) findPreference(PreferencesKeys.DarkMode);
        gravityDropDown = (DropDownPreference) findPreference(PreferencesKeys.Gravity);
        langDropDown = (DropDownPreference) findPreference(PreferencesKeys.Translation);
        urbanDictionarySwitch = (SwitchPreferenceCompat) findPreference(PreferencesKeys.UDPlugin);

        resync = findPreference(PreferencesKeys.resync);
    }


    /**
     * Defaults apply on a fresh install: dark mode and clipboard copy off, haptic,
     * word-of-the-day, shake widget and the UD plugin on.
     */
    void setSharedVars(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);

        isDark = sharedPreferences.getBoolean("isDark", false);
        haptic = sharedPreferences.getBoolean("haptic", true);
        clipboardSwitch = sharedPreferences.getBoolean("clipboardSwitch", false);
        iswotdEnabled = sharedPreferences.getBoolean("wotdEnabled", true);

        isShakeWidgetEnabled = sharedPreferences.getBoolean("shakeWidgetSwitch", true);

        isUDPluginEnabled = sharedPreferences.getBoolean("isUDPluginEnabled", true);

    }

    void setUDPluginEnabled(){
        urbanDictionarySwitch.setChecked(isUDPluginEnabled);
        // The click listener fires after the switch has toggled, so isChecked() reads the new
        // state. The same pattern is used by the haptic, copy, word-of-the-day and dark mode
        // switches below.
        urbanDictionarySwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(urbanDictionarySwitch.isChecked()){
                    sharedPreferences.edit().putBoolean("isUDPluginEnabled", true).apply();

                    // The explicit-content warning appears only when the plugin is switched on,
                    // after the value is already saved.
                    MsgBox msgBox = new MsgBox.MsgBoxBuilder(getContext(), "Warning!", "Urban Dictionary definitions may contain explicit content.").addNegativeButton("I Know", null).build();
                    msgBox.show();
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("isUDPluginEnabled", false).apply();
                    return false;
                }
            }
        });
    }

    void setHaptic(){
        // Bound to the "haptic" value, which defaults to true.
        hapticFeedback.setChecked(haptic);
        hapticFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(hapticFeedback.isChecked()){
                    sharedPreferences.edit().putBoolean("haptic", true).apply();
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("haptic", false).apply();
                    return false;
                }

            }
        });
    }

    void setCopyMode(){
        // Bound to "clipboardSwitch", which defaults to false.
        copyMode.setChecked(clipboardSwitch);
        copyMode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(copyMode.isChecked()){
                    sharedPreferences.edit().putBoolean("clipboardSwitch", true).apply();
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("clipboardSwitch", false).apply();
                    return false;
                }

            }
        });
    }

    void setWotdNotif(){
        // Bound to "wotdEnabled", which defaults to true.
        wotdNotif.setChecked(iswotdEnabled);
        wotdNotif.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(wotdNotif.isChecked()){
                    sharedPreferences.edit().putBoolean("wotdEnabled", true).apply();
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("wotdEnabled", false).apply();
                    return false;
                }
            }
        });
    }

    void setDarkMode(){
        // Bound to "isDark"; other screens must read it themselves, since nothing here recreates
        // the activity.
        darkmode.setChecked(isDark);
        darkmode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(darkmode.isChecked()){
                    sharedPreferences.edit().putBoolean("isDark", true).apply();
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("isDark", false).apply();
                    return false;
                }
            }
        });
    }

    // Unchecking opens the Drive upload screen instead of storing the value
    void setDisableSync(){
        // The switch state comes from "neverSync", read here rather than in setSharedVars.
        boolean currentState = sharedPreferences.getBoolean("neverSync", false);
        disableSync.setChecked(currentState);

        // An isPaid value of anything other than "false" leaves the switch greyed out.
        disableSync.setEnabled(getString(R.string.isPaid).equals("false"));

        disableSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(disableSync.isChecked()){
                    // isChecked() is true in this branch, so this fragment only ever writes true
                    // to "neverSync".
                    sharedPreferences.edit().putBoolean("neverSync", disableSync.isChecked()).apply();

                    return true;
                } else {
                    Intent open = new Intent(ctx, DriveUpload.class);
                    startActivity(open);
                    return false;
                }
            }
        });
    }

    void setNotifSearch(){
        // Bound to "shakeWidgetSwitch", which defaults to true.
        notifSearch.setChecked(isShakeWidgetEnabled);
        notifSearch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                if(notifSearch.isChecked()){
                    // The flag is saved before the service restart, because apply() updates the
                    // in-memory preferences at once and the new service instance can read the new
                    // value.
                    sharedPreferences.edit().putBoolean("shakeWidgetSwitch", true).apply();

                    Intent intent = new Intent(ctx, ShakeExpostion.class);
                    startActivity(intent);

                    // Both branches stop and then start ClipboardService, so any running instance
                    // is replaced by a fresh start.
                    Intent stop = new Intent(ctx, ClipboardService.class);
                    ctx.stopService(stop);

                    Intent search_setting = new Intent(getContext(), ClipboardService.class);
                    ctx.startService(search_setting);
                    return true;
                } else {
                    sharedPreferences.edit().putBoolean("shakeWidgetSwitch", false).apply();

                    Intent stop = new Intent(ctx, ClipboardService.class);
                    ctx.stopService(stop);

                    Intent search_setting = new Intent(ctx, ClipboardService.class);
                    ctx.startService(search_setting);
                    return false;
                }

            }
        });
    }

    void setGravitySpinner(){
        // Entries and values are the same strings, so the change listener receives the display
        // text itself as newValue.
        String[] gravityOptions = getResources().getStringArray(R.array.gravity);
        gravityDropDown.setEntries(gravityOptions);
        gravityDropDown.setEntryValues(gravityOptions);


        // The stored Gravity values TOP, CENTER and BOTTOM are the ones this method maps to Top,
        // Center and Bottom. The default CENTER shows "Center".
        int oldSetVal = sharedPreferences.getInt("gravity", Gravity.CENTER);
        Log.d(TAG, "48,17,80:::::" + oldSetVal);

        String summaryText = "";
        switch (oldSetVal){
            case Gravity.TOP:
                summaryText = "Top";
                break;
            case Gravity.CENTER:
                summaryText = "Center";
                break;
            case Gravity.BOTTOM:
                summaryText = "Bottom";
                break;
        }

        // Any other stored int leaves summaryText empty, so the summary from the XML is kept.
        if(!TextUtils.isEmpty(summaryText)){
            gravityDropDown.setSummary(summaryText);
        }

        gravityDropDown.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The change listener is registered when the dropdown is tapped, before a choice
                // is picked, and a new one replaces the old on each tap.
                gravityDropDown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        String caseVal = (String) newValue;
                        // The summary is normalised, e.g. "TOP" becomes "top" and then "Top". The
                        // switch below compares case-sensitively, so an array entry spelled
                        // otherwise changes the summary but stores no gravity.
                        gravityDropDown.setSummary(capitalize(caseVal.toLowerCase()));

                        Log.d(TAG, caseVal);
                        switch (caseVal){
                            case "Top":
                                sharedPreferences.edit().putInt("gravity", Gravity.TOP).apply();
                                break;
                            case "Center":
                                sharedPreferences.edit().putInt("gravity", Gravity.CENTER).apply();
                                break;
                            case "Bottom":
                                sharedPreferences.edit().putInt("gravity", Gravity.BOTTOM).apply();
                                break;
                        }
                        return true;
                    }
                });
                return true;
            }
        });
    }

    void setLangSpinner(){

        // The list is greyed out unless isPaid is exactly "false".
        if(!getString(R.string.isPaid).equals("false")){
            langDropDown.setEnabled(false);
        }

        String[] languages = getResources().getStringArray(R.array.languageArray);
        // Copy keeps the original order, whose indices serve as language ids
        final List<String> langList = new ArrayList<>(Arrays.asList(languages));
        // Only the array is sorted for display. For example, if the resource order were {"Hindi",
        // "French"}, "French" would be shown first and still map to id 1.
        Arrays.sort(languages);

        langDropDown.setEntries(languages);
        langDropDown.setEntryValues(languages);
        // The default is the alphabetically first language, not the first in resource order.
        langDropDown.setDefaultValue(languages[0]);

        // With nothing stored, the empty default makes capitalize return "" and the summary is
        // blank.
        String setValue = sharedPreferences.getString("langTrans", "");
        langDropDown.setSummary(capitalize(setValue.toLowerCase()));

        langDropDown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object itemSelectedString) {
                String choice = (String) itemSelectedString;
                langDropDown.setSummary(capitalize(choice.toLowerCase()));


                if(getString(R.string.isPaid).equals("false")) {
                    // The language is stored in upper case, e.g. "French" becomes "FRENCH"; the
                    // summary lowercases it again when the screen is shown next.
                    sharedPreferences.edit().putString("langTrans", choice.toUpperCase()).apply();
                    // indexOf searches the unsorted copy, so the id is the position in the
                    // resource array, stored as a decimal string.
                    sharedPreferences.edit().putString("langTransId", langList.indexOf(choice) + "").apply();

                } else {
                    // The change is still accepted by returning true, but "langTrans" and
                    // "langTransId" are left untouched.
                    langDropDown.setEnabled(false);
                }
                return true;
            }
        });
    }

    void setResync(){
        // The button is greyed out up front and checked again at click time below.
        if(!getString(R.string.isPaid).equals("false")){
            resync.setEnabled(false);
        }
        resync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(getString(R.string.isPaid).equals("false")){
                    Toast.makeText(ctx, "Sync Started", Toast.LENGTH_SHORT).show();
                    Intent start = new Intent(ctx, DriveService.class);
                    // The "Mode" extra set to "Sync" tells DriveService which work to do.
                    start.putExtra("Mode", "Sync");
                    ctx.startService(start);
                } else {
                    resync.setEnabled(false);
                    // A click when isPaid is not "false" disables the button and hands off to
                    // RunActivity.runBuyMe.
                    RunActivity.runBuyMe(ctx);
                }
                return true;
            }
        });
    }

    /**
     * Upper-cases only the first character and keeps the rest as given, so callers lowercase
     * first, e.g. "center" becomes "Center". Null or empty input gives "".
     */
    String capitalize(String word){
       return (word != null && word.length() > 0) ? word.substring(0, 1).toUpperCase() + word.substring(1) : "";
    }

}
