/*
 * Stand-in for RateThisApp of the RateThisApp library (com.kobakei.ratethisapp), written from the
 * app's callers (Search, PopupWord).
 * onStart counts launches and keeps the date of the first launch in SharedPreferences. Once
 * DAYS_UNTIL_PROMPT days have passed and LAUNCHES_UNTIL_PROMPT launches were counted,
 * showRateDialogIfNeeded asks to rate, until the user rates or declines (stored as opt-out).
 * The buttons only call the callback: "Rate now" onYesClicked, "No, thanks" onNoClicked,
 * "Later" onCancelClicked (asks again on a later launch). The app's callback opens the store.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RateThisApp {

    static final int DAYS_UNTIL_PROMPT = 7;
    static final int LAUNCHES_UNTIL_PROMPT = 10;

    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Callback callback;

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE))
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void stopRateDialog(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    public static void showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        long days = (now - prefs.getLong(KEY_INSTALL_DATE, now)) / (24L * 60 * 60 * 1000);
        if (prefs.getBoolean(KEY_OPT_OUT, false) || days < DAYS_UNTIL_PROMPT
                || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCHES_UNTIL_PROMPT)
            return;

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_NEUTRAL)
                    stopRateDialog(context);
                if (callback == null)
                    return;
                if (which == DialogInterface.BUTTON_POSITIVE)
                    callback.onYesClicked();
                else if (which == DialogInterface.BUTTON_NEGATIVE)
                    callback.onNoClicked();
                else
                    callback.onCancelClicked();
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate now", onClick)
                .setNeutralButton("Later", onClick)
                .setNegativeButton("No, thanks", onClick)
                .show();
    }
}
