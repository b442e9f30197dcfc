package ixlavik.zotye.app.androidn.http;

import java.util.HashSet;
import java.util.Set;

/**
 * Callers override onSuccess(int, Header[], String) and onFailure(Throwable, String) of loopj 1.4.4.
 * loopj 1.4.4 hands a reply to the main thread through a handler that holds this object only weakly, so a
 * reply was dropped when nothing else held it: each one is held here until its request has finished.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    private static final Set<AsyncHttpResponseHandler> PENDING = new HashSet<AsyncHttpResponseHandler>();

    public AsyncHttpResponseHandler() {
        synchronized (PENDING) {
            PENDING.add(this);
        }
    }

    @Override
    public void onFinish() {
        synchronized (PENDING) {
            PENDING.remove(this);
        }
    }
}
