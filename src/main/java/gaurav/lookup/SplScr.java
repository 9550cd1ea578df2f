/*
 * Launch screen that builds the search indexes on first start and otherwise forwards straight to
 * Search. On first boot, DbAsyncTask builds the indexes off the main thread, then starts
 * ClipboardService and opens ClippyBackup. In both paths this screen finishes, so it is not left
 * in the back stack.
 */
package gaurav.lookup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.database.SynsetDBHandler;
import gaurav.lookup.services.ClipboardService;
import gaurav.lookup.util.SettingsProperties;

public class SplScr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spl_scr);
        SharedPreferences prefrences = SettingsProperties.getPrefrences(getApplicationContext());
        // isFirstBoot defaults to true, so a fresh install takes the indexing path.
        if(prefrences.getBoolean("isFirstBoot", true)){
            DbAsyncTask dbAsyncTask = new DbAsyncTask();
            dbAsyncTask.execute("");
        }else {
            Intent intent = new Intent(getApplicationContext(), Search.class);
            startActivity(intent);
            finish();
        }
    }

    private class DbAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the main thread after doInBackground, even when indexing threw, because the
            // exception is caught there.
            Intent intentforCBServ = new
                    Intent(getBaseContext(), ClipboardService.class);
            startService(intentforCBServ);
            Intent intentforClippyBackup = new Intent(getApplicationContext(), ClippyBackup.class);
            startActivity(intentforClippyBackup);
            finish();
        }

        @Override
        protected String doInBackground(String... strings) {
            SharedPreferences preferences = getSharedPreferences("lookup_pref", MODE_PRIVATE);
            // The flag is read again here from "lookup_pref". If indexing has already finished,
            // the task does nothing and still returns "done".
            if (preferences.getBoolean("isFirstBoot", true)) {
                DbHandler dbHandler = new DbHandler(getApplicationContext());
                SynsetDBHandler synsetDBHandler = new SynsetDBHandler(getApplicationContext());
                LearningDb learningDb = new LearningDb(getApplicationContext());
                // The four steps run in this order, and the two flags are written only if all of
                // them succeed. Any exception skips the writes, so isFirstBoot stays true and the
                // next launch tries indexing again.
                try {
                    dbHandler.createFTS5Table();
                    dbHandler.indexDB();
                    synsetDBHandler.buildIndex();
                    learningDb.buildIndex();
                    preferences.edit().putBoolean("testRunIndex", true).apply();
                    preferences.edit().putBoolean("isFirstBoot", false).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // All three handlers are closed whether or not indexing failed.
                    dbHandler.close();
                    synsetDBHandler.close();
                    learningDb.close();
                }
                return "done";
            }
            return "done";
        }
    }
}
