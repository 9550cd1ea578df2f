/*
 * Opens an HTTP connection for a URL given at construction, lets callers add request headers, then
 * reads the response body as UTF-8 JSON and maps it with Gson onto a caller-supplied class.
 * Subclasses keep the connection set in the constructor, implement consumeGsonData to fetch and
 * convert, and call closeConnection afterward. A null URL leaves the connection null, and
 * getResponse then returns null.
 */
package gaurav.lookup.webServices;

import android.net.http.HttpResponseCache;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRestWebService {
    static String LOG_TAG = AbstractRestWebService.class.getCanonicalName();
    HttpURLConnection httpURLConnection = null;
    HttpResponseCache responseCache = null;

    public HttpURLConnection getHttpURLConnection() {
        return httpURLConnection;
    }

    public void setHttpURLConnection(HttpURLConnection httpURLConnection) {
        this.httpURLConnection = httpURLConnection;
    }

    /**
     * A null URL skips opening, so getHttpURLConnection returns null afterward; openConnection
     * itself does not yet contact the server.
     */
    AbstractRestWebService(String Url) throws IOException {

        if (null != Url) {
            setHttpURLConnection(getHttpConnection(Url));
        }
    }

    private HttpURLConnection getHttpConnection(String url) throws MalformedURLException, IOException {
        if (null == url) {
            return null;
        }
        URL urlObject = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urlObject.openConnection();
        return urlConnection;
    }

    /**
     * Copies each map entry as a header onto the given connection and returns that same
     * connection; an empty map or null connection returns null with no headers set. Headers must
     * be set before getResponse, because reading the response code sends the request.
     */
    public HttpURLConnection setRequestProperty(HashMap<String, String> hmap, HttpURLConnection httpURLConnection) {

        if (hmap.size() == 0 || httpURLConnection == null) {
            return null;
        } else {
            for (Map.Entry<String, String> entry : hmap.entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return httpURLConnection;
    }

    /**
     * Any status other than HTTP_SUCCESS, or a null connection, yields null rather than an
     * exception, while I/O and Gson errors propagate to the caller.
     */
    public Object getResponse(HttpURLConnection httpURLConnection, Class className) throws IOException {

        Object outObject = null;
        if (null != httpURLConnection && httpURLConnection.getResponseCode() == WebServicesConstants.HTTP_SUCCESS) {
            InputStream is = httpURLConnection.getInputStream();
            final InputStreamReader inputStreamReader = new InputStreamReader(is, WebServicesConstants.UTF8);
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            outObject = gson.fromJson(inputStreamReader, className);
        }
        return outObject;
    }

    public abstract Object consumeGsonData();

    /**
     * Returns true only when a non-null connection was disconnected without throwing; a failure is
     * logged, not rethrown.
     */
    public boolean closeConnection(HttpURLConnection httpURLConnection) {
        boolean ret = false;
        if (null != httpURLConnection) {
            try {
                httpURLConnection.disconnect();
                ret = true;
            } catch (Exception IOex) {
                Log.d(LOG_TAG, "Error closing connection", IOex);
            }
        }
        return ret;
    }
}
