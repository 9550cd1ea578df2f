/*
 * Names the keys stored in the app's private preferences file lookup_pref and gives access to that
 * file. Callers read and write values through getPrefrences using these keys.
 */
package gaurav.lookup.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsProperties {
    public static final String isFirstBoot = "isFirstBoot";
    public static final String QuickSearchExpo = "QuickSearchExpo";
    public static final String wotdEnabled = "wotdEnabled";
    public static final String shakeWidgetSwitch = "shakeWidgetSwitch";
    public static final String langTrans = "langTrans";
    public static final String langTransId = "langTransId";
    public static final String isDark = "isDark";
    public static final String exposition = "exposition";
    public static final String getReviewsOn100 = "getReviewsOn100";
    public static final String clipboardSwitch = "clipboardSwitch";
    public static final String haptic = "haptic";
    public static final String neverSync = "neverSync";
    public static final String FileDriveID = "FileDriveID";
    public static final String isUDPluginEnabled = "isUDPluginEnabled";
    public static final String gravity = "gravity";
    /**
     * Holds the same key string as isFirstBoot, so both names read and write one stored value.
     */
    public static final String indexBuilt = "isFirstBoot";
    /**
     * Read with default true by the translate button, which sets it to false after first sending
     * the user to the settings screen.
     */
    public static final String isFirstTranslation = "isFirstTranslation";
    public static final String emergencySettingsSet = "emergencySettingsSet";
    public static final String about = "about";
    public static final String testRunIndex = "testRunIndex";
    public static final int VibrationThreshold = 50;


    public static SharedPreferences getPrefrences(Context context){
       return  context.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);
    }

}
