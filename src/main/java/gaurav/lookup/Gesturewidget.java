/*
 * Runs a dictionary search screen: typing in the field fills an autocomplete dropdown from the
 * dictionary database, and picking a suggestion loads that word's definitions into a list and
 * records the word in the learning database. onCreate hides the tool buttons and wires the field's
 * listeners. setDefinition then shows the tools and rebinds the star, translate, notes, speech and
 * synonyms buttons to the chosen word. Button references, the current definitions, the adapter and
 * the speech engine are shared fields, so a word must be chosen before translate has data to send.
 * A translation task hands its result back through setTranslateAsyncData, which swaps the list to
 * the translated entries.
 */
package gaurav.lookup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gaurav.lookup.adapters.DefAdapter;
import gaurav.lookup.backgroundRunner.IAsyncTaskSupport;
import gaurav.lookup.backgroundRunner.YandexTranslateAsyncTask;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.NotesDB;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.database.SynsetDBHandler;
import gaurav.lookup.models.Definition;
import gaurav.lookup.util.RunActivity;
import gaurav.lookup.util.SettingsProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IAsyncTaskSupport so the translation task started from the translate button can
 * deliver its result to setTranslateAsyncData.
 */
public class Gesturewidget extends AppCompatActivity implements IAsyncTaskSupport{

