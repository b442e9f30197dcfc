/*
 * Holds the result of remote vehicle commands as text: a general component and state pair, one
 * field per command such as start, lock, air conditioning, trunk, windows, skylight and
 * honk-and-blink, and a timestamp field per command. Each field is read and replaced through a
 * plain getter and setter, with no checks or links between fields, and every field stays null
 * until set. Serializable lets the object go through default Java serialization with every field
 * written.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

public class VehicleStatusControlStatusDomain implements Serializable{

    /**
     * component and state are a generic pair, separate from the per-command fields; setting them
     * does not change any command field.
     */
    private String component;

    private String state;

    /**
     * Each command field from here down to honkBlink has a matching ...Timestamp field below,
     * except closeTrunk, which has none.
     */
    private String startVehicle;

    private String stopVehicle;

    /**
     * unlock and lock are independent fields, so both can hold values at once; nothing here
     * decides which is current.
     */
    private String unlock;

    private String lock;

    /**
     * Open and close commands are stored as separate fields rather than one state, so the latest
     * action has to be judged from their timestamps.
     */
    private String startAirConditioning;

    private String closeAirConditioning;

    private String openTrunk;

    /**
     * closeTrunk has no timestamp field, so code that pairs every command with a time must treat
     * it separately.
     */
    private String closeTrunk;

    private String openWindows;

    private String closeWindows;

    private String skylightOpen;

    private String skylightClose;

    private String honkBlink;

    /**
     * Timestamps are text and not parsed here; ordering them as strings only matches time order if
     * every value uses the same fixed-width format.
     */
    private String startVehicleTimestamp;

    private String stopVehicleTimestamp;

    private String unlockTimestamp;

    private String lockTimestamp;

    private String startAirConditioningTimestamp;

    private String closeAirConditioningTimestamp;

    private String openTrunkTimestamp;

    private String openWindowsTimestamp;

    private String closeWindowsTimestamp;

    private String skylightOpenTimestamp;

    private String skylightCloseTimestamp;

    private String honkBlinkTimestamp;

    /**
     * Accessors below read or overwrite one field each, accept null, and can be called in any
     * order.
     */
    public String getStartVehicle() {
        return startVehicle;
    }

    public void setStartVehicle(String startVehicle) {
        this.startVehicle = startVehicle;
    }

    public String getStopVehicle() {
        return stopVehicle;
    }

    public void setStopVehicle(String stopVehicle) {
        this.stopVehicle = stopVehicle;
    }

    public String getUnlock() {
        return unlock;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getStartAirConditioning() {
        return startAirConditioning;
    }

    public void setStartAirConditioning(String startAirConditioning) {
        this.startAirConditioning = startAirConditioning;
    }

    public String getCloseAirConditioning() {
        return closeAirConditioning;
    }

    public void setCloseAirConditioning(String closeAirConditioning) {
        this.closeAirConditioning = closeAirConditioning;
    }

    public String getOpenTrunk() {
        return openTrunk;
    }

    public void setOpenTrunk(String openTrunk) {
        this.openTrunk = openTrunk;
    }

    public String getCloseTrunk() {
        return closeTrunk;
    }

    public void setCloseTrunk(String closeTrunk) {
        this.closeTrunk = closeTrunk;
    }

    public String getOpenWindows() {
        return openWindows;
    }

    public void setOpenWindows(String openWindows) {
        this.openWindows = openWindows;
    }

    public String getCloseWindows() {
        return closeWindows;
    }

    public void setCloseWindows(String closeWindows) {
        this.closeWindows = closeWindows;
    }

    public String getSkylightOpen() {
        return skylightOpen;
    }

    public void setSkylightOpen(String skylightOpen) {
        this.skylightOpen = skylightOpen;
    }

    public String getSkylightClose() {
        return skylightClose;
    }

    public void setSkylightClose(String skylightClose) {
        this.skylightClose = skylightClose;
    }

    public String getHonkBlink() {
        return honkBlink;
    }

    public void setHonkBlink(String honkBlink) {
        this.honkBlink = honkBlink;
    }

    public String getStartVehicleTimestamp() {
        return startVehicleTimestamp;
    }

    public void setStartVehicleTimestamp(String startVehicleTimestamp) {
        this.startVehicleTimestamp = startVehicleTimestamp;
    }

    public String getStopVehicleTimestamp() {
        return stopVehicleTimestamp;
    }

    public void setStopVehicleTimestamp(String stopVehicleTimestamp) {
        this.stopVehicleTimestamp = stopVehicleTimestamp;
    }

    public String getUnlockTimestamp() {
        return unlockTimestamp;
    }

    public void setUnlockTimestamp(String unlockTimestamp) {
        this.unlockTimestamp = unlockTimestamp;
    }

    public String getLockTimestamp() {
        return lockTimestamp;
    }

    public void setLockTimestamp(String lockTimestamp) {
        this.lockTimestamp = lockTimestamp;
    }

    public String getStartAirConditioningTimestamp() {
        return startAirConditioningTimestamp;
    }

    public void setStartAirConditioningTimestamp(String startAirConditioningTimestamp) {
        this.startAirConditioningTimestamp = startAirConditioningTimestamp;
    }

    public String getCloseAirConditioningTimestamp() {
        return closeAirConditioningTimestamp;
    }

    public void setCloseAirConditioningTimestamp(String closeAirConditioningTimestamp) {
        this.closeAirConditioningTimestamp = closeAirConditioningTimestamp;
    }

    public String getOpenTrunkTimestamp() {
        return openTrunkTimestamp;
    }

    public void setOpenTrunkTimestamp(String openTrunkTimestamp) {
        this.openTrunkTimestamp = openTrunkTimestamp;
    }

    public String getOpenWindowsTimestamp() {
        return openWindowsTimestamp;
    }

    public void setOpenWindowsTimestamp(String openWindowsTimestamp) {
        this.openWindowsTimestamp = openWindowsTimestamp;
    }

    public String getCloseWindowsTimestamp() {
        return closeWindowsTimestamp;
    }

    public void setCloseWindowsTimestamp(String closeWindowsTimestamp) {
        this.closeWindowsTimestamp = closeWindowsTimestamp;
    }

    public String getSkylightOpenTimestamp() {
        return skylightOpenTimestamp;
    }

    public void setSkylightOpenTimestamp(String skylightOpenTimestamp) {
        this.skylightOpenTimestamp = skylightOpenTimestamp;
    }

    public String getSkylightCloseTimestamp() {
        return skylightCloseTimestamp;
    }

    public void setSkylightCloseTimestamp(String skylightCloseTimestamp) {
        this.skylightCloseTimestamp = skylightCloseTimestamp;
    }

    /**
     * Returns null until setHonkBlinkTimestamp has been called.
     */
    public String getHonkBlinkTimestamp() {
        return honkBlinkTimestamp;
    }

    public void setHonkBlinkTimestamp(String honkBlinkTimestamp) {
        this.honkBlinkTimestamp = honkBlinkTimestamp;
    }

    /**
     * component is read independently of any command field; its value says nothing about which
     * command it came from.
     */
    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getState() {
        return state;
    }

    /**
     * Overwrites the state with no check of the component, so the two can be set out of step.
     */
    public void setState(String state) {
        this.state = state;
    }
}
