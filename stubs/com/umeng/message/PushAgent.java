// Stand-in for the Umeng Push SDK (cloud: the push service can't be had): register() answers with a device
// token made on the device (a random UUID kept in SharedPreferences); aliases are kept there too, per type.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private Class<? extends UmengMessageService> mPushIntentServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        // one agent per application: a new application (a new process) gets its own
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = mPrefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        mPushIntentServiceClass = clazz;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        Set<String> aliases = new HashSet<String>(mPrefs.getStringSet("alias_" + type, new HashSet<String>()));
        aliases.add(alias);
        saveAliases(type, aliases, callBack);
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        Set<String> aliases = new HashSet<String>();
        aliases.add(alias);
        saveAliases(type, aliases, callBack);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        Set<String> aliases = new HashSet<String>(mPrefs.getStringSet("alias_" + type, new HashSet<String>()));
        aliases.remove(alias);
        saveAliases(type, aliases, callBack);
    }

    private void saveAliases(String type, Set<String> aliases, UTrack.ICallBack callBack) {
        mPrefs.edit().putStringSet("alias_" + type, aliases).apply();
        callBack.onMessage(true, "alias " + type + "=" + aliases);
    }
}
