/*
 * Builds and shows an alert dialog whose title, message and up to two buttons are gathered by
 * MsgBoxBuilder. Callers create the builder with a context, title and message, optionally add
 * buttons with their intents, call build, then call show. show assembles the dialog inside
 * runOnUiThread, attaches only the buttons whose settings allow it, and sets the window type by
 * SDK level before displaying it. A button click starts its intent through the stored context.
 */
package gaurav.lookup.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import gaurav.lookup.R;

public class MsgBox extends AppCompatActivity {
    private String msgForDisplay ;
    private String msgTitle;
    private Context context;
    private Intent positiveIntent = null, negativeIntent = null;
    private String positiveBtnText , negativeBtnText;

    /**
     * Private, so instances come only from MsgBoxBuilder.build. Every field is copied from the
     * builder at that moment, so later builder calls do not change this box.
     */
    private MsgBox(MsgBoxBuilder msgBoxBuilder){
        msgForDisplay = msgBoxBuilder.msgForDisplay;
        context = msgBoxBuilder.context;
        msgTitle = msgBoxBuilder.msgTitle ;
        negativeIntent = msgBoxBuilder.negativeIntent;
        positiveIntent = msgBoxBuilder.positiveIntent;
        positiveBtnText =msgBoxBuilder.positiveBtnText;
        negativeBtnText = msgBoxBuilder.negativeBtnText;
    }

    public void show(){
        // The Thread passed here is used only as a Runnable; no new thread is started, and its run
        // executes on the UI thread.
        runOnUiThread(new Thread(){
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msgForDisplay).setTitle(msgTitle);
                // The positive button needs both text and an intent; with either missing it is
                // left out.
                if(positiveBtnText !=null && positiveIntent!=null){
                    builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            context.startActivity(positiveIntent);
                        }
                    });
                }
                // The negative button needs only text: with no intent a click just cancels the
                // dialog, otherwise it starts that intent.
                if(negativeBtnText !=null){
                    builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (negativeIntent == null) dialog.cancel();
                            else context.startActivity(negativeIntent);
                        }
                    });
                }
                builder.setIcon(R.mipmap.ic_launcher);
                AlertDialog dialog = builder.create();
                // The window type depends on the SDK level: an application panel on O and above, a
                // phone window below.
                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                }
                dialog.getWindow().setType(LAYOUT_FLAG);
                dialog.show();
            }
        });
    }

    /**
     * Collects the dialog settings. addPositiveButton and addNegativeButton return the builder for
     * chaining, and calling either twice keeps only the last text and intent.
     */
    public static class MsgBoxBuilder{
        private String msgForDisplay;
        private String msgTitle , positiveBtnText , negativeBtnText;
        private Context context;
        private Intent positiveIntent = null, negativeIntent = null;
        public MsgBoxBuilder(Context context, String msgTitle, String msgForDisplay){
            this.context = context;
            this.msgTitle = msgTitle;
            this.msgForDisplay = msgForDisplay;
        }
        public MsgBoxBuilder addPositiveButton(String positiveBtnText, Intent positiveIntent){
            this.positiveBtnText = positiveBtnText;
            this.positiveIntent = positiveIntent;
            return this;
        }
        public MsgBoxBuilder addNegativeButton(String negativeBtnText, Intent negativeIntent){
            this.negativeBtnText = negativeBtnText;
            this.negativeIntent = negativeIntent;
            return this;
        }

        public MsgBox build(){
            return new MsgBox(this);
        }
    }

}
