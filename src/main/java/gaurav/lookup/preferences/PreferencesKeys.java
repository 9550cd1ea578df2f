/*
 * Keeps the preference keys that SettingsFragment passes to findPreference, so each one must match
 * a key declared in the app_preferences XML.
 */
package gaurav.lookup.preferences;

import gaurav.lookup.util.SettingsProperties;

public class PreferencesKeys extends SettingsProperties {
    static final  String resync = "resync",      PopupCopy = "PopupCopy", DarkMode = "DarkMode",
            HapticFeedback = "HapticFeedback", DailyNotifications = "DailyNotifications", Translation="Translation", noSync = "noSync", Gravity = "Gravity",
            NotifQSearch = "NotifQSearch",
            UDPlugin = "UDPlugin";
}
