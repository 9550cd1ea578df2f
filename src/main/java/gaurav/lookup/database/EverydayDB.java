/*
 * Picks a word of the day from the bundled barrons.db and keeps that choice for the rest of the
 * calendar day. getTodaysWord compares today's yyyy-MM-dd date with the one saved in the
 * "lookup_pref" preferences. On a new day it stores the date and a fresh random row id. In either
 * case it loads that row through getDefinition.
 */
package gaurav.lookup.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import gaurav.lookup.models.Definition;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class EverydayDB extends SQLiteAssetHelper {
	private static final String DB_NAME = "barrons.db";
	// database tables
	private static final String TABLE_NAME = "words";
	// database version, increase this when you update the app
	private static final int DATABASE_VERSION = 1;

	Context ctx;
	SQLiteDatabase database;
	ContentValues values;

	public EverydayDB(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}


    /**
     * Looks up by rowid, which is unique, so at most one row is read; the method returns null when
     * the id matches nothing and fills only the def and word fields.
     */
    public Definition getDefinition(String id)
    {
        Definition definition=null;
        Log.d("EDB-id",id);
        database = getReadableDatabase();

        Cursor results = database.rawQuery("SELECT * FROM "
                + TABLE_NAME + " WHERE " + "rowid" + "=?",
                new String[] { String.valueOf(id) });
        try {
            if (results.moveToFirst()) {

                results.moveToFirst();
                // For each row we create a definition object and set the parameters

                while (!results.isAfterLast()) {
                    definition = new Definition();
                    definition.setDEFINITIONS(results.getString(results
                            .getColumnIndex("def")));
                    definition.setWORD(results.getString(results
                            .getColumnIndex("word")));

                    results.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            results.close();

        }
        return definition;
    }


    public Definition getTodaysWord()
    {
        int ID=0;
        String dt="";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date current = new Date();

        SharedPreferences pref = ctx.getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);
        // Defaults to id 2 when nothing is stored yet.
        ID = pref.getInt("id",2);
        // The default string can never equal a yyyy-MM-dd formatted date, so the first call always
        // takes the new-day branch.
        dt= pref.getString("date","1-1-0000");

        try {
            sdf.parse(dt);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }



        if (sdf.format(current).equals(dt))
        {
            //do nothing
        }
        else
        {
            // A new day picks a new random word
            pref.edit().putString("date",sdf.format(current)).apply();
            Random rand = new Random();

            // nextInt(1163) returns 0 to 1162, so the stored id ranges from 2 to 1164 inclusive.
            ID = rand.nextInt(1163) + 2;
            pref.edit().putInt("id",ID).apply();
        }

        return getDefinition(String.valueOf(ID));
    }
}
