/*
 * Maps full part-of-speech names to short labels, so "adjective" becomes "adj.". Unlisted names
 * come back unchanged, and a null argument throws NullPointerException in the string switch.
 */
package gaurav.lookup.util;

public class LanguageProcessor {

    public static String getShortWordType(String word_type){
        switch (word_type){
            case "noun": word_type = "noun";
                break;
            case "adjective": word_type = "adj.";
                break;
            case "adverb": word_type = "adv.";
                break;
            case "verb": word_type = "verb";
                break;
            case "adjective satellite": word_type = "sat.";
                break;
            default: {break;}
        }
        return word_type;
    }
}
