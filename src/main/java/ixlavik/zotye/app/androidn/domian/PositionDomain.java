/*
 * Serializable latitude/longitude pair stored as doubles and used as one fence point; unset values
 * read 0.0.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 电子围栏的一个坐标点
 */
public class PositionDomain implements Serializable {

    /**
     * A plain double, with no range check on either axis.
     */
    private double latitude;
    private double longitude;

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
}
