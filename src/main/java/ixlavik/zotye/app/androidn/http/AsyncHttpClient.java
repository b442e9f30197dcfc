package ixlavik.zotye.app.androidn.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The project's http client: loopj android-async-http 1.4.4. loopj adds the client's headers only when a request
 * runs on its worker thread, so a header set again for the next request (the T600 gateway's request type) went
 * with an earlier one too: here each request takes the headers as they are when it is sent. loopj also runs every
 * request in one shared HttpContext; here each gets its own over it.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    private final Map<String, String> headers = new HashMap<String, String>();

    @Override
    public synchronized void addHeader(String header, String value) {
        headers.put(header, value);
    }

    @Override
    protected synchronized RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
            HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            uriRequest.setHeader(header.getKey(), header.getValue());
        }
        // Each request runs in its own context over the client's: HttpClient writes the request's connection into
        // the context, and requests running at once must not read each other's (a released one fails the request).
        return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler,
                context);
    }
}
