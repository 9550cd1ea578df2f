package gaurav.lookup.backgroundRunner;

import android.content.Context;
import android.os.AsyncTask;

import gaurav.lookup.models.Definition;
import gaurav.lookup.webServices.UrbanDictionaryConsumer;

import java.util.List;

/**
 * Asks Urban Dictionary whether it has a word. The result
 * is true when UrbanDictionaryConsumer returns at least one definition, false otherwise (a failed
 * request included). WordProcessor.searchResult runs it and waits for it with get().
 */
public class UDDataCheck extends AsyncTask<Void, Void, Boolean> {
	private String word;

	// The context is taken as callers pass it; the request does not need it.
	public UDDataCheck(Context ctx, String word) {
		this.word = word;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			List<Definition> definitions = (List<Definition>) new UrbanDictionaryConsumer(word).consumeGsonData();
			return definitions.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
