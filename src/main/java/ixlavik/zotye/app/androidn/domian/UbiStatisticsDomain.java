/*
 * Holds one set of driving statistics as plain text, with one private field per figure and a
 * getter and setter that store and return it unchanged. No value is parsed, checked or derived
 * here, so any unit, format or number conversion is up to the code that fills or reads the object.
 * Every field is a String that stays null until its setter is called, and Serializable lets the
 * whole object go through default Java serialization with every field written.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 *  车联网 统计
 */

public class UbiStatisticsDomain implements Serializable{

    /**
     * Kept as text exactly as set, so any ranking or comparison of levels has to be done by the
     * caller.
     */
    private String monthLevel;

    /**
     * dayAvgMileage and dayAvgTime are stored on their own; nothing here computes them from
     * monthMileage or monthSumTime, so they can disagree if the source sends inconsistent values.
     */
    private String dayAvgMileage;

    private String dayAvgTime;

    /**
     * normalTime, nightTime, nightPeakTime and morningRushTime are separate fields; no code here
     * makes them add up to monthSumTime.
     */
    private String normalTime;

    private String night;

    private String overSpeed;

    /**
     * maxSpeed and avgSpeed are independent text values; nothing enforces avgSpeed not exceeding
     * maxSpeed.
     */
    private String maxSpeed;

    private String nightTime;

    private String avgSpeed;

    /**
     * fatigue is independent of myFatigueProportion and otherFatigueProportion; setting one leaves
     * the others untouched.
     */
    private String fatigue;

    private String monthSumTime;

    private String monthMileage;

    /**
     * harshBrake, harshTurn and harshAcc are text, so sorting or comparing them as strings gives
     * text order, e.g. "10" comes before "9"; parse them first for numeric order.
     */
    private String harshBrake;

    private String harshTurn;

    private String harshAcc;

    /**
     * The proportion fields come in my/other pairs for night peak, night, morning rush and
     * fatigue; each half is set separately and nothing keeps a pair summing to any total.
     */
    private String myNightPeakProportion;

    private String otherNightPeakProportion;

    private String myNightProportion;

    private String otherNightProportion;

    private String myMorningRushProportion;

    private String otherMorningRushProportion;

    private String nightPeakTime;

    private String morningRushTime;

    private String myFatigueProportion;

    private String otherFatigueProportion;

    /**
     * Returns the stored reference as is: null if never set, and an empty string if one was set.
     */
    public String getMonthLevel() {
        return monthLevel;
    }

    /**
     * Stores the argument without trimming or checking, so null and empty strings are both
     * accepted.
     */
    public void setMonthLevel(String monthLevel) {
        this.monthLevel = monthLevel;
    }

    public String getDayAvgMileage() {
        return dayAvgMileage;
    }

    public void setDayAvgMileage(String dayAvgMileage) {
        this.dayAvgMileage = dayAvgMileage;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getFatigue() {
        return fatigue;
    }

    public void setFatigue(String fatigue) {
        this.fatigue = fatigue;
    }

    public String getHarshAcc() {
        return harshAcc;
    }

    public void setHarshAcc(String harshAcc) {
        this.harshAcc = harshAcc;
    }

    public String getHarshBrake() {
        return harshBrake;
    }

    public void setHarshBrake(String harshBrake) {
        this.harshBrake = harshBrake;
    }

    public String getHarshTurn() {
        return harshTurn;
    }

    public void setHarshTurn(String harshTurn) {
        this.harshTurn = harshTurn;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getMonthMileage() {
        return monthMileage;
    }

    public void setMonthMileage(String monthMileage) {
        this.monthMileage = monthMileage;
    }

    public String getMonthSumTime() {
        return monthSumTime;
    }

    public void setMonthSumTime(String monthSumTime) {
        this.monthSumTime = monthSumTime;
    }

    public String getMyFatigueProportion() {
        return myFatigueProportion;
    }

    public void setMyFatigueProportion(String myFatigueProportion) {
        this.myFatigueProportion = myFatigueProportion;
    }

    public String getMyMorningRushProportion() {
        return myMorningRushProportion;
    }

    public void setMyMorningRushProportion(String myMorningRushProportion) {
        this.myMorningRushProportion = myMorningRushProportion;
    }

    public String getMyNightPeakProportion() {
        return myNightPeakProportion;
    }

    public void setMyNightPeakProportion(String myNightPeakProportion) {
        this.myNightPeakProportion = myNightPeakProportion;
    }

    public String getMyNightProportion() {
        return myNightProportion;
    }

    public void setMyNightProportion(String myNightProportion) {
        this.myNightProportion = myNightProportion;
    }

    /**
     * night is a separate field from nightTime and the night proportions; the two are never linked
     * here.
     */
    public String getNight() {
        return night;
    }

    public void setNight(String night) {
        this.night = night;
    }

    public String getMorningRushTime() {
        return morningRushTime;
    }

    public void setMorningRushTime(String morningRushTime) {
        this.morningRushTime = morningRushTime;
    }

    public String getNightPeakTime() {
        return nightPeakTime;
    }

    public void setNightPeakTime(String nightPeakTime) {
        this.nightPeakTime = nightPeakTime;
    }

    public String getNightTime() {
        return nightTime;
    }

    public void setNightTime(String nightTime) {
        this.nightTime = nightTime;
    }

    public String getNormalTime() {
        return normalTime;
    }

    public void setNormalTime(String normalTime) {
        this.normalTime = normalTime;
    }

    public String getOtherFatigueProportion() {
        return otherFatigueProportion;
    }

    public void setOtherFatigueProportion(String otherFatigueProportion) {
        this.otherFatigueProportion = otherFatigueProportion;
    }

    public String getOtherMorningRushProportion() {
        return otherMorningRushProportion;
    }

    public void setOtherMorningRushProportion(String otherMorningRushProportion) {
        this.otherMorningRushProportion = otherMorningRushProportion;
    }

    public String getOtherNightPeakProportion() {
        return otherNightPeakProportion;
    }

    public void setOtherNightPeakProportion(String otherNightPeakProportion) {
        this.otherNightPeakProportion = otherNightPeakProportion;
    }

    public String getOtherNightProportion() {
        return otherNightProportion;
    }

    public void setOtherNightProportion(String otherNightProportion) {
        this.otherNightProportion = otherNightProportion;
    }

    /**
     * Returns null until setOverSpeed has been called.
     */
    public String getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(String overSpeed) {
        this.overSpeed = overSpeed;
    }

    /**
     * dayAvgTime's accessors come last but behave like the others: plain read of the field.
     */
    public String getDayAvgTime() {
        return dayAvgTime;
    }

    /**
     * Overwrites any earlier value; there is no change notification, so views holding a copy of
     * the old string will not update.
     */
    public void setDayAvgTime(String dayAvgTime) {
        this.dayAvgTime = dayAvgTime;
    }


}
