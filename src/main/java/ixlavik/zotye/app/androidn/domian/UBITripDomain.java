/*
 * Serializable summary of one driving trip for display: start and end times and streets, duration,
 * mileage, fuel figures, score, advice, an image URL and two string arrays. All values are stored
 * as supplied, with no parsing and no derived fields.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class UBITripDomain implements Serializable {

    private String startTimes;
    private String driverTime;
    private String endStreet;
    private String endTimes;
    /**
     * Left null until set, so callers must check before iterating; this class does not define the
     * format of its elements.
     */
    private String gpsList[];

    private String imgUrl; // 图片位置

    private String averageFuel; // 平均油耗
    private String averageSpeed; // 平均速度
    private String historyLevel; // 历史评分
    private String driverMileage; // 里程
    /**
     * This class fixes neither the order of the speeding and rapid-acceleration counts nor the
     * array length; both depend on whoever fills it.
     */
    private String[] levelList; // 超速和急加速次数
    private String advice; // 小建议

    /**
     * level and historyLevel are separate strings that this class neither compares nor combines.
     */
    private String level;
    private String startStreet;

    /**
     * Kept apart from averageFuel; neither is computed from the other.
     */
    private String fuel;

    public String getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(String startTimes) {
        this.startTimes = startTimes;
    }

    public String getDriverTime() {
        return driverTime;
    }

    public void setDriverTime(String driverTime) {
        this.driverTime = driverTime;
    }

    public String getEndStreet() {
        return endStreet;
    }

    public void setEndStreet(String endStreet) {
        this.endStreet = endStreet;
    }

    public String getEndTimes() {
        return endTimes;
    }

    public void setEndTimes(String endTimes) {
        this.endTimes = endTimes;
    }

    public String[] getGpsList() {
        return gpsList;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to its elements show through
     * getGpsList; setLevelList behaves the same way.
     */
    public void setGpsList(String[] gpsList) {
        this.gpsList = gpsList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAverageFuel() {
        return averageFuel;
    }

    public void setAverageFuel(String averageFuel) {
        this.averageFuel = averageFuel;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getHistoryLevel() {
        return historyLevel;
    }

    public void setHistoryLevel(String historyLevel) {
        this.historyLevel = historyLevel;
    }

    public String getDriverMileage() {
        return driverMileage;
    }

    public void setDriverMileage(String driverMileage) {
        this.driverMileage = driverMileage;
    }

    public String[] getLevelList() {
        return levelList;
    }

    public void setLevelList(String[] levelList) {
        this.levelList = levelList;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStartStreet() {
        return startStreet;
    }

    public void setStartStreet(String startStreet) {
        this.startStreet = startStreet;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

}
