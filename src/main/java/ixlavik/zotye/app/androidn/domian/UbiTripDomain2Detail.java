/*
 * Holds the per-category results for one trip as text: for each driving behaviour a value field
 * and a tip field, plus an image address and general safety tips. Only the night, speeding and
 * fatigue categories also carry a "No" field; rapid acceleration, rapid braking and sharp turns
 * have just a value and a tip. Every field is a String read and written through a plain getter and
 * setter, with no checks, and stays null until set.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 *  车联网    我的行程---行程详情
 */
public class UbiTripDomain2Detail implements Serializable{

    /**
     * drivingAtNight, drivingAtNightNo and drivingAtNightTip form one category; each part is set
     * separately, so a tip can be present while its value is null.
     */
    private String drivingAtNight;

    private String drivingAtNightNo;

    private String drivingAtNightTip;

    /**
     * The speeding trio follows the same value, No and Tip pattern, with no link enforced between
     * the three.
     */
    private String drivingSpeeding;

    private String drivingSpeedingNo;

    private String drivingSpeedingTip;

    private String fatigueDriving;

    private String fatigueDrivingNo;

    private String fatigueDrivingTip;

    /**
     * Stored as text and not parsed or checked as a URL here, so a malformed value only shows up
     * where it is used.
     */
    private String imgUrl;

    /**
     * This category, like rapid braking and sharp turns below, has no "No" field, so code that
     * handles all categories alike must skip that part for these three.
     */
    private String rapidAcceleration;

    private String rapidAccelerationTip;

    private String rapidBrake;

    private String rapidBrakeTip;

    /**
     * General tips, held apart from the per-category tip fields and never built from them.
     */
    private String safetyTips;

    private String sharpTurn;

    private String sharpTurnTip;



    /**
     * Accessors here are in no particular order and each touches only its own field.
     */
    public String getFatigueDrivingTip() {
        return fatigueDrivingTip;
    }

    public void setFatigueDrivingTip(String fatigueDrivingTip) {
        this.fatigueDrivingTip = fatigueDrivingTip;
    }

    public String getSharpTurnTip() {
        return sharpTurnTip;
    }

    public void setSharpTurnTip(String sharpTurnTip) {
        this.sharpTurnTip = sharpTurnTip;
    }

    /**
     * Returns null until setSharpTurn has been called.
     */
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

    public String getFatigueDriving() {
        return fatigueDriving;
    }

    public void setFatigueDriving(String fatigueDriving) {
        this.fatigueDriving = fatigueDriving;
    }

    public String getDrivingAtNightNo() {
        return drivingAtNightNo;
    }

    public void setDrivingAtNightNo(String drivingAtNightNo) {
        this.drivingAtNightNo = drivingAtNightNo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFatigueDrivingNo() {
        return fatigueDrivingNo;
    }

    public void setFatigueDrivingNo(String fatigueDrivingNo) {
        this.fatigueDrivingNo = fatigueDrivingNo;
    }

    public String getRapidBrakeTip() {
        return rapidBrakeTip;
    }

    public void setRapidBrakeTip(String rapidBrakeTip) {
        this.rapidBrakeTip = rapidBrakeTip;
    }

    public String getDrivingSpeeding() {
        return drivingSpeeding;
    }

    public void setDrivingSpeeding(String drivingSpeeding) {
        this.drivingSpeeding = drivingSpeeding;
    }

    public String getSafetyTips() {
        return safetyTips;
    }

    public void setSafetyTips(String safetyTips) {
        this.safetyTips = safetyTips;
    }

    public String getDrivingSpeedingTip() {
        return drivingSpeedingTip;
    }

    public void setDrivingSpeedingTip(String drivingSpeedingTip) {
        this.drivingSpeedingTip = drivingSpeedingTip;
    }

    public String getRapidAcceleration() {
        return rapidAcceleration;
    }

    public void setRapidAcceleration(String rapidAcceleration) {
        this.rapidAcceleration = rapidAcceleration;
    }

    public String getDrivingAtNight() {
        return drivingAtNight;
    }

    public void setDrivingAtNight(String drivingAtNight) {
        this.drivingAtNight = drivingAtNight;
    }

    public String getDrivingAtNightTip() {
        return drivingAtNightTip;
    }

    public void setDrivingAtNightTip(String drivingAtNightTip) {
        this.drivingAtNightTip = drivingAtNightTip;
    }

    public String getRapidAccelerationTip() {
        return rapidAccelerationTip;
    }

    public void setRapidAccelerationTip(String rapidAccelerationTip) {
        this.rapidAccelerationTip = rapidAccelerationTip;
    }

    /**
     * Last pair of accessors; same plain read and overwrite as the others.
     */
    public String getRapidBrake() {
        return rapidBrake;
    }

    public void setRapidBrake(String rapidBrake) {
        this.rapidBrake = rapidBrake;
    }




}
