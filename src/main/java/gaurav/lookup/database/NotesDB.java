/*
 * Stores one free-text note per word in a NOTES table and looks notes up by exact word match.
 * addNote chooses between UPDATE and INSERT by calling noteExistsForWord first, which keeps one
 * row per word as long as all writes go through it. The constructor calls print, which opens the
 * database at once, so the table is created during construction rather than on first use. Every
 * method reassigns the shared sqLiteDatabase field.
 */
package gaurav.lookup.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotesDB extends SQLiteOpenHelper{
    static final int VERSION=1;
    SQLiteDatabase sqLiteDatabase;
    String tag=getClass().getSimpleName();
    public NotesDB(Context ctx) {
        super(ctx, "Notes.db", null, VERSION);
        // Opening the database here runs onCreate on first install, before any other method is
        // called.
        print();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE NOTES (WORD VARCHAR(255), NOTE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean noteExistsForWord(String word)
    {
        Log.d(tag,"in noteExistsForWord params "+word);
        sqLiteDatabase=getReadableDatabase();
        Cursor c=null;
        try {
            // LIMIT 1 is enough because only existence matters; the return inside the try still
            // runs the finally, so the cursor is closed on both paths.
            c = sqLiteDatabase.rawQuery("SELECT * FROM NOTES" + " WHERE WORD=? "+ "LIMIT 1",new String[]{word});
            c.moveToFirst();
            if (!c.isAfterLast()) {
                Log.d(tag,"exists");
                return true;
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally {
            c.close();
        }
        Log.d(tag,"doesnt exists");
        return false;
    }

    public void addNote(String word,String note)
    {
        Log.d(tag,"in addNote params "+word +" "+note);
        sqLiteDatabase=getWritableDatabase();
        if(noteExistsForWord(word))
        {
            sqLiteDatabase.execSQL("UPDATE NOTES" + " SET NOTE=?" + " WHERE WORD=?", new String[]{note , word});
        }
        else
        {
            sqLiteDatabase.execSQL("INSERT INTO NOTES VALUES(?,?)", new String[]{word,note});
        }
    }
    public String getNote(String word)
    {
        Log.d(tag,"in getNote params "+word);
        // Returned unchanged when no row matches, so callers get this text rather than null for a
        // word without a note.
        String note="No Note Found";
        Cursor c=null;
        sqLiteDatabase=getReadableDatabase();
        try {
            c = sqLiteDatabase.rawQuery("SELECT * FROM NOTES" +
                    " WHERE WORD=?", new String[]{word});
            c.moveToFirst();
            // If several rows share the word, the loop keeps the note from the last row read.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
               note = c.getString(c.getColumnIndex("NOTE"));
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally {
            c.close();
        }
        return note;
    }
    /**
     * Walks every row of NOTES and writes each note to the debug log; because the constructor
     * calls it, it also forces the database open.
     */
    public void print(){
        Log.d(tag,"in print");
        sqLiteDatabase=getReadableDatabase();
        Cursor c = null;
        try {
            c = sqLiteDatabase.rawQuery("SELECT * FROM NOTES", null);
            String note, word;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                note = c.getString(c.getColumnIndex("NOTE"));
                word = c.getString(c.getColumnIndex("WORD"));
                Log.d(tag, note);
                Log.d(tag, "");
                c.moveToNext();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally{
            c.close();
        }


    }
}
