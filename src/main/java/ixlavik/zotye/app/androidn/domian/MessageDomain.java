/*
 * Serializable wrapper for a single message text, with one getter and one setter.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MessageDomain implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
