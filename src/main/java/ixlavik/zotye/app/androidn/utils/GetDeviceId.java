package ixlavik.zotye.app.androidn.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * A device id that stays the same across runs: ANDROID_ID and the build's device fields, hashed.
 */
public class GetDeviceId {

    private Context mContext;

    public GetDeviceId(Context context) {
        mContext = context;
    }

    public String getCombinedId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String buildId = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return Md5Utils.getMD5String(androidId + buildId);
    }
}
