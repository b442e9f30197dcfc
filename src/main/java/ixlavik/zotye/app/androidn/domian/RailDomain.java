/*
 * Serializable description of one geofence tied to a vehicle VIN: its shape, its schedule and the
 * kind of boundary event it watches. The shape has two representations, a center with radius and a
 * list of polygon points; the class stores both and does not say which applies. Schedule data also
 * comes twice, as cycle days with start and stop times and as fenceCycle, fenceCycleStr and the Vo
 * time strings, and nothing keeps them in step. SaveRailDomain carries the same shape and Vo
 * fields but types id, fenceStyle and fenceRadii as strings, so copying between the two needs
 * explicit conversion.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * id integer fenceName string 围栏名称 Y fenceStatus string 围栏状态（1：进入 2：离开 3：进入时间段
 * 4：离开时间段 fenceStartCycle string 围栏生效周期（1：周一7：周日 fenceStopCycle string 围栏取消周期（1：周一7：周日
 * fenceStartTime string 围栏使用开始时间 Y fenceStopTime string 围栏使用截止时间 Y fenceStyle string
 * 车辆类型（1：东风FS 2：瑞风S5 3：瑞风S7） Y fenceCenter json { "longitude": 126.633169, "latitude":
 * 45.733553 } fenceRadii double 围栏半径，单位：米不超过5000米 fencePolygons json 多边形坐标点串 { "longitude":
 * 126.633169, "latitude": 45.733553,"longitude": 126.633191, "latitude": 45.733666,"longitude":
 * 126.634565, "latitude": 45.733643 }
 */
public class RailDomain implements Serializable {

    /**
     * The int fields id, fenceStyle and fenceStatus default to 0 until set.
     */
    private int id;
    private String vin;
    private String fenceName;
    private int fenceStyle;

    /**
     * Null until set, unlike fencePolygons, which starts as an empty list, so check it before
     * reading coordinates.
     */
    private PositionDomain fenceCenter;

    /**
     * The 5000 metre cap from the class comment is left to callers; the field takes any double and
     * is 0.0 when unset.
     */
    private double fenceRadii;
    private List<PositionDomain> fencePolygons = new ArrayList<PositionDomain>();
    /**
     * fenceCycle and fenceCycleStr are independent strings; this class does not derive one from
     * the other.
     */
    private String fenceCycle;
    private String fenceCycleStr;
    private String fenceStartTimeVo;
    private String fenceStopTimeVo;

    /**
     * Per the class comment, cycle fields use 1 for Monday through 7 for Sunday, held as strings,
     * so a Monday-to-Friday range is stored as "1" and "5".
     */
    private String fenceStartCycle;
    private String fenceStopCycle;
    private String fenceStartTime;
    private String fenceStopTime;

    // 1：进入 2：离开 3：进入时间段 4：离开时间段
    private int fenceStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    /**
     * Returns the raw code described on the field; a value outside 1 to 4 passes through as is.
     */
    public int getFenceStatus() {
        return fenceStatus;
    }

    public void setFenceStatus(int fenceStatus) {
        this.fenceStatus = fenceStatus;
    }

    public String getFenceStartCycle() {
        return fenceStartCycle;
    }

    public void setFenceStartCycle(String fenceStartCycle) {
        this.fenceStartCycle = fenceStartCycle;
    }

    public String getFenceStopCycle() {
        return fenceStopCycle;
    }

    public void setFenceStopCycle(String fenceStopCycle) {
        this.fenceStopCycle = fenceStopCycle;
    }

    public String getFenceStartTime() {
        return fenceStartTime;
    }

    public void setFenceStartTime(String fenceStartTime) {
        this.fenceStartTime = fenceStartTime;
    }

    public String getFenceStopTime() {
        return fenceStopTime;
    }

    public void setFenceStopTime(String fenceStopTime) {
        this.fenceStopTime = fenceStopTime;
    }

    public int getFenceStyle() {
        return fenceStyle;
    }

    public void setFenceStyle(int fenceStyle) {
        this.fenceStyle = fenceStyle;
    }

    public PositionDomain getFenceCenter() {
        return fenceCenter;
    }

    public void setFenceCenter(PositionDomain fenceCenter) {
        this.fenceCenter = fenceCenter;
    }

    public double getFenceRadii() {
        return fenceRadii;
    }

    public void setFenceRadii(double fenceRadii) {
        this.fenceRadii = fenceRadii;
    }

    public List<PositionDomain> getFencePolygons() {
        return fencePolygons;
    }

    /**
     * Stores the given list reference itself, replacing the initial empty list; passing null makes
     * getFencePolygons return null.
     */
    public void setFencePolygons(List<PositionDomain> fencePolygons) {
        this.fencePolygons = fencePolygons;
    }

    public String getFenceCycle() {
        return fenceCycle;
    }

    public void setFenceCycle(String fenceCycle) {
        this.fenceCycle = fenceCycle;
    }

    public String getFenceCycleStr() {
        return fenceCycleStr;
    }

    public void setFenceCycleStr(String fenceCycleStr) {
        this.fenceCycleStr = fenceCycleStr;
    }

    public String getFenceStartTimeVo() {
        return fenceStartTimeVo;
    }

    public void setFenceStartTimeVo(String fenceStartTimeVo) {
        this.fenceStartTimeVo = fenceStartTimeVo;
    }

    public String getFenceStopTimeVo() {
        return fenceStopTimeVo;
    }

    public void setFenceStopTimeVo(String fenceStopTimeVo) {
        this.fenceStopTimeVo = fenceStopTimeVo;
    }
}
