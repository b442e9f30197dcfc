package ixlavik.zotye.app.androidn.http;

/**
 * Form and multipart parameters: loopj android-async-http 1.4.4 as it is.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
