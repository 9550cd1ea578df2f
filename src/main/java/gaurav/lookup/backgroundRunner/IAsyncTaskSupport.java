/*
 * Callback contract for the background lookups: the constants select the receiving screen, and the
 * setters accept Urban Dictionary and translated definition lists.
 */
package gaurav.lookup.backgroundRunner;

import gaurav.lookup.models.Definition;

import java.util.ArrayList;
import java.util.List;

public interface IAsyncTaskSupport {
	final String WORDS= "WORDS", POP_UP_WORD = "POP_UP_WORD", GESTURE_WIDGET = "GESTURE_WIDGET";
	void setUrbanDictionaryData(ArrayList<Definition> definitions);
	void setTranslateAsyncData(List<Definition> definitions);
}
