package gaurav.lookup.com.rmtheis.yandtran.translate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gaurav.lookup.com.rmtheis.yandtran.language.Language;
import gaurav.lookup.webServices.WebServicesConstants;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates one text through the Yandex Translate JSON
 * API (v1.5 translate call: key, lang as "from-to" codes, text; the reply's text array holds the
 * translation). API_URL can be pointed at a stand-in server.
 */
public class Translate {

	public static String API_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";
	private static String key;

	public static void setKey(String pKey) {
		key = pKey;
	}

	/**
	 * Throws on a network error or any status other than 200.
	 */
	public static String execute(String text, Language from, Language to) throws Exception {
		String params = "key=" + URLEncoder.encode(key, WebServicesConstants.UTF8)
				+ "&lang=" + from + "-" + to
				+ "&text=" + URLEncoder.encode(text, WebServicesConstants.UTF8);
		HttpURLConnection connection = (HttpURLConnection) new URL(API_URL).openConnection();
		try {
			// POST, so that long definitions do not lengthen the URL.
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes(WebServicesConstants.UTF8));
			out.close();
			if (connection.getResponseCode() != WebServicesConstants.HTTP_SUCCESS) {
				throw new Exception("Translation failed with HTTP " + connection.getResponseCode());
			}
			JsonObject reply = new Gson().fromJson(
					new InputStreamReader(connection.getInputStream(), WebServicesConstants.UTF8), JsonObject.class);
			return reply.getAsJsonArray("text").get(0).getAsString();
		} finally {
			connection.disconnect();
		}
	}
}
