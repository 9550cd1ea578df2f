/*
 * Screen that shows the definitions of the word passed in the "word" intent extra. onCreate looks
 * the word up through checkForWords, fills a RecyclerView with a DefAdapter, and passes the word,
 * list and button views to ToolsHelper. The IAsyncTaskSupport callbacks later swap in translated
 * or Urban Dictionary results. A FAB expands a toolbar, and its open state is tracked so Back
 * closes it before leaving the screen.
 */
package gaurav.lookup;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gaurav.lookup.adapters.DefAdapter;
import gaurav.lookup.backgroundRunner.IAsyncTaskSupport;
import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.models.Definition;
import gaurav.lookup.util.SerialDeSerial;
import gaurav.lookup.util.ToolsHelper;
import gaurav.lookup.util.WordProcessor;

import java.util.ArrayList;
import java.util.List;

public class Word extends AppCompatActivity implements IAsyncTaskSupport{

    ImageButton ttsBTN;
    ImageButton synBTN;
    ImageButton starButton;
    ImageButton noteButton;
    View fab;
    String translatedWord;
    ToolsHelper toolsHelper;
    ImageButton translate;
    ArrayList<Definition> defListForTranslate;
    RecyclerView wordDef;
    RecyclerView.Adapter wordAdapter;
    LinearLayoutManager wordLayoutManager;
    TextToSpeech wordTTS;
    CollapsingToolbarLayout collapsingToolbarLayout;
    TextView wordTextView;
    FABToolbarLayout FABlayout;
    private boolean isFABToolbarShown = false;
    private AdView mAdView;

