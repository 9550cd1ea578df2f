/*
 * Translates a list of English definitions into the language stored under the "langTrans"
 * preference through the Yandex Translate wrapper, then hands the list to the screen named by
 * className. doInBackground translates the head word once, then each definition's text and usage,
 * publishing a percentage after every entry that onProgressUpdate writes into the dialog message.
 * onPostExecute dispatches to PopupWord, Word or Gesturewidget using the same constant strings as
 * UDPluginAsyncTask, then dismisses the dialog.
 */
package gaurav.lookup.backgroundRunner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import gaurav.lookup.Gesturewidget;
import gaurav.lookup.PopupWord;
import gaurav.lookup.Word;
import gaurav.lookup.com.rmtheis.yandtran.ApiKeys;
import gaurav.lookup.com.rmtheis.yandtran.language.Language;
import gaurav.lookup.com.rmtheis.yandtran.translate.Translate;
import gaurav.lookup.models.Definition;
import gaurav.lookup.util.SettingsProperties;

import java.util.List;

public class YandexTranslateAsyncTask extends AsyncTask<List<Definition>, Integer, List<Definition>> {
	public ProgressDialog progressDialog;
	private Context ctx;
	private String className;
	private String TAG ="YandexTranslateAsyncTask";
	
	public YandexTranslateAsyncTask(Context ctx, String className) {
		this.className = className;
		this.ctx = ctx;
		progressDialog = new ProgressDialog(ctx);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("Translating");
		progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(List<Definition> definitions) {
		super.onPostExecute(definitions);
		switch(className)
		{
			case "POP_UP_WORD":
				PopupWord popupWord = (PopupWord)ctx;
				popupWord.setTranslateAsyncData(definitions);
				break;
			case "WORDS":
				Word wordObj = (Word)ctx;
				wordObj.setTranslateAsyncData(definitions);
				break;
			case "GESTURE_WIDGET":
				Gesturewidget gestureWidget = (Gesturewidget)ctx;
				gestureWidget.setTranslateAsyncData(definitions);
				break;

		}
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progressDialog.setMessage(values[0]+"% translated");
	}
	
	@Override
	protected void onCancelled(List<Definition> definitions) {
		super.onCancelled(definitions);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected List<Definition> doInBackground(List<Definition>... params) {
		Log.d(TAG,"in doInBackground");
		SharedPreferences prefs = SettingsProperties.getPrefrences(ctx);
		// The stored value must be a Language enum constant name because Language.valueOf converts
		// it; a null or unknown name makes each translate call throw inside its try, leaving the
		// text in English.
		String selectedLanguage = prefs.getString("langTrans", null);
		List<Definition> definitions = params[0];
		Translate.setKey(ApiKeys.YANDEX_API_KEY);
		// The first definition supplies the word, so the list must not be empty; the translated
		// word, or the original one if translation failed, is then copied onto every definition.
		String word = definitions.get(0).getWORD();
		try {
			word = Translate.execute(word,Language.ENGLISH,Language.valueOf(selectedLanguage));
		} catch (Exception e1) {
			Log.d(TAG,"Exception in translating word",e1);
		}
		float cnt = 0;
		float size = definitions.size();
		for(Definition d : definitions){
			try {
				d.setWORD(word);
				String definition = d.getDEFINITIONS();
				// If this call throws, the usage call for this entry is skipped too, leaving both
				// untranslated while WORD has already been replaced.
				definition = Translate.execute(definition,
						Language.ENGLISH,Language.valueOf(selectedLanguage));
				d.setDEFINITIONS(definition);
				if(d.getUSAGE()!=null){
					String usage = d.getUSAGE();
					usage = Translate.execute(usage,
							Language.ENGLISH,Language.valueOf(selectedLanguage));
					d.setUSAGE(usage);
				}
			} catch (Exception e) {
				Log.d(TAG,"Exception in translating definitions",e);
			}
			cnt += 1;
			// Float division gives the running share; with three definitions the published values
			// are 33, 67 and 100.
			int progress = Math.round((cnt/size)*100);
			publishProgress(progress);
		}
		// The definitions are changed in place, so the returned list is the same one passed in.
		return definitions;
	}
}
