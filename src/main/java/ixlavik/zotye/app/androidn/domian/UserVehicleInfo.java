/*
 * Serializable vehicle record: VIN, SIM id, fuel type, model, brand, plate and a trip-recording
 * switch, with plain getters and setters.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 用户车辆信息（srresult.vehicle）
 */
public class UserVehicleInfo implements Serializable {

    private String vin;
    private String simId;
    /**
     * Free text, kept as written; this class maps no fuel codes.
     */
    private String fuel; // 燃料类型，如 纯电动
    private String model; // 车型，如 A02E
    private String brand; // 品牌，如 T600
    /**
     * Plate text as given, with no format check.
     */
    private String license; // 车牌号
    /**
     * An int whose on and off values are not defined here; 0 when unset.
     */
    private int tripsStatus; // 行程记录开关

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public int getTripsStatus() {
        return tripsStatus;
    }

    public void setTripsStatus(int tripsStatus) {
        this.tripsStatus = tripsStatus;
    }
}
