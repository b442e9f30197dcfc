package ixlavik.zotye.app.androidn.http;

/**
 * Callers override onSuccess(int, Header[], String) and onFailure(Throwable, String) of loopj 1.4.4.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
