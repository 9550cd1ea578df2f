/*
 * Wires the action buttons of a word screen. Each setter takes a word and an ImageButton, sets the
 * icon from the database state where needed, and attaches a click listener. The listeners show
 * synonyms, toggle the star, speak the word, open notes or start translation, all through the
 * context given to the constructor. Notes and translation check the isPaid string resource and
 * otherwise open the buy screen. WordTTS creates a speech engine whose language is set in onInit
 * once it is ready, and shutdownTTS must be called to release it.
 */
package gaurav.lookup.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import gaurav.lookup.Notes;
import gaurav.lookup.R;
import gaurav.lookup.backgroundRunner.YandexTranslateAsyncTask;
import gaurav.lookup.database.NotesDB;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.database.SynsetDBHandler;
import gaurav.lookup.models.Definition;
import gaurav.lookup.preferences.PrefrencesActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ToolsHelper implements TextToSpeech.OnInitListener{

    private TextToSpeech wordTTS ;
    private Context context = null;
    private String className = "";

    public ToolsHelper(Context context, String className){
        this.context = context;
        this.className = className;
    }

    public void showSynonyms(final String word, ImageButton synBTN){
        RunActivity.getActivityFromContext(className,context);
        synBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The synonym database is opened on every click and closed in either branch below.
                SynsetDBHandler synsetDBHandler = new SynsetDBHandler(context);
                String temp = "";
                ArrayList<String> syns = synsetDBHandler.getSynonyms(word);
                if(syns.size() == 0){
                    Toast.makeText(context,"No synonyms for "+word,Toast.LENGTH_SHORT).show();
                    synsetDBHandler.close();
                }
                else {
                    try {
                        int index = 0;
                        try {
                            for (String s : syns) {
                                // Duplicates are dropped by a substring test on the text built so
                                // far, so a synonym that appears inside an earlier one, like car
                                // after cart, is skipped too.
                                if (temp.contains(s)) {
                                    // When the skipped item is the last one, the trailing comma
                                    // and space already written are replaced by a period. For
                                    // [big, large, big] the text grows to "big, large, " and the
                                    // final big turns it into "big, large.".
                                    if(index >= syns.size()-1){
                                        temp = temp.substring(0, temp.length() - 2) + ".";
                                    }
                                    index++;
                                    continue;
                                }
                                // The last item ends the text with a period; every other item is
                                // followed by a comma and a space.
                                if (index >= syns.size()-1) temp += (s + ".");
                                else temp += (s + ", ");
                                index++;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    finally {
                        synsetDBHandler.close();
                    }
                    // The dialog is shown only when at least one synonym was found; with an empty
                    // list the toast above is the only feedback.
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setTitle("Synonyms for " + word)
                            .setMessage(temp)
                            .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        });
    }


    public void setStarButton(final String word, final ImageButton starButton){
        Log.d("Word","in fn");
        final StarredDB starredDB = new StarredDB(context);
        try {

            if (!starredDB.exists(word)) {
                starButton.setImageResource(R.drawable.ic_star_unfilled_black_24dp);
            } else {
                starButton.setImageResource(R.drawable.ic_star_filled_24dp);
            }
            starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click reads the current star state again and flips it, storing 1 to
                    // star and 0 to unstar, and swaps the icon to match.
                    if (!starredDB.exists(word)) {
                        starredDB.setStar(word,1);
                        starButton.setImageResource(R.drawable.ic_star_filled_24dp);
                    } else {
                        starredDB.setStar(word,0);
                        starButton.setImageResource(R.drawable.ic_star_unfilled_black_24dp);
                    }
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            starredDB.close();
        }
    }

    public void WordTTS(final String word, ImageButton ttsBTN){
        // The engine starts asynchronously and calls back onInit on this helper; until that
        // reports success the language is not yet set.
        wordTTS = new TextToSpeech(context, this);
        ttsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops any speech still playing, so repeated clicks restart the word
                // instead of queuing it.
                wordTTS.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
    }

    /**
     * The engine takes a language only once it is ready, so it is set here.
     */
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            wordTTS.setLanguage(Locale.US);
        }
    }

    public void shutdownTTS(){
        if (wordTTS != null) {
            wordTTS.shutdown();
        }
    }

    public void setNotesButton(final String word, ImageButton noteButton){
        final NotesDB notesDB = new NotesDB(context);
        try {
            // Only the has-note case changes the icon, to gold; otherwise the button keeps the
            // icon it already had.
            if (notesDB.noteExistsForWord(word)) {
                noteButton.setImageResource(R.drawable.notes_icon_gold);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            notesDB.close();
        }

        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notes screen opens only when the isPaid resource reads "false"; any other
                // value sends the user to the buy screen instead.
                if (context.getString(R.string.isPaid).equals("false")) {
                    Intent openNoteActivity = new Intent(context, Notes.class);
                    openNoteActivity.putExtra(ActivityConstants.WORD, word);
                    openNoteActivity.putExtra("from", "wordAct");
                    // CLEAR_TOP reuses a Notes activity already in the back stack, closing those
                    // above it, rather than stacking a second one.
                    openNoteActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openNoteActivity);
                } else {
                    RunActivity.runBuyMe(context);
                }
            }
        });
    }

    public void setTranslate(ImageButton translate, final ArrayList<Definition> defListForTranslate, final String className){
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RunActivity.isNetworkAvailable(context))
                    Toast.makeText(context, "You are not connected to the Internet. Please connect to Mobile data or Wifi to Translate. ", Toast.LENGTH_SHORT).show();
                else {
                    SharedPreferences sharedPreferences = SettingsProperties.getPrefrences(context);
                    if (context.getString(R.string.isPaid).equals("false")) {
                        // The first translation opens the settings screen to pick a language and
                        // clears the flag so this happens once. The translation below still runs
                        // at once, without waiting for the choice.
                        if (sharedPreferences.getBoolean(SettingsProperties.isFirstTranslation, true)) {
                            Intent openSettings = new Intent(context, PrefrencesActivity.class);
                            Toast.makeText(context, "Please Choose a default language to translate to.", Toast.LENGTH_LONG).show();
                            context.startActivity(openSettings);
                            sharedPreferences.edit().putBoolean(SettingsProperties.isFirstTranslation,false).apply();
                        }
                        try {
                            // The task receives the definition list to translate and the class
                            // name given to setTranslate, not the one stored by the constructor.
                            YandexTranslateAsyncTask yandexTranslateAsyncTask = new YandexTranslateAsyncTask(context,className);
                            yandexTranslateAsyncTask.execute(defListForTranslate);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        RunActivity.runBuyMe(context);
                    }
                }
            }
        });
    }
}
