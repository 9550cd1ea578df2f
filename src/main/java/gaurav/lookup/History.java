/*
 * Lists either recently looked-up words or starred words, chosen by the "Source" extra, as a
 * RecyclerView of words with their definitions, loaded page by page. onCreate reads the total row
 * count into maxSize, fetches the first page of word strings and hands it to DbAsyncTask, which
 * resolves each word to definitions, fills the shared words list and then builds the list view. A
 * scroll listener starts LoadMoreAsyncTask when the last item comes into view; it fetches the next
 * range counted back from maxSize, resolves it the same way and appends it on the UI thread. The
 * loading flag lets only one page load run at a time.
 */
package gaurav.lookup;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gaurav.lookup.adapters.ListAdapter;
import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.StarredDB;
import gaurav.lookup.models.Definition;
import gaurav.lookup.models.WordModel;
import gaurav.lookup.util.ActivityConstants;
import gaurav.lookup.util.SerialDeSerial;

import java.util.ArrayList;
import java.util.List;

public class History extends AppCompatActivity {

    /**
     * Shared result list: DbAsyncTask fills it in the background, it is then handed to
     * ListAdapter, and later pages are appended to it on the UI thread. Its size counts only words
     * that had definitions, and it sets the bounds of the next page.
     */
    List<WordModel> words = new ArrayList<>();
    RecyclerView history;
    RecyclerView.Adapter historyAdapter;
    LinearLayoutManager historyLayoutManager;
    /**
     * Scratch values written by the scroll listener on each downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while no page load is running. The scroll listener sets it false before starting
     * LoadMoreAsyncTask and that task's onPostExecute sets it back, so repeated scroll events at
     * the bottom start a single load.
     */
    private boolean loading = true;
    /**
     * Set once in onCreate: true lists the history table and false the starred table; the value is
     * also passed to ListAdapter.
     */
    boolean isHistory = false;
    /**
     * Total rows in the chosen table, read in onCreate. Pages are counted back from it, and
     * LoadMoreAsyncTask keeps its dialog up only while it exceeds words.size().
     */
    int maxSize = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle("Recent Look Ups");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The "Source" extra must be present or equals throws; any value other than "History"
        // selects the starred list.
        isHistory = getIntent().getStringExtra("Source").equals("History");
        TextView err = (TextView) findViewById(R.id.noRecents_txt);
        // The empty-list message stays hidden until DbAsyncTask finds no words.
        err.setVisibility(View.INVISIBLE);
        mAdView = (AdView) findViewById(R.id.historyAD);

        // Ads load only when the isPaid string resource is exactly "false"; any other value hides
        // the ad view.
        if (getString(R.string.isPaid).equals("false")) {
            AdRequest adReq = new AdRequest.Builder().build();
            mAdView.loadAd(adReq);
        }
        else {
            mAdView.setVisibility(View.GONE);
        }

        if (isHistory) {
            LearningDb ldb = new LearningDb(getApplicationContext());
            maxSize = ldb.getHistorySize();
            try {
                // The first page is capped at 100 words. LoadMoreAsyncTask continues below
                // them.
                List<String> word_list = ldb.getList(ActivityConstants.HISTORY_STARRED_MAX_LIMIT);
                DbAsyncTask asyncTask = new DbAsyncTask();
                asyncTask.execute(word_list);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error in displaying history", Toast.LENGTH_SHORT).show();
            } finally {
                // The database is closed right after the word list has been read; the background
                // task opens its own handles.
                ldb.close();
            }
        }
        else {
            setTitle("Starred Words");
            StarredDB starredDB = new StarredDB(getApplicationContext());
            maxSize = starredDB.getCount();
            try {
                // The starred query takes its limit as a string, unlike the history query.
                List<String> starList = starredDB.getStarListLimit(String.valueOf(ActivityConstants.HISTORY_STARRED_MAX_LIMIT));
                DbAsyncTask asyncTask = new DbAsyncTask();
                asyncTask.execute(starList);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error in displaying Starred List", Toast.LENGTH_SHORT).show();
            } finally {
                starredDB.close();
            }

        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen like the back button, and the item is still
            // passed to super.
            case android.R.id.home:this.finish();
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the first page. It shows a progress dialog, turns each word string into a WordModel in
     * the background, then builds the RecyclerView or shows the empty message.
     */
    private class DbAsyncTask extends AsyncTask<List<String>, String, List<WordModel>> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(History.this, "Tardis to the past", "Hold on");
        }

