/*
 * Serializable GPS fix on a trip track. Latitude, longitude, heading, speed and fix time are all
 * Strings, so callers parse them before plotting or comparing.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 行程轨迹上的一个 GPS 点
 */
public class DriverTripDomain2 implements Serializable {

    private String latitude;
    private String longitude;
    private String heading;
    /**
     * Speed as text; no conversion happens here.
     */
    private String gnssSpeedKmph;
    /**
     * Milliseconds follow the seconds with no separator, so a parser pattern must match that
     * layout exactly.
     */
    private String fixtime; // yyyy-MM-dd HH:mm:ssSSS

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getGnssSpeedKmph() {
        return gnssSpeedKmph;
    }

    public void setGnssSpeedKmph(String gnssSpeedKmph) {
        this.gnssSpeedKmph = gnssSpeedKmph;
    }

    public String getFixtime() {
        return fixtime;
    }

    public void setFixtime(String fixtime) {
        this.fixtime = fixtime;
    }
}
