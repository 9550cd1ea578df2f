/*
 * Shows a floating dictionary popup for one word, taken from a text-selection intent or a "word"
 * extra. onCreate applies window gravity, theme and one-time preference setup, then resolves the
 * word through checkForWords. That lookup either returns definitions at once (WordNet or cache),
 * or starts an Urban Dictionary fetch whose results come back later through
 * setUrbanDictionaryData. Translations arrive through setTranslateAsyncData. Both callbacks swap
 * the RecyclerView adapter and share the word and defListForTranslate fields with the ToolsHelper
 * buttons. The popup finishes whenever it is paused, and a back press collapses the FAB toolbar
 * before closing.
 */
package gaurav.lookup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kobakei.ratethisapp.RateThisApp;

import gaurav.lookup.adapters.DefAdapter;
import gaurav.lookup.backgroundRunner.IAsyncTaskSupport;
import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.SynsetDBHandler;
import gaurav.lookup.models.Definition;
import gaurav.lookup.recievers.ActionBtnReciever;
import gaurav.lookup.util.SerialDeSerial;
import gaurav.lookup.util.SettingsProperties;
import gaurav.lookup.util.ToolsHelper;
import gaurav.lookup.util.WordProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PopupWord extends AppCompatActivity implements IAsyncTaskSupport {

    /**
     * Log tag used by checkForWords for the search response and the definition count.
     */
    static final String SINGLE_DEF_METHOD = "SINGLE_DEF_METHOD";
    FABToolbarLayout FABlayout;
    ToolsHelper toolsHelper;
    boolean isDark;
    /**
     * Definitions the translate button works on: first the list from checkForWords, then the Urban
     * Dictionary list once setUrbanDictionaryData runs.
     */
    ArrayList<Definition> defListForTranslate;
    String tag = "PopupWord";
    RecyclerView.Adapter wordAdapter;
    RecyclerView wordDef;
    RecyclerView.LayoutManager wordLayoutManager;
    ArrayList<Definition> UDList = new ArrayList<>();
    ImageButton synBTN, starButton, ttsBTN, noteButton, translate;
    TextToSpeech wordTTS;
    String word;
    /**
     * Set to true once a translation has been delivered; translatedWord then holds the translated
     * title.
     */
    boolean hasTranslated = false;
    String translatedWord;
    SharedPreferences sharedPreferences;
    View fab;
    private AdView mAdView;
    /**
     * Records whether the FAB toolbar is expanded, so onBackPressed can collapse it instead of
     * closing the popup.
     */
    private boolean isFABToolbarShown = false;

    /**
     * Binds the action buttons by id, so it must run after setContentView has inflated a layout.
     */
    void init() {

        synBTN = (ImageButton) findViewById(R.id.synonyms_btn);
        starButton = (ImageButton) findViewById(R.id.star);
        ttsBTN = (ImageButton) findViewById(R.id.TTSBTN);
        noteButton = (ImageButton) findViewById(R.id.take_notes);
        translate = (ImageButton) findViewById(R.id.translateBtn);

        toolsHelper = new ToolsHelper(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setSettings and buildIndexForSynset both reassign this field to the "lookup_pref" file,
        // so isDark and getReviewsOn100 are read from that file.
        sharedPreferences = SettingsProperties.getPrefrences(getApplicationContext());


        // Window gravity defaults to Gravity.CENTER and is applied before any layout is set.
        int gravity = sharedPreferences.getInt("gravity", Gravity.CENTER);
        setGravity(gravity);

        setSettings();

        // Builds the synset index only on the first launch; the testRunIndex flag stops later
        // launches from rebuilding it.
        buildIndexForSynset();


        isDark = sharedPreferences.getBoolean("isDark", false);
        // The theme is set before setContentView so that the dark styles apply to the inflated
        // views.
        if (isDark) {
            setTheme(R.style.DarkModePopUP);
            setContentView(R.layout.activity_popup_word_dark);
        } else {
            setContentView(R.layout.activity_popup_word);
        }

        init();

        FABlayout = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        fab = findViewById(R.id.fabtoolbar_fab);

        // Expanding the toolbar also records its state, which onBackPressed checks.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setFABToolbarShown(true);
                FABlayout.show();

            }
        });


        mAdView = (AdView) findViewById(R.id.popupAD);

        // Ads load only when the isPaid string resource equals "false"; in every other case the ad
        // view is hidden.
        boolean isPaid = getString(R.string.isPaid).equals("false");

        if (isPaid) {
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);

        }


        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                // Opens the app's store page through the market URI and falls back to the web page
                // when no activity can handle that URI.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }

            @Override
            public void onNoClicked() {
                // Choosing "No" stops the rating dialog from being shown again.
                RateThisApp.stopRateDialog(getApplicationContext());
            }

            @Override
            public void onCancelClicked() {

            }
        });


        // Any exception in the lookup or UI setup is only logged, which can leave the popup partly
        // set up.
        try {


            //for intents from default context menus
            word = getWordForPopUp();


            ArrayList<Definition> defList;

            // On a failed lookup checkForWords has already called finish(), yet the rest of this
            // block still runs with an empty list.
            defList = checkForWords(word);

            // specify an adapter
            wordDef = (RecyclerView) findViewById(R.id.defList);
            wordLayoutManager = new LinearLayoutManager(getApplicationContext());
            // For Urban Dictionary words this adapter starts empty and is replaced in
            // setUrbanDictionaryData.
            wordAdapter = new DefAdapter(defList, this, "PopupWord");


            // use a linear layout manager
            wordDef.setAdapter(wordAdapter);
            wordDef.setLayoutManager(wordLayoutManager);

            getReviews();
            //UI

            setTitle(StringUtils.capitalize(word));

            toolsHelper.showSynonyms(word, synBTN);
            toolsHelper.setStarButton(word, starButton);
            toolsHelper.WordTTS(word, ttsBTN);
            toolsHelper.setNotesButton(word, noteButton);
            // The translate button receives the list that checkForWords stored in
            // defListForTranslate.
            toolsHelper.setTranslate(translate, defListForTranslate, "POP_UP_WORD");


            // Until a translation arrives, translatedWord is simply the capitalised title.
            translatedWord = getTitle().toString();

        } catch (Exception e) {

            e.printStackTrace();


        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause makes the popup single-use: switching away from it closes it.
        finish();
    }


    /**
     * @param origWord word to look up
     */
    ArrayList<Definition> checkForWords(String origWord) {

        // The list stays empty for Urban Dictionary results, because those definitions arrive
        // asynchronously.
        ArrayList<Definition> defList = new ArrayList<>();
        LearningDb db = new LearningDb(getApplicationContext());

        try {
            if (origWord != null) {


                origWord = origWord.trim();
                // When the caller already passed a search response in the intent, the search step
                // is skipped.
                String response = getIntentExtras("INTENT_RESPONSE");

                if (response == null) {
                    response = WordProcessor.searchResult(this, origWord);
                    Log.d(SINGLE_DEF_METHOD, "RESPONSE -------------->" + response);
                }

                // NULL_RESULT is sent to the catch block on purpose, which shows the "not found"
                // toast and finishes the popup.
                if (response.equals("NULL_RESULT")) throw new Exception();

                if (!response.equals("NULL_RESULT")) {

                    SharedPreferences sharedPreferences = SettingsProperties.getPrefrences(getApplicationContext());
                    // Haptic feedback defaults to on when the preference has never been set.
                    if (sharedPreferences.getBoolean("haptic", true)) {
                        Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 50 milliseconds
                        v.vibrate(SettingsProperties.VibrationThreshold);
                    }
                    if (response.equals("IN_WORDNET") || response.equals("IN_CACHE")) {

                        // The word is replaced by the first definition's word, so the title, the
                        // history entry and later caching all use the dictionary's form rather
                        // than the raw input.
                        defList = (ArrayList<Definition>) WordProcessor.getDefinitions(response, origWord, this, "POP_UP_WORD");
                        word = defList.get(0).getWORD();
                        origWord = word;
                    }
                }

                // Urban Dictionary results arrive asynchronously, so this only starts the fetch.
                if ((defList.size() == 0) && "IN_URBAN_DICTIONARY".equals(response)) {

                    // results arrive later through setUrbanDictionaryData
                    WordProcessor.getDefinitions(response, origWord, this, "POP_UP_WORD");


                }
                Log.d(SINGLE_DEF_METHOD, defList.size() + "");

                // Every lookup that gets this far is stored in the history, including Urban
                // Dictionary ones whose definitions are still pending.
                db.insertWord(origWord);

            }
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, "Sorry, Word not found in Look UP.", Toast.LENGTH_SHORT).show();
            finish();

        } finally {
            db.close();
        }

        // This is assigned even after a failure, in which case the list is empty.
        defListForTranslate = defList;
        return defList;

    }


    @Override
    public void setUrbanDictionaryData(ArrayList<Definition> list) {

        // Callback from the Urban Dictionary fetch. It refreshes the translate button, caches the
        // results and replaces the shown list.
        UDList = list;
        this.defListForTranslate = list;
        toolsHelper.setTranslate(translate, list, "POP_UP_WORD");

        CacheDB cacheDB = new CacheDB(getApplicationContext());

        try {
            // Only non-empty results are cached, serialised and keyed by the current word.
            if (UDList.size() > 0) {

                cacheDB.insertCacheItem(SerialDeSerial.serializeObjects(this.defListForTranslate), word);
            }

            wordAdapter = new DefAdapter(UDList, getBaseContext(), "PopupWord");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            cacheDB.close();

        }

        // Passing true to swapAdapter discards the old views instead of reusing them for the new
        // list.
        wordDef.swapAdapter(wordAdapter, true);

    }

    @Override
    public void setTranslateAsyncData(List<Definition> defs) {

        // Translation callback. It replaces the list and uses the first translated definition's
        // word as the title, so an empty defs list throws at get(0).
        hasTranslated = true;

        wordAdapter = new DefAdapter(defs, this.getBaseContext(), "PopupWord");
        wordDef.swapAdapter(wordAdapter, true);
        translatedWord = defs.get(0).getWORD();
        setTitle(translatedWord);


    }

    /**
     * Changes the gravity of the popup window through its layout params, which takes effect once
     * the attributes are set back.
     */
    void setGravity(int gravity) {

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = gravity;

        getWindow().setAttributes(params);

    }

    /**
     * Turns on the shake-widget and clipboard switches once; the emergencySettingsSet flag keeps
     * later launches from overwriting user choices.
     */
    void setSettings() {

        sharedPreferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);
        boolean emergencySettingsSet = sharedPreferences.getBoolean("emergencySettingsSet", false);
        if (!emergencySettingsSet) {

            sharedPreferences.edit().putBoolean("shakeWidgetSwitch", true).apply();
            sharedPreferences.edit().putBoolean("clipboardSwitch", true).apply();
            sharedPreferences.edit().putBoolean("emergencySettingsSet", true).apply();
        }
    }

    void buildIndexForSynset() {
        sharedPreferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);

        if (!sharedPreferences.getBoolean("testRunIndex", false)) {

            SynsetDBHandler synsetDBHandler = new SynsetDBHandler(getApplicationContext());
            synsetDBHandler.buildIndex();
            synsetDBHandler.close();

            sharedPreferences.edit().putBoolean("testRunIndex", true).apply();
        }
    }

    /**
     * Posts a single "rate" notification once the history's largest ROWID reaches 100, for example
     * on the 100th stored lookup, and then clears getReviewsOn100 so it is not shown again.
     */
    void getReviews() {

        LearningDb learningDb = new LearningDb(getApplicationContext());

        try {


            if (learningDb.getDBMaxROWID() >= 100 && sharedPreferences.getBoolean("getReviewsOn100", true)) {

                Intent notifIntent = new Intent(getApplicationContext(), ActionBtnReciever.class);
                // The same id 999 is used as the extra, the PendingIntent request code and the
                // notification id.
                notifIntent.putExtra("notificationId", 999);
                PendingIntent notifPendingIntent =
                        PendingIntent.getBroadcast(getApplicationContext(), 999, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Over 100 words looked up!")
                                .setContentText("Does Look up deserve an awesome review?")
                                .addAction(R.drawable.ic_thumb_up_black_24dp, "Rate now",
                                        notifPendingIntent);
                // setColor is used with Context.getColor, which exists only from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    mBuilder.setColor(getColor(R.color.colorPrimary));
                }
                NotificationManager mNotificationManager =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(999, mBuilder.build());

                sharedPreferences.edit().putBoolean("getReviewsOn100", false).apply();
            }

        } catch (Exception e) {

            Toast.makeText(this, "Oops, Look up has encountered an error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        } finally {
            learningDb.close();
        }


    }


    /**
     * @return word chosen by user from context menu or widget
     */
    String getWordForPopUp() {

        // Text from the system text-selection menu (EXTRA_PROCESS_TEXT) takes priority over a
        // "word" extra.
        CharSequence unformattedWord = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        String formattedWord = getIntentExtras("word");

        if (unformattedWord != null) {
            formattedWord = unformattedWord.toString();


        }
        return formattedWord;
    }

    /**
     * @param extra {INTENT_RESPONSE, word}
     */
    String getIntentExtras(String extra) {

        Intent intent = this.getIntent();
        String result = null;
        switch (extra) {
            case "INTENT_RESPONSE":
                result = intent.getStringExtra("INTENT_RESPONSE");
                break;

            case "word":
                result = intent.getStringExtra("word");
                break;

        }

        return result;

    }

    public boolean isFABToolbarShown() {
        return isFABToolbarShown;
    }

    public void setFABToolbarShown(boolean FABToolbarShown) {
        isFABToolbarShown = FABToolbarShown;
    }


    /**
     * The first back press collapses an open toolbar; a back press while it is collapsed closes
     * the popup.
     */
    @Override
    public void onBackPressed() {
        if (this.isFABToolbarShown()) {

            FABlayout.hide();

            this.setFABToolbarShown(false);

        } else {
            finish();
        }
    }


    /**
     * Shuts down the text-to-speech engine created through ToolsHelper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        toolsHelper.shutdownTTS();

    }
}
