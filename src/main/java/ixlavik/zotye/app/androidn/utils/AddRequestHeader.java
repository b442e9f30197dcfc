/*
 * Adds the saved token id as the "Authorization" header on the given HTTP client. Nothing is added
 * when no token is stored.
 */
package ixlavik.zotye.app.androidn.utils;

import android.content.Context;
import android.text.TextUtils;

import ixlavik.zotye.app.androidn.http.AsyncHttpClient;

/**
 * 添加请求头信息
 */
public class AddRequestHeader {
    public static synchronized void addHeader(AsyncHttpClient httpClient, Context context) {
        // The empty default from PrefHelper means "not logged in", so the header is skipped.
        if (!TextUtils.isEmpty(PrefHelper.getTokenId(context))) {
            String tokenId = PrefHelper.getTokenId(context);
            httpClient.addHeader("Authorization", tokenId);
        }
    }
}
