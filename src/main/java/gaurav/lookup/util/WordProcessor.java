/*
 * Decides where a searched word's definitions come from and then loads them. searchResult checks
 * the local word database, a guessed spelling, the cache and finally an Urban Dictionary check,
 * returning one of the IN_ codes or NULL_RESULT. getDefinitions takes that code and reads the
 * definitions from the matching source, starting an async plugin task in the Urban Dictionary
 * case. The last such task is kept in a static field so other code can reach it.
 */
package gaurav.lookup.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import gaurav.lookup.backgroundRunner.UDDataCheck;
import gaurav.lookup.backgroundRunner.UDPluginAsyncTask;
import gaurav.lookup.database.CacheDB;
import gaurav.lookup.database.DbHandler;
import gaurav.lookup.models.Definition;

import java.util.ArrayList;
import java.util.List;

public class WordProcessor {

    /**
     * Result codes of searchResult; because they are compile-time constants they can serve as case
     * labels in getDefinitions.
     */
    public final static String IN_WORDNET = "IN_WORDNET";
    public final static String IN_CACHE = "IN_CACHE";
    public final static String IN_URBAN_DICTIONARY = "IN_URBAN_DICTIONARY";
    public final static String NULL_RESULT = "NULL_RESULT";
    /**
     * Written by getDefinitions in the Urban Dictionary case and by setUdPluginAsyncTask; only one
     * task is held at a time.
     */
    private static UDPluginAsyncTask udPluginAsyncTask ;

    public static UDPluginAsyncTask getUdPluginAsyncTask() {
        return udPluginAsyncTask;
    }

    public void setUdPluginAsyncTask(UDPluginAsyncTask udPluginAsyncTask) {
        WordProcessor.udPluginAsyncTask = udPluginAsyncTask;
    }

    static String SEARCH_RESULT = "SEARCH_RESULT";
    static String GET_DEFINITIONS = "GET_DEFINITIONS";
    public static String NO_RESULT = "no_results";
    static boolean inUrbanDictionary = false;

    public static String searchResult(Context context, String word) {
        String result = null;
        // Without a context no database can be opened, so the result is NULL_RESULT.
        if(context == null){
            result = NULL_RESULT;
        }
        else {
            DbHandler dbHandler = new DbHandler(context);
            CacheDB cacheDB = new CacheDB(context);
            try {
                if (dbHandler.isWordPresent(word))
                    return IN_WORDNET;
                else {
                    // When the exact word is absent, a guessed form from the word database is
                    // tried before the cache.
                    String guess = dbHandler.getGuessWord(word);
                    if (dbHandler.isWordPresent(guess))
                        return IN_WORDNET;
                    else if (cacheDB.getCacheItem(word) != null)
                        return IN_CACHE;
                    else {
                        boolean inUrbanDictionary = false;
                        try {
                            // get blocks the calling thread until the check finishes; any failure
                            // there counts as not found.
                            inUrbanDictionary = new UDDataCheck(context, word).execute().get();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (!inUrbanDictionary) result = NULL_RESULT;
                        else return IN_URBAN_DICTIONARY;
                    }
                }
            } catch (Exception ex) {
                Log.d(SEARCH_RESULT, "Failed.", ex);
                result = NULL_RESULT;
            } finally {
                dbHandler.close();
                cacheDB.close();
            }
        }
        return result;
    }

    public static List<Definition> getDefinitions(String response, String searchWord, Context context, String classNameForYandexPopUp){
        ArrayList<Definition> definitions = null;
        // Any null argument returns null without opening a database.
        if(response!=null && searchWord!=null && context != null) {
            DbHandler dbHandler = new DbHandler(context);
            CacheDB cacheDB = new CacheDB(context);
            try {
                definitions = new ArrayList<Definition>();
                switch (response) {
                    case WordProcessor.IN_WORDNET:
                        definitions = dbHandler.getDefinition(searchWord);
                        // A missing or empty list for the word falls back to the guessed word's
                        // definitions.
                        if (definitions == null || definitions.size() <= 0)
                            definitions = dbHandler.getDefinition(dbHandler.getGuessWord(searchWord));
                        break;
                    case WordProcessor.IN_CACHE:
                        Log.d(WordProcessor.SEARCH_RESULT, "IN_CACHE");
                        // The cache stores serialized bytes; deserializing yields null when they
                        // are missing or unreadable.
                        definitions = ((ArrayList<Definition>) SerialDeSerial.deSerializeObject(cacheDB.getCacheItem(searchWord)));
                        break;
                    case WordProcessor.IN_URBAN_DICTIONARY:
                        SharedPreferences sharedPreferences = SettingsProperties.getPrefrences(context);
                        // The plugin setting defaults to enabled when it was never saved; with it
                        // off or with no network the method returns null.
                        if (sharedPreferences.getBoolean(SettingsProperties.isUDPluginEnabled, true) && RunActivity.isNetworkAvailable(context)) {
                            // the list is filled in asynchronously by the plugin task
                            udPluginAsyncTask = new UDPluginAsyncTask(context, searchWord, definitions,classNameForYandexPopUp);
                            // The list returned below is the same one handed to the task, so
                            // callers may see it empty at first.
                            udPluginAsyncTask.execute(searchWord, null, null);
                        } else
                            return null;
                        break;
                    case WordProcessor.NULL_RESULT:
                        return null;
                    default:
                        return null;
                }
            } catch (Exception ex) {
                Log.e(WordProcessor.SEARCH_RESULT, "Definitions are null, I fucked something up", ex);
                // Any exception while reading, such as a failed cast of cached data, makes the
                // result null.
                definitions = null;
            } finally {
                dbHandler.close();
                cacheDB.close();
            }
        }
        else{
            Log.d(GET_DEFINITIONS,"Parameters are null, so, returning null");
        }
        return definitions;
    }
}
