/*
 * Serializable position sample: latitude and longitude as doubles, speed as an int and the time as
 * text, with plain getters and setters.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆位置（vehicles/{uid}/{vin}/position 的 srresult），WGS-84 坐标
 */
public class CarPositionDomain implements Serializable {

    /**
     * Unset coordinates read 0.0, which looks the same as a real zero here.
     */
    private double latitude;
    private double longitude;
    private int speed; // km/h
    private String timestamp;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