    /**
     * Finds the toolbar buttons and creates ToolsHelper with this activity and its class's
     * canonical name. It must run before onCreate uses toolsHelper or the buttons.
     */
    void init(){
        synBTN = (ImageButton) findViewById(R.id.synonyms_btn);
        starButton = (ImageButton) findViewById(R.id.star);
        ttsBTN = (ImageButton) findViewById(R.id.TTSBTN);
        noteButton = (ImageButton) findViewById(R.id.take_notes);
        translate = (ImageButton) findViewById(R.id.translateBtn);
        toolsHelper = new ToolsHelper(this, getClass().getCanonicalName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<Definition> defList;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        setTitle("Meaning");
        init();
        FABlayout = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        fab = findViewById(R.id.fabtoolbar_fab);
        // Records that the toolbar is open so onBackPressed can hide it first.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFABToolbarShown(true);
                FABlayout.show();
            }
        });
        wordTextView = (TextView) findViewById(R.id.historyWord).findViewById(R.id.wordHeading);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.word_collapsing);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.historyWord);
        relativeLayout.setVisibility(View.GONE);

        mAdView = (AdView) findViewById(R.id.wordAD);

        // Ads load only when isPaid is "false"; otherwise the ad view is hidden.
        if(getString(R.string.isPaid).equals("false"))
        {
            mAdView.loadAd(new AdRequest.Builder().build());

        }else
            mAdView.setVisibility(View.GONE);
        //Getting Input word
        try {



            String word = getIntent().getStringExtra("word");

                // checkForWords may call finish() when nothing is found. onCreate still continues
                // with the list it returns, and the activity closes afterwards.
                defList = checkForWords(word);
                wordDef = (RecyclerView)findViewById(R.id.defList);
                wordDef.setNestedScrollingEnabled(false);
                wordLayoutManager = new LinearLayoutManager(getApplicationContext());
                wordLayoutManager.setAutoMeasureEnabled(true);

                wordAdapter = new DefAdapter(defList, this,"Word");

                wordDef.setAdapter(wordAdapter);
                wordDef.setLayoutManager(wordLayoutManager);

                // The heading and the collapsing title show the lower-cased word, e.g. "Apple"
                // shows as "apple".
                wordTextView.setText(word.toLowerCase());
                collapsingToolbarLayout.setTitle(word.toLowerCase());

            // translatedWord starts as the looked-up word and is replaced by
            // setTranslateAsyncData.
            translatedWord = word;
            toolsHelper.showSynonyms(word, synBTN);
            toolsHelper.setStarButton(word, starButton);
            toolsHelper.WordTTS(word, ttsBTN);
            toolsHelper.setNotesButton(word, noteButton);

            // defListForTranslate holds the list the translate button is set up with;
            // setUrbanDictionaryData replaces it.
            defListForTranslate = defList;
            toolsHelper.setTranslate(translate, defListForTranslate, "WORDS");
        }catch (Exception ex)
        {

            ex.printStackTrace();

        }

    }


    /**
     * Receives translated definitions and swaps them into the list, with true telling swapAdapter
     * to clear the recycled views. It then titles the toolbar with the first item's word.
     */
    @Override
    public void setTranslateAsyncData(List<Definition> itemList) {
        wordAdapter = new DefAdapter(itemList,getApplicationContext(),"Word");
        wordDef.swapAdapter(wordAdapter,true);
        translatedWord = itemList.get(0).getWORD();
        collapsingToolbarLayout.setTitle(translatedWord);
    }

    /**
     * Receives Urban Dictionary results: points the translate button at them, caches them and
     * shows them.
     */
    @Override
    public void setUrbanDictionaryData(ArrayList<Definition> definitionArrayList) {
        defListForTranslate = definitionArrayList;
        toolsHelper.setTranslate(translate, definitionArrayList, "WORDS");
        CacheDB cacheDB = new CacheDB(getApplicationContext());
        try {
            // Only non-empty results are cached, keyed by the looked-up word.
            if (definitionArrayList.size() > 0) {
                // The cache key is the intent's word, trimmed the same way checkForWords trims it.
                cacheDB.insertCacheItem(SerialDeSerial.serializeObjects(definitionArrayList), getIntent().getStringExtra("word").trim());
            }
            wordAdapter = new DefAdapter(definitionArrayList, this, "Word");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cacheDB.close();
        }
        // Runs after the cache is closed. If an exception was thrown before the new adapter was
        // built, the current adapter is swapped in again.
        wordDef.swapAdapter(wordAdapter, true);
    }

    /**
     * Looks up the trimmed word and returns its definitions; a null word returns an empty list. On
     * a "NULL_RESULT" marker or any exception, it shows a toast, finishes the activity and returns
     * the list as built so far.
     */
    ArrayList<Definition> checkForWords(String currWord){
        ArrayList<Definition> definitions = new ArrayList<>();
        LearningDb learningDb = new LearningDb(getApplicationContext());
        try {
            if (currWord != null) {
                currWord = currWord.trim();
                // searchResult returns a marker string. Apart from "NULL_RESULT" and
                // "IN_URBAN_DICTIONARY", any marker is passed straight to getDefinitions.
                String s = WordProcessor.searchResult(this, currWord);

                if (s.equals("NULL_RESULT")){
                    throw new Exception();
                }
                if (!s.equals("IN_URBAN_DICTIONARY")) {
                    definitions = (ArrayList<Definition>) WordProcessor.getDefinitions(s, currWord, this,"WORDS");
                }
                // With the "IN_URBAN_DICTIONARY" marker the first branch is skipped, so the list
                // is still empty and this branch always runs for that marker.
                if (definitions.size() == 0 && "IN_URBAN_DICTIONARY".equals(s)) {
                    definitions = (ArrayList<Definition>) WordProcessor.getDefinitions(s, currWord, this,"WORDS");

                }
                // Only words of at most 72 characters that produced definitions under the
                // "IN_WORDNET" marker are recorded in LearningDb. For example, a 73-character
                // phrase is shown but not recorded.
                if (currWord.length() <= 72 && definitions.size() > 0 && s.equals("IN_WORDNET")) {
                    learningDb.insertWord(currWord);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Sorry, Word not found in Look UP.", Toast.LENGTH_SHORT).show();
            finish();
        }

        finally
        {
            learningDb.close();
        }
        return definitions;
    }

    public boolean isFABToolbarShown() {
        return isFABToolbarShown;
    }

    public void setFABToolbarShown(boolean FABToolbarShown) {
        isFABToolbarShown = FABToolbarShown;
    }

    /**
     * The first Back closes an open FAB toolbar; only a Back with the toolbar closed finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(isFABToolbarShown()){
            FABlayout.hide();
            setFABToolbarShown(false);
        }
        else finish();
    }

    /**
     * Stops text-to-speech through ToolsHelper when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        toolsHelper.shutdownTTS();
    }
}
