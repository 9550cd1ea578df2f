/*
 * Static helpers that start the buy and word screens, check connectivity, and cast a context to a
 * named activity class.
 */
package gaurav.lookup.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import gaurav.lookup.BuyMe;
import gaurav.lookup.Word;

public class RunActivity {
    public static void runBuyMe(Context context){
        Intent runBuyMeIntent = new Intent(context, BuyMe.class);
        // NEW_TASK lets these starts work from a context that is not an activity, such as an
        // application context.
        runBuyMeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(runBuyMeIntent);
    }

    public static void runWordActivity(Context context, String word){
        Intent openDefIntent = new Intent(context, Word.class);
        openDefIntent.putExtra(ActivityConstants.WORD,word);
        openDefIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openDefIntent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when a default network exists and is connected; with no active network the
        // info is null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static Activity getActivityFromContext(String className, Context context){
        Activity activity = null;
        try {
            Class classObj = Class.forName(className);
            // Returns null when className names no loadable class. A context that is not an
            // instance of that class makes cast throw ClassCastException, which is not caught
            // here.
            activity = (Activity) classObj.cast(context);
        } catch (ClassNotFoundException e) {
            Log.d("RUN_ACTIVITY","Can't cast that dummy",e);
        }
        return activity;
    }
}
