/*
 * Writes error-level logs under one fixed tag, only while DavidConstant.SHOW_NORMAL_LOG is true.
 */
package ixlavik.zotye.app.androidn.log;

import android.util.Log;

public class DLog {

    private static final String TAG = "DLog";

    public static void e(String msg) {
        if (DavidConstant.SHOW_NORMAL_LOG) {
            Log.e(TAG, msg);
        }
    }
}
