/*
 * Keeps a local SQLite cache that maps a lowercased search phrase to a serialized blob.
 * insertCacheItem checks doesCacheExists before inserting, so an existing entry is never
 * overwritten, and getCacheItem returns the stored bytes or null. All three methods lowercase the
 * phrase, so lookups ignore case.
 */
package gaurav.lookup.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class CacheDB extends SQLiteOpenHelper{

	private static final String DB_NAME = "cache.db";
	//database tables
	private static final String TABLE_NAME = "WEB_CACHE";
	//database version, increase this when you update the app
	private static final int DATABASE_VERSION = 1;
	
	Context ctx;
	SQLiteDatabase database;
	
	public CacheDB(Context context)
    {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The phrase is the primary key, so each phrase has at most one row, and the blob column
		// rejects null.
		db.execSQL("CREATE TABLE "+ TABLE_NAME + " (" +
				"WB_SEARCH_PHRASE " + "VARCHAR(255) PRIMARY KEY " + "," +
				"WB_SERIALIZED_OBJECT " + "BLOB NOT NULL" + ")" 
				);
		
		db.execSQL("CREATE INDEX INDX_WB_SEARCH_PHRASE ON WEB_CACHE(WB_SEARCH_PHRASE)");
		
	}
	
	// Returns true when the phrase is already cached or was inserted successfully
	public boolean insertCacheItem(byte[] data,String searchPhrase)
    {    
    	boolean isNewData = true;
    	database = this.getWritableDatabase();
    	if(!doesCacheExists(searchPhrase)){
	    	// Reset so that a failed insert reports false; it becomes true again only after
	    	// executeInsert returns.
	    	isNewData = false;
	    	SQLiteStatement stmnt = database.compileStatement(
	    			"INSERT INTO WEB_CACHE VALUES (?,?)");
	    	try
	    	{
	    	stmnt.bindString(1,searchPhrase.toLowerCase());
	    	stmnt.bindBlob(2,data);
	    	
	    	stmnt.executeInsert();
	    	isNewData = true;
	    	}
	    	catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
	    	finally
	    	{
	    		stmnt.close();
	    	}
    	}
    	return isNewData;
    }
	
	public byte[] getCacheItem(String searchphrase){
		Cursor results = null;
		byte[] definitions = null;
		database = this.getReadableDatabase();
		try{
		 results = database.rawQuery("SELECT * FROM WEB_CACHE WHERE WB_SEARCH_PHRASE=? ",
		new String[] { String.valueOf(searchphrase.toLowerCase())});
		
		results.moveToFirst();
		while(!results.isAfterLast()) 
	       {
			// Column 1 is WB_SERIALIZED_OBJECT in the declared column order; with at most one row
			// per phrase, the loop yields that row's blob or leaves null.
			definitions = results.getBlob(1);
			results.moveToNext();
	       } 
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			results.close();
		}
		return definitions;
	}
	
	public boolean doesCacheExists(String searchPhrase){
		Cursor results = null;
		int count = 0;
		database = this.getReadableDatabase();
		try {
			results = database.rawQuery("SELECT COUNT(*) AS COUNT FROM WEB_CACHE WHERE WB_SEARCH_PHRASE=? ",
			new String[] { String.valueOf(searchPhrase.toLowerCase())});
			results.moveToFirst();
			while(!results.isAfterLast()) 
		       {
				// COUNT(*) always returns exactly one row, and the primary key keeps the value at
				// 0 or 1.
				count = results.getInt(0);
				if(count > 0){
					return true;
					}
				else
					results.moveToNext();
			       } 
				return false;
			}
			 catch (Exception ex) {
			ex.printStackTrace();
			} finally {
			results.close();
			}
		return false;
	}
   
}
