// Stand-in for the totem framework library, written from this app's calls.
package totem.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    private static String baseUrl;

    public static void init(Context context, String url) {
        baseUrl = System.getProperty("server.url", url);
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(baseUrl + path, params, handler);
    }

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(baseUrl + path, params, handler);
    }
}