    /**
     * Log tag equal to the simple class name, used when logging the synonym list.
     */
    String tag = this.getClass().getSimpleName();
    AutoCompleteTextView autoCompleteTextView;
    RecyclerView wordDef;
    RecyclerView.LayoutManager wordLayoutManager;
    /**
     * Replaced with a new DefAdapter on every lookup and again when a translation arrives.
     */
    RecyclerView.Adapter wordAdapter;
    /**
     * Holds at most one speech engine at a time; WordTTS shuts down the old one before creating a
     * new one, and onDestroy shuts down the last.
     */
    TextToSpeech wordTTS;
    ImageButton starButton,translate,noteButton,ttsBTN,synBTN;
    ArrayList<String> suggestions;
    ArrayList<Definition> definitions;
    SharedPreferences sharedPreferences;
    /**
     * Set to the capitalized word after a lookup and to the first translated entry's word after a
     * translation.
     */
    String translatedWord;
    /**
     * Read once in onCreate, so a theme change takes effect only when the activity is recreated;
     * it picks the dark or light star icon in every star update.
     */
    boolean isDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_shake_widget);

        // The "lookup_pref" file also holds the "haptic" and "isFirstTranslation" flags read later
        // in this class.
        sharedPreferences = getSharedPreferences("lookup_pref",MODE_PRIVATE);
        isDark = sharedPreferences.getBoolean("isDark",false);

        mAdView = (AdView) findViewById(R.id.popupAD);

        // The banner loads an ad only when the isPaid resource reads exactly "false"; any other
        // value hides it.
        if(getString(R.string.isPaid).equals("false")){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        }
        else{
            mAdView.setVisibility(View.GONE);
        }

        // Runs before the theme branch because it is where starButton and the other tool buttons
        // are first looked up; the dark branch re-reads three of them by the same ids only to swap
        // their icons.
        disableTools();



        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.AutoComplete);
        if(isDark){
            translate = (ImageButton) findViewById(R.id.translateBtn);
            ttsBTN = (ImageButton) findViewById(R.id.TTSBTN);
            noteButton = (ImageButton) findViewById(R.id.take_notes);
            translate.setImageResource(R.drawable.translate_dark);
            ttsBTN.setImageResource(R.drawable.ic_volume_up_24dp_dark);
            noteButton.setImageResource(R.drawable.notes_icon_dark);
            findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(R.color.dark_theme_bg));
            autoCompleteTextView.setBackgroundResource(R.color.dark_theme_bg);
        }
        // A final handle on the same preference file so the anonymous item-click listener can
        // capture it.
        final SharedPreferences preferences = getSharedPreferences("lookup_pref",MODE_PRIVATE);
        // Starts with no clear icon; the icon is shown again on any text change or touch.
        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        final Context ctx = this;

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_clear_black_24dp,0);
                DbHandler db = new DbHandler(getApplicationContext());
                ArrayList<String> newSuggestions = db.getSearchList(autoCompleteTextView.getText().toString().trim());
                suggestions = newSuggestions;
                db.close();

                if(newSuggestions != null){
                    ArrayAdapter<String> dictAdapter = new ArrayAdapter<String>(ctx,android.R.layout.simple_list_item_1,newSuggestions);
                    autoCompleteTextView.setAdapter(dictAdapter);
                    autoCompleteTextView.setThreshold(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // After a suggestion is picked the field holds that suggestion, so the field text is the
        // word that is looked up and recorded. Vibration happens unless "haptic" is stored as
        // false, because it defaults to true.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(preferences.getBoolean("haptic",true)){
                    Vibrator vibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)  ;
                    vibe.vibrate(SettingsProperties.VibrationThreshold);
                }


                // Insert Word to Learning DB
                Log.d(getClass().getSimpleName(),autoCompleteTextView.getText().toString());
                // The keyboard is hidden first so the definition list is not covered when it
                // appears.
                hideKeyboard();
                setDefinition(autoCompleteTextView.getText().toString());
                LearningDb learningDb = new LearningDb(getApplicationContext());

                // A failed insert is only printed; the definition shown just before stays on
                // screen, and the database is closed in finally either way.
                try{
                    learningDb.insertWord(autoCompleteTextView.getText().toString());

                }catch (Exception ex){
                    ex.printStackTrace();
                }
                finally {
                    learningDb.close();
                }

            }
        });

        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the clear
                // icon on the right.
                final int DRAWABLE_RIGHT = 2;
                // Re-applies the clear icon before the bounds check so the right drawable is
                // present when its width is read.
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_clear_black_24dp,0);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){

                    // A release counts as a tap on the clear icon when its x falls in the
                    // rightmost strip as wide as that icon. For example, with a field 1000 wide
                    // and an icon 48 wide, any x from 952 up clears the field.
                    if (motionEvent.getX() >= (autoCompleteTextView.getWidth() - autoCompleteTextView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())){

                        // Clearing the text also fires onTextChanged, which re-queries suggestions
                        // for the empty string.
                        autoCompleteTextView.setText("");
                        if(wordDef != null){
                            // Removes the shown definition rows from the layout without replacing
                            // the adapter.
                            wordDef.removeAllViewsInLayout();
                        }
                        // Returning true consumes the release so the field does not also treat it
                        // as a cursor tap; any other touch returns false and is handled normally.
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Loads the word's definitions, builds a new layout manager and adapter, keeps the list for
     * translation, reveals the tools and rebinds each tool button to the word. The title is set
     * before translatedWord reads it back, so "apple" gives "Apple". An exception at any step
     * skips the remaining steps, and the DbHandler is closed in finally.
     */
    void setDefinition(final String word){
        final DbHandler dbHandler = new DbHandler(getApplicationContext());

        try{
            ArrayList<Definition> definition = dbHandler.getDefinition(word); // get Definition of word

            wordDef = (RecyclerView) findViewById(R.id.defList);
            wordLayoutManager = new LinearLayoutManager(getApplicationContext());
            // Keeps the untranslated list that the translate button later sends to the translation
            // task.
            defListForTranslate = definition;
            wordAdapter = new DefAdapter(definition,this,"PopupWord");
            wordDef.setAdapter(wordAdapter);
            wordDef.setLayoutManager(wordLayoutManager);
            enableTools();
            setTranslate();
            showSynonyms(word);
            WordTTS(word); // set TTS button
            setNotesButton(word);
            setTitle(StringUtils.capitalize(word));
            setStarButton(word); // set star button
            translatedWord = getTitle().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally{
            dbHandler.close();
        }
    }

    void showSynonyms(final String word){
        // The synonyms button is looked up here rather than in disableTools, so it is never hidden
        // by that method.
        synBTN = (ImageButton) findViewById(R.id.synonyms_btn);

        synBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Synonyms are queried on each click rather than when the word is loaded.
                SynsetDBHandler synsetDBHandler = new SynsetDBHandler(getApplicationContext());
                ArrayList<String> SYNSET = synsetDBHandler.getSynonyms(word);
                String synStr = "";
                // An empty result shows a toast and no dialog.
                if(SYNSET.size() == 0){
                    Toast.makeText(Gesturewidget.this,"No synonyms for "+word,Toast.LENGTH_SHORT).show();
                }
                else{
                    try {

                        Log.d(tag,"SYNSET is "+SYNSET.toString());

                        // i counts the entries already handled. Before the last entry, each new
                        // synonym gets ", ", and the last gets ".". If the last entry is already
                        // present, the trailing ", " is cut and replaced by ".". The check is a
                        // substring test on the text built so far. For example,
                        // ["big","large","big"] gives "big, ", then "big, large, ", then the
                        // repeated "big" turns it into "big, large.".
                        int i = 0;

                        for(String s : SYNSET){

                            if(synStr.contains(s)){
                                if(!(i >= SYNSET.size()-1)){
                                    i++;
                                }else{
                                    synStr = synStr.substring(0,synStr.length()-2) + ".";
                                }
                            }
                            else{
                                if(!(i >= SYNSET.size()-1)){
                                    synStr += s+", ";
                                    i++;
                                }
                                else{
                                    synStr += s+".";
                                }
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    finally {
                        synsetDBHandler.close();
                    }

                    // The dialog is built after finally has closed the synonym handler, and
                    // "close" just cancels it.
                    AlertDialog alertDialog = new AlertDialog.Builder(Gesturewidget.this)
                            .setTitle("Synonyms for "+word)
                            .setMessage(synStr)
                            .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            })
                            .show();
                }

            }
        });

    }

    void setStarButton(final String word){
        Log.d("Word","in fn");
        final StarredDB starredDB = new StarredDB(getApplicationContext());
        try{
            // The initial icon reflects whether the word is already starred, in the dark or light
            // variant chosen by isDark.
            if(!starredDB.exists(word)){
                // Word is NOT STARED previously
                if(isDark){
                    starButton.setImageResource(R.drawable.ic_star_unfilled_24dp_dark);
                }
                else{
                    starButton.setImageResource(R.drawable.old_ic_star_unfilled_black_24dp);
                }

            }

            else{
                if(isDark){
                    starButton.setImageResource(R.drawable.ic_star_filled_24dp_dark);
                }
                else{
                    starButton.setImageResource(R.drawable.old_ic_star_filled_24dp);
                }
            }
            // Each click checks the current starred state again and toggles it, storing 1 to star
            // and 0 to unstar, and swaps the icon to match.
            starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
            /* Add / Star the word */
                    if(!starredDB.exists(word)){
                        // Word not added as STARRED
                        starredDB.setStar(word,1);
                        // Update button image
                        if(isDark){
                            starButton.setImageResource(R.drawable.ic_star_filled_24dp_dark);
                        }
                        else{
                            starButton.setImageResource(R.drawable.old_ic_star_filled_24dp);
                        }

                    }
                    else{
                        // Word is already added as starred.
                        starredDB.setStar(word,0);
                        if(isDark){
                            starButton.setImageResource(R.drawable.ic_star_unfilled_24dp_dark);
                        }
                        else{
                            starButton.setImageResource(R.drawable.old_ic_star_unfilled_black_24dp);
                        }
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            starredDB.close();
        }


    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine so it does not outlive the screen.
        super.onDestroy();
        if (wordTTS != null)
            wordTTS.shutdown();
    }

    void WordTTS(final String word){

        // A new speech engine is made per word, after the previous word's engine is shut down. The
        // language is set only once the engine reports it is initialised.
        if (wordTTS != null)
            wordTTS.shutdown();
        wordTTS = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                wordTTS.setLanguage(Locale.US);
            }
        });

        // The click handler captures this call's word, so each lookup rebinds the button to the
        // new word.
        ttsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still queued, so repeated taps restart the word
                // instead of stacking.
                wordTTS.speak(word,TextToSpeech.QUEUE_FLUSH,null);
            }
        });
    }

    /**
     * Trims the text and looks it up. If nothing is found, it asks getGuessWord for a replacement
     * and looks that up. A null input returns an empty list. On an exception it shows a toast and
     * returns whatever list was assigned before the failure.
     */
    ArrayList<Definition> checkForWords(String selectedText){
        ArrayList<Definition> DEFINITIONS = new ArrayList<>();
        DbHandler dbHandler = new DbHandler(getApplicationContext());
        LearningDb learningDb = new LearningDb(getApplicationContext());

        try{
            if(selectedText != null){
                selectedText = selectedText.trim();

                DEFINITIONS = dbHandler.getDefinition(selectedText);

                if(DEFINITIONS.size() == 0 ){
                    selectedText = dbHandler.getGuessWord(selectedText);
                    DEFINITIONS = dbHandler.getDefinition(selectedText);
                }

                // Only words of at most 72 characters that have definitions are recorded and
                // trigger vibration; an 80-character selection still returns its definitions but
                // is not recorded.
                if(selectedText.length() <= 72 && DEFINITIONS.size() > 0){  // set Current Word if it is less than or = 72
                    learningDb.insertWord(selectedText);
                    if(getApplicationContext().getSharedPreferences("lookup_pref",MODE_PRIVATE).getBoolean("haptic",true)){
                        Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)  ;
                        vibe.vibrate(SettingsProperties.VibrationThreshold);
                    }

                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(this,"Sorry, Word not found in "+ "Look UP.",Toast.LENGTH_SHORT).show();
        }
        finally {
            dbHandler.close();
            learningDb.close();
        }
        return DEFINITIONS;
    }

    void setNotesButton(final String word){
        NotesDB notesDB = new NotesDB(getApplicationContext());
        try{
            // The icon is switched to the gold variant only when a note exists; this method never
            // switches it back.
            if(notesDB.noteExistsForWord(word)){
                // We have a note for this word so let's change the button
                noteButton.setImageResource(R.drawable.notes_icon_gold);

            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally {
            notesDB.close();

        }


        noteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When isPaid reads "false", Notes opens with the word and a "from" marker of
                // "popupAct", and CLEAR_TOP clears any activities above an existing Notes in the
                // task. Otherwise the purchase prompt is shown.
                if(getString(R.string.isPaid).equals("false")){

                    Intent openNoteActivity = new Intent(getApplicationContext(),Notes.class);
                    openNoteActivity.putExtra("word",word);
                    openNoteActivity.putExtra("from","popupAct");
                    openNoteActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(openNoteActivity);
                }else{
                    createMSG();
                }


            }
        });

    }

    /**
     * The definitions from the most recent lookup, set by setDefinition and sent as the
     * translation input.
     */
    ArrayList<Definition> defListForTranslate;
    ArrayList<Definition> traslatedList;
    /**
     * Banner view found in onCreate; it is loaded or hidden according to isPaid.
     */
    private AdView mAdView;
    String wordFor6PLus;


    /**
     * The first tap ever opens Settings with a prompt to pick a target language, sets
     * "isFirstTranslation" to false, and finishes this screen. Later taps start the translation
     * task only when isPaid reads "false", and the result comes back through
     * setTranslateAsyncData.
     */
    void setTranslate(){


        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPreferences.getBoolean("isFirstTranslation",true)){
                    Intent i = new Intent(getApplicationContext(),Settings.class);
                    Toast.makeText(Gesturewidget.this,"Please Choose a default language to translate to.", Toast.LENGTH_LONG).show();

                    startActivity(i);
                    sharedPreferences.edit().putBoolean("isFirstTranslation", false).apply();
                    finish();
                    return;
                }

                if(getString(R.string.isPaid).equals("false")){

                    try {
                        YandexTranslateAsyncTask translateAsyncTask = new YandexTranslateAsyncTask(Gesturewidget.this,"GESTURE_WIDGET");
                        // The task receives the list by reference, so it translates whatever the
                        // last lookup stored.
                        translateAsyncTask.execute(defListForTranslate);


                    }catch (final Exception ex){
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Gesturewidget.this, "Please Check your Internet Connectivity", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else{
                    createMSG();
                }




            }
        });
    }


    /**
     * Set to true once a translation result has been applied.
     */
    boolean hasTranslated = false;

    /**
     * Expects a non-empty list, because the first entry's word becomes the field text. swapAdapter
     * with true removes and recycles the existing rows. Setting the text fires onTextChanged,
     * which loads suggestions for the translated word.
     */
    @Override
    public void setTranslateAsyncData(List<Definition> list) {

            hasTranslated=true;
            wordAdapter = new DefAdapter(list, getBaseContext(), "PopupWord");
            wordDef.swapAdapter(wordAdapter,true);
            translatedWord = list.get(0).getWORD();
            autoCompleteTextView.setText(translatedWord);

    }

    @Override
    public void setUrbanDictionaryData(ArrayList<Definition> data) {
        // not in this class
    }

    /**
     * Starts PopupWord for the given word in a new task. setFlags overwrites the two added flags
     * with the same pair, so the result is NEW_TASK with MULTIPLE_TASK.
     */
    void openPopUP(String currWord){
        Intent i = new Intent(getApplicationContext(),PopupWord.class);
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("word",currWord);
        startActivity(i);

    }

    /**
     * Used by the notes and translate buttons when isPaid does not read "false".
     */
    void createMSG() {
        RunActivity.runBuyMe(getApplicationContext());
    }

    /**
     * The window attributes must be set again for the changed gravity to be applied.
     */
    void setGravity(int gravity){   // set the gravity of Popup Widget

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        getWindow().setAttributes(params);
    }

    /**
     * Stores the four tool button references that later methods rely on and hides them until a
     * word is loaded.
     */
    void disableTools(){
        starButton = (ImageButton) findViewById(R.id.star);   // Set the Star Button
        translate = (ImageButton) findViewById(R.id.translateBtn);
        ttsBTN = (ImageButton) findViewById(R.id.TTSBTN);
        noteButton = (ImageButton) findViewById(R.id.take_notes);
        starButton.setVisibility(View.GONE);
        translate.setVisibility(View.GONE);
        ttsBTN.setVisibility(View.GONE);
        noteButton.setVisibility(View.GONE);
    }

    /**
     * Hides the placeholder text and shows the four tool buttons hidden by disableTools.
     */
    void enableTools(){
        TextView backupText = (TextView) findViewById(R.id.backupText);
        backupText.setVisibility(View.GONE);
        starButton.setVisibility(View.VISIBLE);
        translate.setVisibility(View.VISIBLE);
        ttsBTN.setVisibility(View.VISIBLE);
        noteButton.setVisibility(View.VISIBLE);


    }

    /**
     * Uses the focused view's window token to close the soft keyboard and does nothing when no
     * view has focus.
     */
    void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
