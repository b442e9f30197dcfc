/*
 * Serializable record of one trip: id, start and end times, start and stop addresses, odometer
 * readings, average speed and fuel use, plus a track of DriverTripDomain2 points. Every scalar is
 * a String, so any sum, difference or comparison must parse first. Times in the stated zero-padded
 * pattern still sort correctly as plain text.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
import java.util.List;

/**
 * 一次行程（trips 列表项，trip/{tripId} 时带轨迹点）
 */
public class DriverTripDomain implements Serializable {

    private String tripId;
    private String startTime; // yyyy-MM-dd HH:mm:ss
    private String endTime; // yyyy-MM-dd HH:mm:ss
    private String startAdress;
    private String stopAdress;
    /**
     * Distance is endOdometer minus startOdometer after parsing both: 120500 and 135500 give 15000
     * m, or 15 km.
     */
    private String startOdometer; // 单位米
    private String endOdometer; // 单位米
    /**
     * Text whose unit this class does not fix.
     */
    private String averageSpeed;
    private String averageFuelConsumption;
    /**
     * Null unless setPositionList runs; the setter stores the given list itself, not a copy.
     */
    private List<DriverTripDomain2> positionList;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartAdress() {
        return startAdress;
    }

    public void setStartAdress(String startAdress) {
        this.startAdress = startAdress;
    }

    public String getStopAdress() {
        return stopAdress;
    }

    public void setStopAdress(String stopAdress) {
        this.stopAdress = stopAdress;
    }

    public String getStartOdometer() {
        return startOdometer;
    }

    public void setStartOdometer(String startOdometer) {
        this.startOdometer = startOdometer;
    }

    public String getEndOdometer() {
        return endOdometer;
    }

    public void setEndOdometer(String endOdometer) {
        this.endOdometer = endOdometer;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getAverageFuelConsumption() {
        return averageFuelConsumption;
    }

    public void setAverageFuelConsumption(String averageFuelConsumption) {
        this.averageFuelConsumption = averageFuelConsumption;
    }

    public List<DriverTripDomain2> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<DriverTripDomain2> positionList) {
        this.positionList = positionList;
    }
}
