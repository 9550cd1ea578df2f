/*
 * Holds the Urban Dictionary endpoint prefix, JSON field names, the encoding name, and status 200
 * used as the success check.
 */
package gaurav.lookup.webServices;

public class WebServicesConstants {
    public final static String URBAN_DICTIONARY_LIST = "list";
    public final static String URBAN_DICTIONARY_TAGS = "tags";
    public static String URL_URBAN_DICTIONARY =
            "https://api.urbandictionary.com/v0/define?term=";
    public static String UTF8 = "UTF-8";

    public static int HTTP_SUCCESS = 200;
}
