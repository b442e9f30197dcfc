/*
 * Serializable bean holding a heater on/off status and the time of that reading, both kept as
 * strings.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 空调状态
 */
public class VehicleStatusHeaterDomain implements Serializable {

    /**
     * Stored exactly as received; the setter does not convert one form into another.
     */
    private String status; // "true"/"1" 开启，"false"/"0" 关闭
    private String timestamp;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
