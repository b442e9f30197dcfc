// Stand-in for the Umeng Push SDK (cloud: the push service can't be had): a push message read from its
// JSON; title, text and custom sit in the "body" object (or at the top level when there is none).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
