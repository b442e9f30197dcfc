/*
 * Holds one service entry: a name, a numeric code, a selection flag, a status and a timestamp kept
 * as text. It is Serializable, and its getters and setters simply read and replace each field.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class VehicleServiceDomain implements Serializable{

    private String serviceConfigName;
    /**
     * int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int serviceSelected;

    /**
     * Kept as a double, so turning it into text with String.valueOf gives a trailing fraction,
     * e.g. 12 becomes "12.0".
     */
    private double serviceConfigCode;
    private int serviceStatus;
    /**
     * Text only; not parsed or checked as a date or time here.
     */
    private String serviceTimestamp;

    public String getServiceConfigName() {
        return serviceConfigName;
    }

    public void setServiceConfigName(String serviceConfigName) {
        this.serviceConfigName = serviceConfigName;
    }

    public int getServiceSelected() {
        return serviceSelected;
    }

    public void setServiceSelected(int serviceSelected) {
        this.serviceSelected = serviceSelected;
    }

    public double getServiceConfigCode() {
        return serviceConfigCode;
    }

    public void setServiceConfigCode(double serviceConfigCode) {
        this.serviceConfigCode = serviceConfigCode;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getServiceTimestamp() {
        return serviceTimestamp;
    }

    public void setServiceTimestamp(String serviceTimestamp) {
        this.serviceTimestamp = serviceTimestamp;
    }
}
