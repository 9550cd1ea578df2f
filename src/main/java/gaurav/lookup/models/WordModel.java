package gaurav.lookup.models;

import java.util.ArrayList;

/**
 * A word and its definitions, one row of the History and
 * Search lists.
 */
public class WordModel {

    private String word;
    private ArrayList<Definition> definitions;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public ArrayList<Definition> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(ArrayList<Definition> definitions) {
        this.definitions = definitions;
    }
}
