/*
 * Serializable bean for an app version reply: the numeric version, the download URL, a
 * description, and whether the update may be declined.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 应用版本（user/{uid}/getAppVersion/1 的 srresult）
 */
public class VersionDomain implements Serializable {

    /**
     * An int, so comparing it with an installed version is numeric: 12 is newer than 9.
     */
    private int appVersion;
    private String appurl;
    private String description;
    /**
     * Only exactly 0 lets the user decline; 2 and -1 both mean forced.
     */
    private int isForceRenew; // 0 可取消，其它为强制更新

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsForceRenew() {
        return isForceRenew;
    }

    public void setIsForceRenew(int isForceRenew) {
        this.isForceRenew = isForceRenew;
    }
}
