/*
 * Long-running service that watches the clipboard and opens PopupWord for each newly copied text,
 * and schedules the daily 8 a.m. broadcast to WordNotifReciever. It can also keep a foreground
 * notification with search shortcuts. onCreate seeds preferences, registers the clipboard listener
 * and, on KitKat and earlier, sets an hourly restart alarm; every onStartCommand re-arms the daily
 * alarm. onDestroy and onTaskRemoved set one-shot alarms that start the service again. The
 * preferences field must be loaded, by setSettings or the listener, before checkForWords or the
 * shakeWidgetSwitch check reads it.
 */
package gaurav.lookup.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import gaurav.lookup.Gesturewidget;
import gaurav.lookup.PopupWord;
import gaurav.lookup.R;
import gaurav.lookup.Search;
import gaurav.lookup.recievers.WordNotifReciever;

import java.util.Calendar;

public class ClipboardService extends Service {
  static boolean alreadyShown = false;
  /**
   * Static so the last handled text outlives a single service instance within the same process;
   * checkForWords compares trimmed clips against it.
   */
  static CharSequence saveWord = "";
  SharedPreferences preferences;
  private ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
    @Override
    public void onPrimaryClipChanged() {
      preferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);
      // One-time notice on Android M and later: the flag is cleared after the first toast, so
      // later copies go straight to checkForWords.
      if(preferences.getBoolean("marshmallowPlusCopy",true) && Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
        Toast.makeText(ClipboardService.this,"You have newer version of android!\nUse Lookup button on Text Selection Menu (3 Dots) to look up!\n Or Goto Lookup > Settings to choose your preffered method",Toast.LENGTH_LONG).show();
        preferences.edit().putBoolean("marshmallowPlusCopy",false).apply();
      }
      checkForWords();
    }
  };

  @Override
  public void onCreate() {
    // Must run first, because it assigns preferences, which the shakeWidgetSwitch check below
    // reads.
    setSettings();
    //Copy Listener
    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    clipboardManager.addPrimaryClipChangedListener(listener);

    //Auto-restart on destroy here
    Intent restartService = new Intent(getApplicationContext(),
        this.getClass());
    restartService.setPackage(getPackageName());
    // Only up to KitKat: an RTC_WAKEUP alarm first fires now and repeats every hour to start the
    // service again.
    if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
      // Request code 1 with FLAG_UPDATE_CURRENT is reused in onTaskRemoved and onDestroy, so those
      // calls yield the same PendingIntent and their one-shot alarms replace this repeating one.
      PendingIntent restartServicePI = PendingIntent.getService(
          getApplicationContext(), 1, restartService,
          PendingIntent.FLAG_UPDATE_CURRENT);


      //Restart the service once it has been killed android
      AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
      alarmService.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, restartServicePI);

    }
    if (preferences.getBoolean("shakeWidgetSwitch",true))
      startClippy();


  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    fireTodaysWordNotif();
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {

    Intent restartService = new Intent(getApplicationContext(),
        this.getClass());
    restartService.setPackage(getPackageName());
    PendingIntent restartServicePI = PendingIntent.getService(
        getApplicationContext(), 1, restartService,
        PendingIntent.FLAG_UPDATE_CURRENT);

    //Restart the service once it has been killed android
    AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
    // Starts the service again 10 seconds after the task is removed, measured on elapsed time and
    // without waking the device.
    alarmService.set(
        AlarmManager.ELAPSED_REALTIME,

        SystemClock.elapsedRealtime() + 10000,
        restartServicePI);

  }

  void  checkForWords(){
    if(preferences.getBoolean("clipboardSwitch",true)) {
      try {
        ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A missing primary clip throws here and the catch below shows the not-found toast;
        // non-text clips give null text and are skipped silently.
        CharSequence currWord = clipMan.getPrimaryClip().getItemAt(0).getText();
        if (currWord != null) {
          currWord = currWord.toString().trim();
          // Trimming before comparing means copying " hello " and then "hello" opens the popup
          // only once; copying the same text again does not reopen it.
          if (!saveWord.equals(currWord)) {
            saveWord = currWord;
            alreadyShown = true;
            openPopUP(currWord.toString(), null);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.d(ClipboardService.class.getSimpleName(),"In checkForWords");
        Toast.makeText(this, "Sorry, Word not found in Look UP.", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onDestroy() {
    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(listener);
    Intent restartService = new Intent(getApplicationContext(),
        this.getClass());
    restartService.setPackage(getPackageName());
    PendingIntent restartServicePI = PendingIntent.getService(
        getApplicationContext(), 1, restartService,
        PendingIntent.FLAG_UPDATE_CURRENT);

    //Restart the service once it has been killed android
    AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
    // One second after destruction the service is started again; the listener was removed above,
    // and a new instance registers its own in onCreate.
    alarmService.set(
        AlarmManager.ELAPSED_REALTIME,

        SystemClock.elapsedRealtime() + 1000,
        restartServicePI);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  void fireTodaysWordNotif() {

    PendingIntent pendingIntent = PendingIntent.getBroadcast(
        getApplicationContext(), 0, new Intent(getApplicationContext(), WordNotifReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

    // Set the alarm to start at 8:00 a.m.
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());

    // Trigger time is 8:00:00 today with the current milliseconds kept; if the service starts at
    // 14:30 that time has passed and AlarmManager fires at once, then daily, while
    // WordNotifReciever's date check stops a second notification that day.
    cal.set(Calendar.HOUR_OF_DAY, 8);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);

    // The same request code and FLAG_UPDATE_CURRENT give the same PendingIntent on each call, so
    // re-arming replaces the earlier daily alarm instead of adding another.
    manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
        AlarmManager.INTERVAL_DAY, pendingIntent);

  }

  void openPopUP(String currWord, String response) {
    Intent popupIntent = new Intent(getApplicationContext(), PopupWord.class);
    popupIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // setFlags overwrites the flags added above, leaving NEW_TASK and MULTIPLE_TASK; NEW_TASK is
    // required to start an activity from a service context.
    popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    popupIntent.putExtra("word", currWord);
    popupIntent.putExtra("INTENT_RESPONSE", response);
    startActivity(popupIntent);
  }

  public void startClippy() {

    Intent openSearchIntent = new Intent(getApplicationContext(), Search.class);
    Intent openWidgetSearchIntent = new Intent(getApplicationContext(), Gesturewidget.class);
    openWidgetSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent openSearchPIntent = PendingIntent.getActivity(getApplicationContext(), 1, openSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    PendingIntent openWidgetSearchPIntent= PendingIntent.getActivity(getApplicationContext(), 2, openWidgetSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(getApplicationContext())
            .setSmallIcon(R.drawable.notificon)
            .setContentTitle("Quick Search for Lookup")
            .addAction(R.mipmap.ic_launcher, "Open Look up", openSearchPIntent)
            .setPriority(NotificationCompat.PRIORITY_MIN);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Context.getColor(int) exists only from API 23, hence the version check.
      mBuilder.setColor(getColor(R.color.colorPrimary));
    }
    mBuilder.addAction(R.drawable.ic_search_black_24dp, "Quick Search", openWidgetSearchPIntent);
    // Id 2 keeps this foreground notification apart from the word-of-the-day notification, which
    // uses id 1.
    startForeground(2, mBuilder.build());
  }

  void setSettings() {
    preferences=getSharedPreferences("lookup_pref",MODE_PRIVATE);
    // Runs only until emergencySettingsSet is stored; after that, later changes to the two
    // switches are no longer overwritten here.
    if (!preferences.getBoolean("emergencySettingsSet", false)) {
      preferences.edit().putBoolean("shakeWidgetSwitch", true).apply();
      preferences.edit().putBoolean("clipboardSwitch", true).apply();
      preferences.edit().putBoolean("emergencySettingsSet", true).apply();

    }
  }
}