        @Override
        protected List<WordModel> doInBackground(List<String>... params) {

            DbHandler dbHandler = new DbHandler(getApplicationContext());
            CacheDB cacheDB = new CacheDB(getApplicationContext());
            try {
                // Definitions come from DbHandler first and from CacheDB only when that returns
                // none. A word found in neither is left out, so words can end up shorter than the
                // input list.
                for (String word : params[0]) {
                    WordModel wm = new WordModel();
                    wm.setWord(word);
                    ArrayList<Definition> defs = dbHandler.getDefinition(word);
                    if (defs.size() > 0) {
                        wm.setDefinitions(defs);
                    }
                    else {
                        byte[] data = cacheDB.getCacheItem(word);
                        // A cache entry that is null or empty is skipped rather than deserialized.
                        if (data != null && data.length > 0) {
                            ArrayList<Definition> def = (ArrayList<Definition>) SerialDeSerial.deSerializeObject(data);
                            wm.setDefinitions(def);
                        }
                    }
                    if (wm.getDefinitions() != null && wm.getDefinitions().size() > 0) {
                        words.add(wm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                dbHandler.close();
                cacheDB.close();
            }

            // Returns the shared field itself; onPostExecute reads the field, not this result.
            return words;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<WordModel> result) {
            progressDialog.dismiss();
            // With no words the screen turns white and the "no recents" message appears, and no
            // list or scroll listener is set up.
            if (words.size() == 0) {
                View v = findViewById(R.id.activity_history);
                v.setBackgroundColor(Color.parseColor("#ffffff"));
                TextView err = (TextView) findViewById(R.id.noRecents_txt);
                err.setVisibility(View.VISIBLE);

            }
            if(words.size()>0){

                TextView err = (TextView)findViewById(R.id.noRecents_txt);
                err.setVisibility(View.INVISIBLE);

                history = (RecyclerView) findViewById(R.id.historyList);
                historyLayoutManager = new LinearLayoutManager(getApplicationContext());
                historyAdapter = new ListAdapter(words,History.this,isHistory);
                history.setAdapter(historyAdapter);
                history.setLayoutManager(historyLayoutManager);
                history.addItemDecoration(new ListDecorator(getApplicationContext()));
                history.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Only downward scrolls (positive dy) can trigger a page load.
                        if (dy > 0) //check for scroll down
                        {
                            visibleItemCount = historyLayoutManager.getChildCount();
                            totalItemCount = historyLayoutManager.getItemCount();
                            pastVisiblesItems = historyLayoutManager.findFirstVisibleItemPosition();
                            if (loading) {
                                // True once the last item is on screen. For example, with 100
                                // items, the first visible at position 92 and 8 children shown, 8
                                // + 92 = 100 triggers a load.
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    loading = false;
                                    LoadMoreAsyncTask loadMoreAsyncTask = new LoadMoreAsyncTask();
                                    // loading is set again when the page has been added.
                                    loadMoreAsyncTask.execute();
                                }
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Loads the next page when the list is scrolled to its end. It is started with no arguments
     * and reads its bounds from maxSize and words.size().
     */
    private class LoadMoreAsyncTask extends AsyncTask<List<String>, String, List<WordModel>>{

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(History.this, "Loading", "Hold on");
            LearningDb ldb = new LearningDb(getApplicationContext());
            StarredDB starredDB = new StarredDB(getApplicationContext());
            int size;
            try {
                // The dialog stays up only while maxSize exceeds words.size(). For example,
                // maxSize 250 with 100 words gives 150 and the dialog is shown, while 100 with 100
                // gives 0 and it is dismissed.
                if (getIntent().getStringExtra("Source").equals("History")){
                    size = maxSize - words.size();
                    if (size > 0) {
                    progressDialog.show();}
                    else
                        progressDialog.dismiss();
                } else {
                    size = maxSize - words.size();
                    if (size > 0) {
                        progressDialog.show();}
                    else
                        progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                starredDB.close();
                ldb.close();
            }

        }

        @Override
        protected List<WordModel> doInBackground(List<String>... params) {
            LearningDb ldb = new LearningDb(getApplicationContext());
            List<String> word_list = null;
            StarredDB starredDB = new StarredDB(getApplicationContext());
            // Bounds are 1-based ROWIDs passed as strings. Pages run newest first, so with 250
            // rows and 100 words loaded, the next request covers 51 to 150.
            String start = String.valueOf(maxSize - words.size() - 99);
            // end minus start is always 99, so each request spans 100 IDs. Near the oldest rows
            // start falls below 1: maxSize 130 with 100 words gives -69 to 30.
            String end = String.valueOf(maxSize - words.size());
            if(getIntent().getStringExtra("Source").equals("History")){

                word_list = ldb.getListLimits(start, end);


             }
            else {

                word_list = starredDB.getListLimits(start, end);

            }

            // An empty range closes the databases and the dialog and leaves the list unchanged.
            // onPostExecute still resets loading, so later scrolls can try again.
            if(word_list.size()>0) {
                // Words are gathered in a separate list, so the shared list is changed only on the
                // UI thread.
                final List<WordModel> page = new ArrayList<>();
                DbHandler dbHandler = new DbHandler(getApplicationContext());
                CacheDB cacheDB = new CacheDB(getApplicationContext());
                try {
                    for (String word : word_list) {
                        WordModel wm = new WordModel();
                        wm.setWord(word);
                        ArrayList<Definition> defs = dbHandler.getDefinition(word);
                        if (defs.size() > 0) {
                            wm.setDefinitions(defs);
                        }
                        else {
                            ArrayList<Definition> definitions = (ArrayList<Definition>) SerialDeSerial.deSerializeObject(cacheDB.getCacheItem(word));
                            wm.setDefinitions(definitions);
                        }
                        // As on the first page, a word with no definitions from either source is
                        // dropped from the page.
                        if (wm.getDefinitions() != null && wm.getDefinitions().size() > 0)
                            page.add(wm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ldb.close();
                    dbHandler.close();
                    starredDB.close();
                    cacheDB.close();
                }
                // This method runs off the main thread, so the page is added to the adapter's list
                // and the adapter notified on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        words.addAll(page);
                        historyAdapter.notifyDataSetChanged();
                    }
                });

            }
            else{
                ldb.close();
                starredDB.close();
                progressDialog.dismiss();
            }
            // Nothing is returned, because the words are appended to the shared list on the UI
            // thread.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<WordModel> wordList) {
            progressDialog.dismiss();
            // Re-enables the scroll listener so the next bottom-of-list scroll can load another
            // page.
            loading = true;
        }

    }
}
