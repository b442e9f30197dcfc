package ixlavik.zotye.app.androidn.http;

/**
 * The project's http client: loopj android-async-http 1.4.4 as it is.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
