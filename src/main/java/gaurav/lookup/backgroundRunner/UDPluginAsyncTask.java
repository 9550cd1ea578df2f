/*
 * Fetches Urban Dictionary definitions for one word off the UI thread and hands them back to the
 * screen that started the task. onPreExecute shows a progress dialog, and doInBackground queries
 * UrbanDictionaryConsumer with params[0]. onPostExecute casts the stored Context to PopupWord,
 * Word or Gesturewidget according to the class-name string, calls its setUrbanDictionaryData and
 * then dismisses the dialog. The Context therefore has to be an instance of the class that the
 * name selects.
 */
package gaurav.lookup.backgroundRunner;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import gaurav.lookup.Gesturewidget;
import gaurav.lookup.PopupWord;
import gaurav.lookup.Word;
import gaurav.lookup.models.Definition;
import gaurav.lookup.webServices.UrbanDictionaryConsumer;

import java.util.ArrayList;
import java.util.List;

public class UDPluginAsyncTask extends AsyncTask<String, Integer, ArrayList<Definition>> {
	ProgressDialog progressDialog;
	private Context ctx; 
	private String word;
	private String word_class;
	private List<Definition> definitionList;
	static final String PRE_EXECUTE_MSG = "Getting data from Urban Dictionary" ;
	static final String WAIT = "Beep Boop Beep...";
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public List<Definition> getDefinitionList() {
		return definitionList;
	}
	public void setDefinitionList(List<Definition> definitionList) {
		this.definitionList = definitionList;
	}
	public Context getCtx() {
		return ctx;
	}
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	
	
	/**
	 * className is matched against the IAsyncTaskSupport constant values, and the dialog is built
	 * here from ctx so that onPreExecute can show it.
	 */
	public UDPluginAsyncTask(Context ctx, String word, List<Definition> definitionList,String className) {
		setCtx(ctx); 
		setWord(word);
		setDefinitionList(definitionList);
		this.word_class = className;
		progressDialog = new ProgressDialog(ctx);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(PRE_EXECUTE_MSG);
		progressDialog.show();
	}
	
	@Override
	protected void onPostExecute(ArrayList<Definition> definitions) {
		
		// An unmatched class name skips the callback, but the dialog is still dismissed below.
		switch(word_class)
		{
			case "POP_UP_WORD":
				PopupWord popupWord = (PopupWord)ctx;
				popupWord.setUrbanDictionaryData(definitions);
				break;
			case "WORDS":
				Word wordObj = (Word)ctx;
				wordObj.setUrbanDictionaryData(definitions);
				break;
			case "GESTURE_WIDGET":
				Gesturewidget gestureWidget = (Gesturewidget)ctx;
				gestureWidget.setUrbanDictionaryData(definitions);
				break;
		}
		
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled(ArrayList<Definition> definitions) {
		super.onCancelled(definitions);
		// Runs for a cancelled task, which then gets no onPostExecute callback.
		Toast.makeText(ctx, "Fetching data from Urban Dictionary failed.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected ArrayList<Definition> doInBackground(String... params) {
		// Stays null when the consumer throws, so the receiving screen's setter is then called
		// with null rather than an empty list.
		ArrayList<Definition> return_value = null;
		String word = params[0];
		
			try {
				UrbanDictionaryConsumer ud_consumer = new UrbanDictionaryConsumer(word);
				// The cast needs consumeGsonData to return an ArrayList at runtime; any other list
				// type throws ClassCastException, and the catch turns that into a null result.
				return_value = (ArrayList<Definition>) ud_consumer.consumeGsonData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return return_value;
	}
	
	
}
