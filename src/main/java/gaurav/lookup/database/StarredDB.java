/*
 * Keeps the set of starred words in a one-column SQLite table and lists them newest first by
 * ROWID. setStar turns a star flag into an add or a remove, checking exists first so a word is not
 * inserted twice or deleted when absent. Every read and write method opens the database through
 * the helper and stores it in the shared database field. Most of them catch SQL exceptions and
 * print them instead of passing them on. Paging callers can pair getCount with getListLimits or
 * getStarListLimit.
 */
package gaurav.lookup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class StarredDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "Starred.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "stars";
    ContentValues values;
    SQLiteDatabase database;

    Context ctx;

    public StarredDB(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "+TABLE_NAME+" (word VARCHAR(255))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public ArrayList<String> getStarList()
    {
        Cursor c=null;
        ArrayList<String> result=new ArrayList<>();
        database=getReadableDatabase();
        try{
            // Ordering by ROWID descending returns the most recently starred word first.
            c=database.rawQuery("SELECT * FROM "+TABLE_NAME+" ORDER BY ROWID DESC",null);
            c.moveToFirst();
            while(!c.isAfterLast()){
                result.add(c.getString(c.getColumnIndex("word")));
                c.moveToNext();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            c.close();
        }
        return result;
    }

    public int getCount()
    {
        Cursor c=null;
        int count=0;
        database=getReadableDatabase();
        try{
            c=database.rawQuery("SELECT count(*) FROM "+TABLE_NAME,null);
            c.moveToFirst();
            while(!c.isAfterLast()){
                // count(*) produces a single row, so this loop reads one value.
                count=c.getInt(0);
                c.moveToNext();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            c.close();
        }
        return count;
    }


    public ArrayList<String> getStarListLimit(String limit)
    {
        Cursor c=null;
        ArrayList<String> result=new ArrayList<>();
        database=getReadableDatabase();
        try{
            // The limit is bound as a parameter, e.g. "5" returns the five newest stars.
            c=database.rawQuery("SELECT * FROM "+TABLE_NAME+" ORDER BY ROWID DESC LIMIT ?",new String[]{limit});
            c.moveToFirst();
            while(!c.isAfterLast()){
                result.add(c.getString(c.getColumnIndex("word")));
                c.moveToNext();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            c.close();
        }
        return result;
    }

    public boolean exists(String word)
    {
        Cursor c=null;
        database=getReadableDatabase();
        try{
            c=database.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE word=? "+"LIMIT 1",new String[]{word});
            c.moveToFirst();
            // Any row means the word is starred; returning here still runs the finally block that
            // closes the cursor.
            if(!c.isAfterLast())
                return true;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            c.close();
        }
        return false;
    }

    public boolean addStar(String word){
        boolean result=true;
        database=getWritableDatabase();
        try{
            // This method does no duplicate check, so calling it directly for a word already
            // present adds a second row; setStar avoids that by checking exists first.
            database.execSQL("INSERT INTO "+TABLE_NAME+" VALUES(?)",new String[]{word});
        }
        catch(Exception ex){
            ex.printStackTrace();
            // The false result is the only way callers learn that the insert failed, since the
            // exception is caught here.
            result=false;
        }
        return result;
    }

    public boolean removeStar(String word){
        boolean result=true;
        database=getWritableDatabase();
        try{
            // Deletes every row with this word, so any duplicates are removed at once.
            database.execSQL("DELETE FROM "+TABLE_NAME+" WHERE word =?",new String[]{word});
        }
        catch(Exception ex){
            ex.printStackTrace();
            result=false;
        }
        return result;
    }

    public void setStar(String word,int star_status)
    {
        // 0 unstars and 1 stars, and any other value leaves the table untouched, e.g.
        // setStar("apple", 1) inserts only when exists("apple") is false.
        switch(star_status)
        {
            case 0:
                if(exists(word))
                    removeStar(word);
                break;
            case 1:
                if(!exists(word))
                    addStar(word);
                break;
            default:
                break;
        }
    }

    public List<String> getListLimits(String start,String end){
        database = getReadableDatabase();
        Cursor c;
        // Both bounds are inclusive, and a null word is added to the list as null rather than
        // skipped.
        c = database.rawQuery("Select * from "+TABLE_NAME+" where ROWID between ? and ?  ORDER BY ROWID DESC",new String[]{start,end});
        List<String> out=new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("word")));
        }
        c.close();
        return out;
    }

}
