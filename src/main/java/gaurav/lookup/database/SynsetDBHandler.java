/*
 * Reads synonyms from a database file shipped with the app and opened through SQLiteAssetHelper,
 * so there is no onCreate and no rows are written here. Its data table pairs a word, in the data
 * column, with a synset id, and words sharing an id count as synonyms. getSynonyms first calls
 * getSynsetId to collect every id of the word, then queries each id for the other words in it.
 * buildIndex adds an index on id to speed up those per-id lookups.
 */
package gaurav.lookup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class SynsetDBHandler extends SQLiteAssetHelper {
    private static final String DB_NAME = "synsetSqlite.db";
    private static final String TABLE_NAME = "data";
    private static final int DATABASE_VERSION = 1;
    ContentValues values;
    SQLiteDatabase database;
    Context ctx;
    static String classname = SynsetDBHandler.class.getName();
    public SynsetDBHandler(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * returns the synset ids of word
     * @param lemma the word to look up
     * @return list of synset ids
     */
    public ArrayList<String> getSynsetId(String lemma)
    {
        Log.d(classname,"lemma is - " + lemma);
        Cursor c=null;
        database=getReadableDatabase();
        // Exact match on the data column; a word with no rows gives an empty list.
        c = database.rawQuery("SELECT id FROM " + TABLE_NAME + " WHERE data=?" , new String[]{lemma});
        ArrayList<String> a = new ArrayList<String>();
        try {
            // moveToFirst returns false when there are no rows, which skips the loop.
            if (c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    //Add to array list
                    a.add(c.getString(c.getColumnIndex("id")));
                    c.moveToNext();
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            //close the cursor
            c.close();
        }
        return a;
    }

    /**
     * build Index on id column of the database
     */
    public void buildIndex(){
        Log.d(classname,"Buliding Index");
        try {
            database = getReadableDatabase();
            // If the index already exists the statement throws and the exception is only printed,
            // so repeated calls just log that error.
            database.execSQL("CREATE INDEX IN_SYNSET_ID ON " + TABLE_NAME + " (id)");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * get Synonyms against a word
     * @param lemma the word to look up
     * @return list of synonyms
     */
    public ArrayList<String> getSynonyms(String lemma){
        Log.d(classname,"lemma is - " + lemma);
        Cursor c=null;
        database=getReadableDatabase();
        ArrayList<String> synset_id = getSynsetId(lemma);
        ArrayList<String> results=new ArrayList<>();
        // Excluding the lemma itself keeps the looked-up word out of its own synonym list.
        String sql =  "SELECT data FROM " + TABLE_NAME + " WHERE id=? and data != ?";
        // Each synset id gets its own query and cursor, closed in the finally before the next;
        // e.g. a lemma in synsets 1 and 2 that shares both with another word yields that word
        // twice, since results are not de-duplicated.
        for(String synset:synset_id){
            c = database.rawQuery(sql , new String[]{synset, lemma});
            try {
                if (c.moveToFirst()) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        results.add(c.getString(c.getColumnIndex("data")));
                        c.moveToNext();
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            finally{
                //close the cursor
                c.close();
            }
        }
        return results;
    }
}
