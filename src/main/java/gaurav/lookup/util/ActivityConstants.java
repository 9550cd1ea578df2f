/*
 * String keys, one used as the word extra in intents, and a limit of 100.
 */
package gaurav.lookup.util;

public class ActivityConstants {
    public static final String INTENT_RESPONSE = "INTENT_RESPONSE";
    public static final String WORD = "word";
    public static final int HISTORY_STARRED_MAX_LIMIT = 100;
}
