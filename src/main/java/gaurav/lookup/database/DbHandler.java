/*
 * Reads the bundled dict.db dictionary, which SQLiteAssetHelper copies from the app's assets, and
 * serves exact lookups, prefix suggestions and a stemmed guess. Exact lookups query the entries
 * table by lowercased word. Prefix search needs createFTS5Table to have filled the fts_dict
 * virtual table first. getFTSMatches and getGuessWord both run an FTS prefix match and reorder the
 * hits with getPriorityList by Levenshtein distance to the typed or stemmed word.
 */
package gaurav.lookup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import gaurav.lookup.models.Definition;
import gaurav.lookup.util.Stemmer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class DbHandler extends SQLiteAssetHelper {

	private static final String DB_NAME = "dict.db";
	// database tables
	private static final String TABLE_NAME = "entries";
	private static final String FTS_TABLE_NAME = "fts_dict";
	// database version, increase this when you update the app
	private static final int DATABASE_VERSION = 1;

	Context ctx;
	SQLiteDatabase database;
	ContentValues values;

	public DbHandler(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		ctx = context;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Builds one Definition per matching row; an unknown word yields an empty list, not null.
	 */
	public ArrayList<Definition> getDefinition(String word) {
		ArrayList<Definition> definitionData = new ArrayList<Definition>();
		database = getReadableDatabase();
		word = word.toLowerCase();
		Cursor results = database.rawQuery("SELECT * FROM "
				+ TABLE_NAME + " WHERE " + "word" + "=?",
				new String[] { String.valueOf(word) });
		try {
			if (results.moveToFirst()) {
				Definition definition;
				results.moveToFirst();
				// For each row we create a definition object and set the parameters
				while (!results.isAfterLast()) {
					definition = new Definition();
					definition.setUSAGE(results.getString(results
							.getColumnIndex("usage")));
					definition.setDEFINITIONS(results.getString(results
							.getColumnIndex("definition")));
					definition.setWORD(results.getString(results
							.getColumnIndex("word")));
					definition.setTYPE(results.getString(results
							.getColumnIndex("wordtype")));
					definitionData.add(definition);
					results.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			results.close();
		}
		return definitionData;
	}
	
	/**
	 * Runs the same query as getDefinition but reads only the first row, so the list holds zero or
	 * one element.
	 */
	public ArrayList<Definition> getOneDefinition(String word) {
		ArrayList<Definition> definitionData = new ArrayList<Definition>();
		database = getReadableDatabase();
		word = word.toLowerCase();
		Cursor results = database.rawQuery("SELECT * FROM "
				+ TABLE_NAME + " WHERE " + "word" + "=?",
				new String[] { String.valueOf(word) });
		try {
			if (results.moveToFirst()) {
				Definition definition;
				results.moveToFirst();
				// Only the first row is turned into a definition object
				if (!results.isAfterLast()) {
					definition = new Definition();
					definition.setUSAGE(results.getString(results
							.getColumnIndex("usage")));
					definition.setDEFINITIONS(results.getString(results
							.getColumnIndex("definition")));
					definition.setWORD(results.getString(results
							.getColumnIndex("word")));
					definition.setTYPE(results.getString(results
							.getColumnIndex("wordtype")));
					definitionData.add(definition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			results.close();
		}
		return definitionData;
	}

	public boolean isWordPresent(String word) {
		database = getReadableDatabase();
		word = word.toLowerCase();
		int count = 0;
		// The count query returns a single row, so the loop below reads it exactly once.
		Cursor results = database.rawQuery("SELECT count(*) FROM "
				+ TABLE_NAME + " WHERE " + "word" + "=?",
				new String[] { String.valueOf(word) });
		try {
			if (results.moveToFirst()) {
			
				results.moveToFirst();
				while (!results.isAfterLast()) {
					count = results.getInt(0);
					results.moveToNext();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			results.close();
		}
		
		Log.d("COUNT", "Count ----------->" + count);
		if (count > 0)
			return true;
		else
			return false;

	}

	public void indexDB() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Creating an index that already exists throws; the catch only prints the trace, so
			// repeated calls change nothing.
			db.execSQL("CREATE INDEX words_index ON " + TABLE_NAME
					+ "(" + "word" + ")");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ArrayList<String> getSearchList(String partWord) {
		ArrayList<String> wordSearchList = null;
		try {
			// An empty prefix returns null instead of a list, so callers must handle null.
			if (!"".equals(partWord)) {
				wordSearchList = getFTSMatches(partWord);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return wordSearchList;
	}

	public boolean createFTS5Table(){
		database = getWritableDatabase();
		boolean success = true;
		try {
			// The virtual table is created with fts4; IF NOT EXISTS guards only the creation, so
			// the copy from entries below runs on every call.
			database.execSQL("CREATE VIRTUAL TABLE if not exists " + FTS_TABLE_NAME + " USING fts4 (id ,word)");
			database.execSQL("INSERT INTO "+ FTS_TABLE_NAME +" SELECT rowid,word FROM "
					+ TABLE_NAME);
		} catch(Exception ex)
		{
			ex.printStackTrace();
			// Failure is reported both through the false return and a toast on ctx.
			success = false;
			Toast.makeText(ctx, "ERROR in FTS", Toast.LENGTH_SHORT).show();
		}
		return success;
	}
	
	public ArrayList<String> getFTSMatches(String partWord)
	{
		ArrayList<String> wordSearchList = new ArrayList<String>();
		Cursor results = this.getReadableDatabase()
				.rawQuery("SELECT * FROM " + FTS_TABLE_NAME + " WHERE word match ?", new String[]{partWord + "*"});
		try
		{
			if(results.moveToFirst())
			{
				results.moveToFirst();
				while (!results.isAfterLast()) {
						String wordResult = results.getString(results.getColumnIndex("word"));
						wordSearchList.add(wordResult);
					results.moveToNext();
					}
			}
			
			wordSearchList = getPriorityList(partWord, wordSearchList);
			
		} catch(Exception ex)
		{
			ex.printStackTrace();
		} finally
		{
			results.close();
		}
		
		return wordSearchList ;
	}
	
	// Orders matches by Levenshtein distance; words with an equal distance replace each other
	ArrayList<String> getPriorityList(String baseWord, ArrayList<String> searchList)
	{
		HashMap<Integer, String> leventMap = new HashMap<Integer, String>();
		
		for(String matchWords: searchList)
			leventMap.put(StringUtils.getLevenshteinDistance(baseWord,matchWords),matchWords);
		
		// Sorting the distance keys puts the nearest word first: for base "cat" and hits cats,
		// catch, cattle the keys 1, 2, 3 keep that order, while a later hit "cart", also at
		// distance 1, would replace "cats" in the map.
		ArrayList<Integer> keystobeSorted = new ArrayList<Integer>(leventMap.keySet());
		Collections.sort(keystobeSorted);
		ArrayList<String> op = new ArrayList<String>();
		for(Integer val : keystobeSorted)
			op.add(leventMap.get(val));
		return op;
	}

	public  String getGuessWord(String word)
	{
		Stemmer stemmedWord = new Stemmer();
		stemmedWord.add(word.toCharArray(), word.length());
		// The stemmed text, not the raw word, serves as both the FTS prefix and the base for
		// distance ranking.
		stemmedWord.stem();
		
		String searchWord = stemmedWord.toString();
		ArrayList<String> wordSearchArr = new ArrayList<String>();
		Cursor results = this.getReadableDatabase()
				.rawQuery("SELECT * FROM " + FTS_TABLE_NAME + " WHERE word match ?", new String[]{searchWord + "*"});
		
		try
		{
			if(results.moveToFirst())
			{
				results.moveToFirst();
				while (!results.isAfterLast()) {
						String wordResult = results.getString(results.getColumnIndex("word"));
						wordSearchArr.add(wordResult);
					results.moveToNext();
					}
			}
			wordSearchArr = getPriorityList(searchWord, wordSearchArr);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}finally
		{
			results.close();
		}
		// Falls back to the input word when nothing matched; otherwise returns the match closest
		// to the stem by edit distance.
		String retword = (wordSearchArr.size()>0)?wordSearchArr.get(0):word;
		return retword;
	}
}
