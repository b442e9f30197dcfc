/*
 * Serializable snapshot of vehicle status: engine, locks, trunk, sunroof, seat heating, air mode,
 * battery, range, charge, odometer, fuel and coolant, each a String, plus door, window and heater
 * sub-objects. Several states carry a companion *Timestamp string. doors starts null, while
 * windows and heater start as new empty objects. So getWindows() and getHeater() return non-null
 * unless a setter was given null, but getDoors() needs a null check.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 车辆状态（vehicles/{uid}/{vin}/status 的 srresult.vehicleStatus）。开关类状态为 "true"/"1" 或 "false"/"0" 的文本
 */
public class VehicleStatusDomain implements Serializable {

    private String time; // 状态时间
    /**
     * Switch values come in two text forms, so a test should accept "1" as well as "true";
     * equals("true") alone misses the numeric form.
     */
    private String engineOn;
    /**
     * Paired with the state above; stored as text and never parsed here.
     */
    private String engineOnTimestamp;
    /**
     * Engine speed as text; no unit is set here.
     */
    private String engineSpeed;
    private String carLocked;
    private String carLockedTimestamp;
    private String trunkOpen;
    private String trunkOpenTimestamp;
    private String sunroofOpen;
    private String sunroofOpenTimestamp;
    private String heatedSeatStatus; // 座椅加热
    /**
     * A String, so the 0..6 range is not enforced; parsing and range checks fall to the reader.
     */
    private String airMode; // 空调模式 0..6
    private String batteryVoltage;
    /**
     * Remaining range as text; this class fixes no unit.
     */
    private String distanceToEmptyBattery; // 续航里程
    /**
     * Percent as text; no % sign is added and no clamp to 0..100 is applied here.
     */
    private String stateOfCharge; // 电量百分比
    /**
     * In metres: a value of 12345678 is 12345.678 km, so divide by 1000 for kilometres.
     */
    private String odometer; // 总里程，单位米
    /**
     * Same percent-as-text form as stateOfCharge.
     */
    private String fuelAmountLevel; // 油量百分比
    private String engineCoolantTemperature;
    private String averageFuelConsumption;
    private VehicleStatusDoorsDomain doors;
    /**
     * Built eagerly so a window state can be read straight after construction; setWindows swaps in
     * a whole new object instead of filling this one.
     */
    private VehicleStatusWindowsDomain windows = new VehicleStatusWindowsDomain();
    /**
     * Same eager default as windows.
     */
    private VehicleStatusHeaterDomain heater = new VehicleStatusHeaterDomain();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEngineOn() {
        return engineOn;
    }

    public void setEngineOn(String engineOn) {
        this.engineOn = engineOn;
    }

    public String getEngineOnTimestamp() {
        return engineOnTimestamp;
    }

    public void setEngineOnTimestamp(String engineOnTimestamp) {
        this.engineOnTimestamp = engineOnTimestamp;
    }

    public String getEngineSpeed() {
        return engineSpeed;
    }

    public void setEngineSpeed(String engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    public String getCarLocked() {
        return carLocked;
    }

    public void setCarLocked(String carLocked) {
        this.carLocked = carLocked;
    }

    public String getCarLockedTimestamp() {
        return carLockedTimestamp;
    }

    public void setCarLockedTimestamp(String carLockedTimestamp) {
        this.carLockedTimestamp = carLockedTimestamp;
    }

    public String getTrunkOpen() {
        return trunkOpen;
    }

    public void setTrunkOpen(String trunkOpen) {
        this.trunkOpen = trunkOpen;
    }

    public String getTrunkOpenTimestamp() {
        return trunkOpenTimestamp;
    }

    public void setTrunkOpenTimestamp(String trunkOpenTimestamp) {
        this.trunkOpenTimestamp = trunkOpenTimestamp;
    }

    public String getSunroofOpen() {
        return sunroofOpen;
    }

    public void setSunroofOpen(String sunroofOpen) {
        this.sunroofOpen = sunroofOpen;
    }

    public String getSunroofOpenTimestamp() {
        return sunroofOpenTimestamp;
    }

    public void setSunroofOpenTimestamp(String sunroofOpenTimestamp) {
        this.sunroofOpenTimestamp = sunroofOpenTimestamp;
    }

    public String getHeatedSeatStatus() {
        return heatedSeatStatus;
    }

    public void setHeatedSeatStatus(String heatedSeatStatus) {
        this.heatedSeatStatus = heatedSeatStatus;
    }

    public String getAirMode() {
        return airMode;
    }

    public void setAirMode(String airMode) {
        this.airMode = airMode;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getDistanceToEmptyBattery() {
        return distanceToEmptyBattery;
    }

    public void setDistanceToEmptyBattery(String distanceToEmptyBattery) {
        this.distanceToEmptyBattery = distanceToEmptyBattery;
    }

    public String getStateOfCharge() {
        return stateOfCharge;
    }

    public void setStateOfCharge(String stateOfCharge) {
        this.stateOfCharge = stateOfCharge;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getFuelAmountLevel() {
        return fuelAmountLevel;
    }

    public void setFuelAmountLevel(String fuelAmountLevel) {
        this.fuelAmountLevel = fuelAmountLevel;
    }

    public String getEngineCoolantTemperature() {
        return engineCoolantTemperature;
    }

    public void setEngineCoolantTemperature(String engineCoolantTemperature) {
        this.engineCoolantTemperature = engineCoolantTemperature;
    }

    public String getAverageFuelConsumption() {
        return averageFuelConsumption;
    }

    public void setAverageFuelConsumption(String averageFuelConsumption) {
        this.averageFuelConsumption = averageFuelConsumption;
    }

    public VehicleStatusDoorsDomain getDoors() {
        return doors;
    }

    /**
     * Replaces the reference; doors has no default object to fall back to.
     */
    public void setDoors(VehicleStatusDoorsDomain doors) {
        this.doors = doors;
    }

    public VehicleStatusWindowsDomain getWindows() {
        return windows;
    }

    /**
     * Passing null here makes getWindows return null, undoing the field default.
     */
    public void setWindows(VehicleStatusWindowsDomain windows) {
        this.windows = windows;
    }

    public VehicleStatusHeaterDomain getHeater() {
        return heater;
    }

    /**
     * Same as setWindows: null removes the default heater object.
     */
    public void setHeater(VehicleStatusHeaterDomain heater) {
        this.heater = heater;
    }
}
