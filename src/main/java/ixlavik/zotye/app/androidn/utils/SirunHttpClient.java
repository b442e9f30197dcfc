package ixlavik.zotye.app.androidn.utils;

import android.content.Context;

import org.apache.http.HttpEntity;

import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpClient;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.http.RequestParams;

/**
 * One shared client, so headers added to it (Authorization) go with every later request.
 * The forms taking a relative path put Urls.WEB_ULR in front; the *Url forms and the entity form take the whole URL.
 */
public class SirunHttpClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(Urls.WEB_ULR + url, handler);
    }

    public static void getUrl(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void post(String url, AsyncHttpResponseHandler handler) {
        client.post(Urls.WEB_ULR + url, handler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(Urls.WEB_ULR + url, params, handler);
    }

    public static void post(Context context, String url, HttpEntity entity, String contentType,
                            AsyncHttpResponseHandler handler) {
        client.post(context, url, entity, contentType, handler);
    }

    public static void postUrl(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }
}
