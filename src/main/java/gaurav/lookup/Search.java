/*
 * Home screen activity of the dictionary app: onCreate applies one-time preference defaults, fills
 * the word-of-the-day card, wires the autocomplete search bar, starts the clipboard service and
 * hourly job, and sets up the drawer, ads and rating prompt. The recent-lookups list is built off
 * the main thread by DbAsyncTask, which appends to the shared words field and then binds it to the
 * RecyclerView. Both the search bar and the recents list lead to the Word activity, and a selected
 * suggestion is also recorded in LearningDb, which is where recents() reads its history from.
 */
package gaurav.lookup;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kobakei.ratethisapp.RateThisApp;

import de.cketti.library.changelog.ChangeLog;

import gaurav.lookup.adapters.ListAdapterSearch;
import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.EverydayDB;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.SynsetDBHandler;
import gaurav.lookup.models.Definition;
import gaurav.lookup.models.WordModel;
import gaurav.lookup.preferences.PrefrencesActivity;
import gaurav.lookup.services.ClipboardJobService;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.util.LanguageProcessor;
import gaurav.lookup.util.RunActivity;
import gaurav.lookup.util.SerialDeSerial;
import gaurav.lookup.util.SettingsProperties;

import java.util.ArrayList;
import java.util.List;

public class Search extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Latest suggestion list from the text watcher; it is replaced on every keystroke.
     */
    ArrayList<String> suggestions;
    /**
     * Filled by DbAsyncTask.doInBackground and read back in onPostExecute, so it is the real
     * hand-off between the two threads rather than the task's return value.
     */
    List<WordModel> words = new ArrayList<>();
    RecyclerView history;
    RecyclerView.Adapter historyAdapter;
    RecyclerView.LayoutManager historyLayoutManager;
    private AdView mAdView;
    /**
     * Set first by setSettings() and then reassigned by buildIndexForSynset(), so it points at
     * whichever preferences that second call returns.
     */
    SharedPreferences sharedPreferences;

    boolean isDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Runs right after setContentView because it looks up search_main_layout, which only
        // exists once the layout is inflated.
        setBackgroundGradient();

        setSettings();

        buildIndexForSynset();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView TodayWord = (TextView) findViewById(R.id.TodayWord);
        final TextView todayDef = (TextView) findViewById(R.id.todayDef);
        final TextView todayDefType = (TextView) findViewById(R.id.todayDefType);

        final SharedPreferences preferences = getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);

        getSupportActionBar().setTitle("Lookup");


        //Drive backup prompt for the free version
        final Search search = this;
        // The prompt opens on every onCreate while showDrivePopup is true (the default) and the
        // build's isPaid string is exactly "false"; any other isPaid value counts as paid.
        if (preferences.getBoolean("showDrivePopup", true)) {
            if (getString(R.string.isPaid).equals("false")) {
                Intent forActivity = new Intent(this, DriveUpload.class);
                startActivity(forActivity);
            }
        }


        //Display changelog if new version
        ChangeLog cl = new ChangeLog(this);
        // isFirstRun() is true after a version change, so the changelog dialog appears once per
        // update.
        if (cl.isFirstRun()) {
            cl.getLogDialog().show();
        }

        //Ad display check
        mAdView = (AdView) findViewById(R.id.mainAD);
        // Same paid check as above: ads load only in the free build, and in the paid build the ad
        // view is removed from the layout.
        if (getString(R.string.isPaid).equals("false")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }


        //Set todays word
        EverydayDB everydayDB = new EverydayDB(getApplicationContext());
        Definition todaysDef = null;
        DbHandler dbHandler = new DbHandler(getApplicationContext());
        Definition finalDefinition = null;
        // If the word of the day is also in the main dictionary, its first full definition is
        // shown; otherwise the EverydayDB entry itself is used. Any exception, including a
        // NullPointerException when getTodaysWord() returns null, leaves finalDefinition null, so
        // the card is never filled.
        try {
            todaysDef = everydayDB.getTodaysWord();
            if(dbHandler.isWordPresent(todaysDef.getWORD())) {
                finalDefinition = dbHandler.getOneDefinition(todaysDef.getWORD()).get(0);

            } else {
                finalDefinition = everydayDB.getTodaysWord();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both databases are closed whether the lookup succeeded or not.
            everydayDB.close();
            dbHandler.close();
        }
        if(finalDefinition != null) {

            TodayWord.setText(finalDefinition.getWORD());
            todayDef.setText(finalDefinition.getDEFINITIONS());

            // Without a type the label is hidden instead of left empty.
            if (finalDefinition.getTYPE() != null) {
                todayDefType.setText(LanguageProcessor.getShortWordType(finalDefinition.getTYPE()));
            } else {
                todayDefType.setVisibility(View.GONE);
            }
            TodayWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read at click time, so it opens whatever word the card currently
                    // shows.
                    RunActivity.runWordActivity(getApplicationContext(), TodayWord.getText().toString());
                }
            });

        }
        //Set toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));


        /************************SearchBar*****************************************************/
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.AutoComplete);
        // Starts the asynchronous load of up to ten recent words; the list appears later, when the
        // task finishes.
        recents();

        //Start cBoard serv
        Intent intentforCBServ = new Intent(getApplicationContext(), ClipboardService.class);
        startService(intentforCBServ);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ComponentName mServiceComponent = new ComponentName(getApplicationContext(), ClipboardJobService.class);
            // Job id 5 is fixed, and scheduling a job with an id that is already scheduled
            // replaces it, so calling this on each launch keeps one hourly job. setPersisted keeps
            // it across reboots, which needs the RECEIVE_BOOT_COMPLETED permission.
            JobInfo.Builder builder = new JobInfo.Builder(5, mServiceComponent);
            builder.setPeriodic(AlarmManager.INTERVAL_HOUR);
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);

            jobScheduler.schedule(builder.build());
        }

        //Auto complete

        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke opens DbHandler, fetches matches for the trimmed text, closes it
                // and installs a fresh adapter. A threshold of 1 shows the dropdown from the first
                // character, and a null result keeps the previous adapter.
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_black_24dp, 0);
                DbHandler db = new DbHandler(getApplicationContext());
                ArrayList<String> newSuggestions = db.getSearchList(autoCompleteTextView.getText().toString().trim());
                suggestions = newSuggestions;
                db.close();
                if (newSuggestions != null) {
                    ArrayAdapter adapter = new ArrayAdapter(search, android.R.layout.simple_list_item_1, newSuggestions);
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setThreshold(1);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Haptic feedback is on unless the user has turned off the haptic preference.
                if (preferences.getBoolean("haptic", true)) {
                    Vibrator vibrator = (Vibrator) search.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(SettingsProperties.VibrationThreshold);
                }

                Intent forWordActivity = new Intent(search, Word.class);
                // Uses the field text, which the AutoCompleteTextView has already replaced with
                // the chosen suggestion.
                forWordActivity.putExtra("word", autoCompleteTextView.getText().toString());
                LearningDb learningDb = new LearningDb(getApplicationContext());
                // The word is saved to the learning history before navigating; if the insert
                // fails, the error is only logged and the Word activity still opens.
                try {
                    learningDb.insertWord(autoCompleteTextView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    learningDb.close();
                }
                startActivity(forWordActivity);
            }
        });

        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_black_24dp, 0);
                // getCompoundDrawables() returns left, top, right, bottom, so index 2 is the clear
                // icon set just above.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release inside the icon's width from the right edge counts as a tap on it;
                    // for example, with a 600 px field and a 48 px icon, any x of 552 or more
                    // clears the text. Returning true consumes that event, and every other touch
                    // falls through to normal editing.
                    if (event.getX() >= (autoCompleteTextView.getWidth() - autoCompleteTextView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        autoCompleteTextView.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        /**********************Navigation Drawer****************************************************/
        //Set hamburger menu
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the hamburger icon and opens the drawer; syncState matches the icon to
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Set navigation menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        /**************************************************************************/

        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                String LinkToApp = getPackageName();
                try {
                    // Opens the store app through the market scheme, and falls back to the web
                    // store page when no app can handle that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LinkToApp)));
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + LinkToApp)));

                }
            }

            @Override
            public void onNoClicked() {
                // Choosing No stops the rating dialog from appearing again.
                RateThisApp.stopRateDialog(getApplicationContext());
            }

            @Override
            public void onCancelClicked() {

            }
        });


    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so Back only leaves the activity when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens settings but still hands the item to super, which returns the result.
            Intent toSettings = new Intent(this, PrefrencesActivity.class);
            startActivity(toSettings);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // History and Starred both open the History activity; the Source extra tells it which list
        // to show.
        if (id == R.id.history) {
            Intent openHistory = new Intent(this, History.class);
            openHistory.putExtra("Source", "History");
            startActivity(openHistory);
        } else if (id == R.id.nav_gallery) {
            Intent openHistory = new Intent(this, History.class);
            openHistory.putExtra("Source", "Starred");
            startActivity(openHistory);

        } else if (id == R.id.helpBG) {
            Intent openHelp = new Intent(this, ClippyBackup.class);
            startActivity(openHelp);
        } else if (id == R.id.aboutme) {
            Intent openAboutme = new Intent(this, Exposition.class);
            openAboutme.putExtra("exposition", "about");
            startActivity(openAboutme);

        } else if (id == R.id.clippy) {
            RunActivity.runBuyMe(getApplicationContext());

        } else if (id == R.id.report) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/report")));
        }

        // The drawer closes after any item, including ids that match no branch, and returning true
        // marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /***************************Auxillary Funcitons***************************/
    void recents() {
        // Reads the ten most recent words and hands them to DbAsyncTask. The database is closed
        // here right away, because the task only needs the list of strings.
        List<String> finalList = null;
        LearningDb learningDb = new LearningDb(getApplicationContext());
        try {
            finalList = learningDb.getList(10);

            DbAsyncTask dbAsyncTask = new DbAsyncTask();
            dbAsyncTask.execute(finalList);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error in displaying history", Toast.LENGTH_SHORT).show();
        } finally {
            learningDb.close();
        }
    }

    void setSettings() {
        sharedPreferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);
        // Turns on the shake widget and clipboard switches just once; the emergencySettingsSet
        // flag stops later launches from overwriting the user's choices. Each put uses its own
        // edit and apply.
        if (!sharedPreferences.getBoolean("emergencySettingsSet", false)) {
            sharedPreferences.edit().putBoolean("shakeWidgetSwitch", true).apply();
            sharedPreferences.edit().putBoolean("clipboardSwitch", true).apply();
            sharedPreferences.edit().putBoolean("emergencySettingsSet", true).apply();
        }
    }

    void buildIndexForSynset() {
        // Reads from the preferences that SettingsProperties supplies instead of the lookup_pref
        // file used by setSettings.
        sharedPreferences = SettingsProperties.getPrefrences(getApplicationContext());
        if (sharedPreferences.getBoolean("isFirstBoot", false)) {
            if (!sharedPreferences.getBoolean("isFirstBoot", false)) {
                DbHandler dbHandler = new DbHandler(getApplicationContext());
                SynsetDBHandler synsetDBHandler = new SynsetDBHandler(getApplicationContext());
                LearningDb learningDb = new LearningDb(getApplicationContext());
                try {
                    // Builds indexes in the dictionary, synset and learning databases, closing all
                    // three even if one of them throws.
                    dbHandler.indexDB();
                    synsetDBHandler.buildIndex();
                    learningDb.buildIndex();

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    dbHandler.close();
                    synsetDBHandler.close();
                    learningDb.close();
                }

                sharedPreferences.edit().putBoolean("isFirstBoot", true).apply();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setBackgroundGradient() {
        // The five colors are spaced evenly from top to bottom at 0, 0.25, 0.5, 0.75 and 1, so the
        // primary color fades to white across the top quarter and the rest stays white.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white),ContextCompat.getColor(this, R.color.white),ContextCompat.getColor(this, R.color.white)});

        // setBackground(Drawable) needs API 16, which is why the method is marked for JELLY_BEAN.
        findViewById(R.id.search_main_layout).setBackground(gradient);
    }


    /***********************ASYNC TASK****************************************/


    private class DbAsyncTask extends AsyncTask<List<String>, String, List<WordModel>> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Reads the shared words field, not the wordModels argument. An empty result shows the
         * no-recents message; otherwise the list, adapter, layout manager and divider decoration
         * are set up in one pass.
         */
        @Override
        protected void onPostExecute(List<WordModel> wordModels) {
            if (words.size() == 0) {
                ((TextView) findViewById(R.id.noRecents_txt)).setText("No Recent LookUP");
            }
            if (words.size() > 0) {
                history = (RecyclerView) findViewById(R.id.historyList);
                historyLayoutManager = new LinearLayoutManager(getApplicationContext());
                historyAdapter = new ListAdapterSearch(words, Search.this);
                history.setAdapter(historyAdapter);
                history.setLayoutManager(historyLayoutManager);
                history.addItemDecoration(new ListDecorator(getApplicationContext()));
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected List<WordModel> doInBackground(List<String>... params) {

            DbHandler dbHandler = new DbHandler(getApplicationContext());
            CacheDB cacheDB = new CacheDB(getApplicationContext());
            try {
                for (String word : params[0]) {
                    WordModel wordModel = new WordModel();
                    wordModel.setWord(word);
                    ArrayList<Definition> definitions = dbHandler.getDefinition(word);
                    if (definitions.size() > 0) {
                        wordModel.setDefinitions(definitions);
                    } else {
                        byte[] cacheItem = cacheDB.getCacheItem(word);
                        if (cacheItem != null && cacheItem.length > 0) {
                            // The cache holds a serialized ArrayList of Definition, which is cast
                            // back after deserializing.
                            ArrayList<Definition> serialisedList = (ArrayList<Definition>) SerialDeSerial.deSerializeObject(cacheItem);
                            wordModel.setDefinitions(serialisedList);
                        }
                    }
                    if (wordModel.getDefinitions() != null && wordModel.getDefinitions().size() > 0) {
                        words.add(wordModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHandler.close();
                cacheDB.close();
            }
            return words;
        }
    }
}
