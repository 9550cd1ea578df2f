/*
 * Starts ClipboardService on any broadcast it receives, ignoring the intent's action, so the
 * clipboard watcher and daily alarm come back.
 */
package gaurav.lookup.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gaurav.lookup.services.ClipboardService;

public class UpgradeReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentforCBServ=new Intent(context,ClipboardService.class);
        context.startService(intentforCBServ);
    }
}
