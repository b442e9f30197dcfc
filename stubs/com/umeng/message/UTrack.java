// Stand-in for the Umeng Push SDK (cloud: the push service can't be had): the click and dismiss statistics
// are only written to the log.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        UmLog.d("UTrack", "click: " + msg.title);
    }

    public void trackMsgDismissed(UMessage msg) {
        UmLog.d("UTrack", "dismissed: " + msg.title);
    }
}
