/*
 * Posts the word-of-the-day notification at most once per calendar day, in response to the daily
 * alarm that ClipboardService schedules. onReceive compares today's date with the last date stored
 * in preferences, loads the word from EverydayDB and records the date. It then may start a Drive
 * upload through takeBackup and posts a notification that opens PopupWord for that word.
 */
package gaurav.lookup.recievers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import gaurav.lookup.PopupWord;
import gaurav.lookup.R;
import gaurav.lookup.database.EverydayDB;
import gaurav.lookup.models.Definition;
import gaurav.lookup.services.DriveService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class WordNotifReciever extends BroadcastReceiver {

  /**
   * Set at the start of onReceive; takeBackup relies on it having been set there first.
   */
  Context ctx;

  @Override
  public void onReceive(Context context, Intent intent) {
    ctx = context;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String date = sdf.format(new Date());

    SharedPreferences preferences = context.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);

    Log.d("WNR",preferences.getBoolean("isConnected",false) + "");
    // The default never matches the yyyy-MM-dd form of date, so the first run always goes on to
    // post.
    String dtPref = preferences.getString("dateForNotif", "1-1-0000");
    Log.d("WNR", "dtpref" + dtPref);
    Log.d("WNR", date);

    if (!dtPref.equals(date)) {
      EverydayDB everydayDB = new EverydayDB(context);
      try {
        Definition definition = everydayDB.getTodaysWord();
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.lookup)
                .setContentTitle(StringUtils.capitalize(definition.getWORD()))
                .setContentText(definition.getDEFINITIONS())
                .setStyle((new NotificationCompat.BigTextStyle().bigText(definition.getDEFINITIONS())));
        mBuilder.setAutoCancel(true);
        Intent notifIntent = new Intent(context, PopupWord.class);
        notifIntent.putExtra("word", definition.getWORD());
        // The date is saved before the backup and notify steps, so a failure after this line still
        // counts the day as done; a throw from getTodaysWord leaves it unsaved and the next
        // broadcast tries again.
        preferences.edit().putString("dateForNotif", date).apply();

        if (preferences.getBoolean("isConnected",false)) {
          Log.d("WNR", "in pref IF Block");
          takeBackup();
        }

        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
            notifIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager mNotificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With wotdEnabled off the day is still marked and the backup still runs; only the
        // notification is skipped.
        if(preferences.getBoolean("wotdEnabled",true))
        mNotificationManager.notify(1, mBuilder.build());

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        everydayDB.close();
      }

    }
  }

  void takeBackup() {

    Intent intentforDriveServ = new Intent(ctx, DriveService.class);
    intentforDriveServ.putExtra("Mode", "upload");
    ctx.startService(intentforDriveServ);
  }
}
