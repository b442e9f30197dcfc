/*
 * Holds one alert: an active flag, its text data and a time string.
 */
package ixlavik.zotye.app.androidn.domian;

/**
 * Unlike its neighbours, this class does not implement Serializable.
 */
public class VehicleStatusAlertsDomain {

    /**
     * Defaults to false until set; the getter uses the is- prefix that the JavaBeans convention
     * gives boolean properties.
     */
    private boolean alertActive;
    private String alertData;
    private String time;

    public boolean isAlertActive() {
        return alertActive;
    }

    public void setAlertActive(boolean alertActive) {
        this.alertActive = alertActive;
    }

    public String getAlertData() {
        return alertData;
    }

    public void setAlertData(String alertData) {
        this.alertData = alertData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
