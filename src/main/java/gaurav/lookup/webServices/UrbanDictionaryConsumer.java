/*
 * Looks up a term on Urban Dictionary: the constructor URL-encodes the word onto the define
 * endpoint, getUDModel fetches and parses the JSON into a model and then disconnects, and
 * consumeGsonData turns each listed entry into a Definition tagged "UD" carrying the looked-up
 * word.
 */
package gaurav.lookup.webServices;

import android.util.Log;

import gaurav.lookup.models.Definition;
import gaurav.lookup.models.UDDefListModel;
import gaurav.lookup.models.UrbanDictionaryModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UrbanDictionaryConsumer extends AbstractRestWebService {

    String LOG_TAG = UrbanDictionaryConsumer.class.getCanonicalName();
    private String word;

    /**
     * String.valueOf turns a null word into the text "null", so the encoder never receives null.
     */
    public UrbanDictionaryConsumer(String word) throws IOException {
        // the term is encoded so that spaces and '&' cannot break the query
        super(WebServicesConstants.URL_URBAN_DICTIONARY + URLEncoder.encode(String.valueOf(word), WebServicesConstants.UTF8));
        setWord(word);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public Object consumeGsonData() {

        UrbanDictionaryModel obj = getUDModel();
        List<Definition> definitions = new ArrayList<Definition>();
        if (obj == null) {
            return definitions;
        }
        List<UDDefListModel> uddList = Arrays.asList(obj.getList());
        List<String> uddTags = Arrays.asList(obj.getTags());
        Definition def = null;
        for (UDDefListModel definition : uddList) {
            def = new Definition();
            def.setDEFINITIONS(definition.getDefinition());
            def.setTYPE("UD");
            // A separator '|' is appended to the example, so "foo bar" is stored as "foo bar|".
            def.setUSAGE(definition.getExample() + '|');
            def.setWORD(word);
            definitions.add(def);
        }
        return definitions;
    }

    /**
     * Returns null when there is no connection, a non-200 status, or a parse or I/O error; the
     * finally block disconnects after every attempt, successful or not.
     */
    public UrbanDictionaryModel getUDModel() {

        UrbanDictionaryModel root = null;
        if (getHttpURLConnection() == null) {
            return null;
        }

        try {
            root = (UrbanDictionaryModel) getResponse(getHttpURLConnection(), UrbanDictionaryModel.class);
        } catch (Exception ex) {
            Log.d(LOG_TAG, "Error in parsing json via gson", ex);
        } finally {

            closeConnection(getHttpURLConnection());
        }

        return root;
    }
}
