/*
 * Serializable bean pairing a window-open flag with the timestamp string of that reading.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 车窗状态
 */
public class VehicleStatusWindowsDomain implements Serializable {

    /**
     * A primitive, so a new object reads as closed until the setter runs.
     */
    private boolean windowStatus; // true: 车窗开启
    private String timestamp;

    public boolean getWindowStatus() {
        return windowStatus;
    }

    public void setWindowStatus(boolean windowStatus) {
        this.windowStatus = windowStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
