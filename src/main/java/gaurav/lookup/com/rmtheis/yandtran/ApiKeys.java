package gaurav.lookup.com.rmtheis.yandtran;

/**
 * Insert your API key here.
 */

public class ApiKeys {

	/**
	 * Passed to Translate.setKey at the start of each translation task.
	 */
	public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";

}
