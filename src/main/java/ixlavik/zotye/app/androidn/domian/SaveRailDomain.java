package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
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
public class SaveRailDomain implements Serializable {

    private String id;

    /**
     * 围栏名称
     */
    private String fenceName;

    /**
     * 车辆类型
     */
    private String fenceStyle;
    private PositionDomain fenceCenter;

    /**
     * 围栏半径
     */
    private String fenceRadii;

    /**
     * 多边形坐标点串
     */
    private List<PositionDomain> fencePolygons;

    /**
     * 围栏生效周期
     */
    private String fenceCycle;
    /**
     * 围栏生效周期
     */
    private String fenceCycleStr;
    /**
     * 围栏生效开始时间
     */
    private String fenceStartTimeVo;
    /**
     * 围栏生效结束时间
     */
    private String fenceStopTimeVo;

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public String getFenceCycle() {
        return fenceCycle;
    }

    public void setFenceCycle(String fenceCycle) {
        this.fenceCycle = fenceCycle;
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

    public String getFenceStyle() {
        return fenceStyle;
    }

    public void setFenceStyle(String fenceStyle) {
        this.fenceStyle = fenceStyle;
    }

    public PositionDomain getFenceCenter() {
        return fenceCenter;
    }

    public void setFenceCenter(PositionDomain fenceCenter) {
        this.fenceCenter = fenceCenter;
    }

    public String getFenceRadii() {
        return fenceRadii;
    }

    public void setFenceRadii(String fenceRadii) {
        this.fenceRadii = fenceRadii;
    }

    public List<PositionDomain> getFencePolygons() {
        return fencePolygons;
    }

    public void setFencePolygons(List<PositionDomain> fencePolygons) {
        this.fencePolygons = fencePolygons;
    }

    public String getFenceCycleStr() {
        return fenceCycleStr;
    }

    public void setFenceCycleStr(String fenceCycleStr) {
        this.fenceCycleStr = fenceCycleStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
