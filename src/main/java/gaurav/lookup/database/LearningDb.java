/*
 * Keeps a history of looked-up words in a one-column SQLite table and reads it back newest first
 * by ordering on the implicit ROWID. Each method opens the database through the helper and stores
 * it in the shared database field before querying, so the field holds the handle from the most
 * recent call. insertWord calls wordExists first so that a word is not stored twice. Paging
 * callers can combine getHistorySize or getDBMaxROWID with getListLimits to fetch ranges of
 * ROWIDs.
 */
package gaurav.lookup.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LearningDb extends SQLiteOpenHelper{

    private static final String DB_NAME = "learn.db";
    private static final int DATABASE_VERSION = 1;
    SQLiteDatabase database;

    private static final String TABLE_NAME = "entries";

    public LearningDb(Context context)
    {
        super(context, DB_NAME,null,DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+TABLE_NAME+" (word VARCHAR(255))");
        // Built on db itself: buildIndex would open the database again while it is being created.
        db.execSQL("CREATE INDEX IN_LEARNING_WORD ON " + TABLE_NAME + " (word)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    public boolean wordExists(String word)
    {
        database = getReadableDatabase();
        Cursor c;
        // The word is bound as a parameter, so quotes in it need no escaping; String.valueOf turns
        // a null word into the text "null".
        c = database.rawQuery("Select * from "+TABLE_NAME+" where word=?", new String[]{String.valueOf(word)});
        boolean exists = c.getCount()>0 && c != null;
        c.close();
        return exists;
    }
    public void insertWord(String word)
    {
        database = getWritableDatabase();
        // only add words that are not in the list yet
        if(!wordExists(word)){
            database.execSQL("insert into "+TABLE_NAME+" values (?)", new String[]{String.valueOf(word)});
        }

    }
    public List<String> getList(int limit)
    {
        database = getReadableDatabase();
        Cursor c;
        // The limit is joined into the SQL text rather than bound, and ROWID descending puts the
        // newest entries first, e.g. limit 10 returns the last ten words inserted.
        String query="Select * from "+TABLE_NAME+" ORDER BY ROWID DESC limit "+limit;
        c = database.rawQuery(query, null);
        List<String> a = new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            a.add(c.getString(c.getColumnIndex("word")));
        }
        c.close();
        return a;
    }
    public List<String> getFullList()
    {
        database = getReadableDatabase();
        Cursor c;
        String query = "Select * from "+TABLE_NAME+" ORDER BY ROWID DESC";
        c = database.rawQuery(query, null);
        List<String> a = new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            a.add(c.getString(c.getColumnIndex("word")));
        }
        c.close();
        return a;
    }
    public int getHistorySize(){
        database = getReadableDatabase();
        String query = "Select count(*) from "+TABLE_NAME;
        Cursor c;
        c = database.rawQuery(query, null);
        int out=0;
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // count(*) yields a single row, so this loop assigns out once.
            out=c.getInt(0);
        }
        c.close();
        return out;
    }

    public List<String> getListLimits(String start,String end){
        database = getReadableDatabase();
        Cursor c;
        // BETWEEN includes both ends, so start "1" and end "20" covers ROWIDs 1 to 20; rows
        // removed by deleteEntry leave gaps, so a range can return fewer words than its width.
        c = database.rawQuery("Select * from "+TABLE_NAME+" where ROWID between ? and ?  ORDER BY ROWID DESC",new String[]{start,end});
        List<String> out=new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String temp=c.getString(c.getColumnIndex("word"));
            if(temp!=null)
                out.add(temp);
        }
        c.close();
        return out;
    }

    public int getDBMaxROWID(){
        database = getReadableDatabase();
        int val=0;
        Cursor c;
        c = database.rawQuery("SELECT * from "+TABLE_NAME,null);
        // Counts the rows one by one instead of reading ROWIDs, so after deletions the result is
        // the row count, which can be smaller than the largest ROWID.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            val++;
        }
        c.close();
        return val;
    }

    public void deleteEntry(String word) {
        database = getWritableDatabase();
        // Removes every row holding the word; the remaining rows keep their ROWIDs.
        database.execSQL("DELETE FROM "+TABLE_NAME+" WHERE word = ?",new String[] {word});
    }
    public void buildIndex(){
        Log.d("History","Buliding Index");
        try {
            database = getReadableDatabase();
            // onCreate already creates an index with this name, so on a database it built this
            // statement throws and the catch only prints the stack trace.
            database.execSQL("CREATE INDEX IN_LEARNING_WORD ON " + TABLE_NAME + " (word)");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
