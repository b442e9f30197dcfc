/*
 * Serializable holder for one set of driving statistics, with every field kept as a String exactly
 * as supplied and only plain getters and setters, doing no conversion or validation.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class DrivingDomain implements Serializable {

    /**
     * Units are not fixed by this class; any unit text or number formatting stays inside the
     * string as delivered.
     */
    private String driverMileage;// 行驶里程
    /**
     * Counts are strings too, so summing or comparing them needs parsing first, and a non-numeric
     * value fails only at that later point.
     */
    private String rapidAcceleration;// 急加速次数
    private String sharpTurn;// 急转弯次数
    private String drivingSpeedingNo;// 超速行驶次数
    private String drivingAtNight;// 夜间开车次数
    private String fatigueDriving;// 疲劳驾驶次数
    /**
     * Like every field here, null until its setter runs; string concatenation of an unset field
     * yields the text null.
     */
    private String driverTime;// 驾驶时间
    private String averageSpeed;// 平均速度
    private String averageFuel;// 平均油耗
    private String drivingPeak;// 最高车速
    private String idlingTime;// 怠速时间
    private String rapidBrake;// 急刹车次数

    /**
     * Getters return the stored reference unchanged, with no trimming, defaulting or formatting.
     */
    public String getDriverMileage() {
        return driverMileage;
    }

    public void setDriverMileage(String driverMileage) {
        this.driverMileage = driverMileage;
    }

    public String getRapidAcceleration() {
        return rapidAcceleration;
    }

    public void setRapidAcceleration(String rapidAcceleration) {
        this.rapidAcceleration = rapidAcceleration;
    }

    public String getSharpTurn() {
        return sharpTurn;
    }

    public void setSharpTurn(String sharpTurn) {
        this.sharpTurn = sharpTurn;
    }

    public String getDrivingSpeedingNo() {
        return drivingSpeedingNo;
    }

    public void setDrivingSpeedingNo(String drivingSpeedingNo) {
        this.drivingSpeedingNo = drivingSpeedingNo;
    }

    public String getDrivingAtNight() {
        return drivingAtNight;
    }

    public void setDrivingAtNight(String drivingAtNight) {
        this.drivingAtNight = drivingAtNight;
    }

    public String getFatigueDriving() {
        return fatigueDriving;
    }

    public void setFatigueDriving(String fatigueDriving) {
        this.fatigueDriving = fatigueDriving;
    }

    public String getDriverTime() {
        return driverTime;
    }

    public void setDriverTime(String driverTime) {
        this.driverTime = driverTime;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getAverageFuel() {
        return averageFuel;
    }

    public void setAverageFuel(String averageFuel) {
        this.averageFuel = averageFuel;
    }

    public String getDrivingPeak() {
        return drivingPeak;
    }

    public void setDrivingPeak(String drivingPeak) {
        this.drivingPeak = drivingPeak;
    }

    public String getIdlingTime() {
        return idlingTime;
    }

    public void setIdlingTime(String idlingTime) {
        this.idlingTime = idlingTime;
    }

    public String getRapidBrake() {
        return rapidBrake;
    }

    public void setRapidBrake(String rapidBrake) {
        this.rapidBrake = rapidBrake;
    }
}
