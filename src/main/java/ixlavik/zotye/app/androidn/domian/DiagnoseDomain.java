/*
 * Serializable diagnosis item pairing a description with an int state code and an int icon
 * resource id.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆诊断项
 */
public class DiagnoseDomain implements Serializable {

    private String description;
    /**
     * An unset state is 0, which the listed codes treat as green.
     */
    private int state; // 0 绿，1 红，2 黄，3 蓝
    private int imageId; // 图标资源 id

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
