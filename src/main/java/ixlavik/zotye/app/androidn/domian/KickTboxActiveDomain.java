/*
 * Serializable snapshot of an activation state: whether it is active, when it last activated and
 * how long activation lasts.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class KickTboxActiveDomain implements Serializable {

    /**
     * Both time values are raw strings with no parsing here, and isActived is false until set.
     */
    private String lastActiveTime; // 最后激活时间
    private boolean isActived; // 是否激活
    private String timeoutPeriod; // 激活时长

    public String getTimeoutPeriod() {
        return timeoutPeriod;
    }

    public void setTimeoutPeriod(String timeoutPeriod) {
        this.timeoutPeriod = timeoutPeriod;
    }

    public String getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public boolean isActived() {
        return isActived;
    }

    public void setIsActived(boolean isActived) {
        this.isActived = isActived;
    }

}
