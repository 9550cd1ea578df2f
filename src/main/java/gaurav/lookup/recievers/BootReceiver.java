/*
 * Starts ClipboardService on every broadcast it receives, without checking the intent's action, so
 * the clipboard listener and daily word alarm are set up again.
 */
package gaurav.lookup.recievers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import gaurav.lookup.services.ClipboardService;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intent intentforCBServ = new Intent(context, ClipboardService.class);
    context.startService(intentforCBServ);

  }
}
