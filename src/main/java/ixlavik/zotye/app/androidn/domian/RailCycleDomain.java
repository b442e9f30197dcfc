/*
 * Serializable weekday option for a fence schedule, holding a full label, a short label, the day
 * number and a selection state.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 电子围栏的一个周期（星期几）
 */
public class RailCycleDomain implements Serializable {

    private String time; // 周日..周六
    /**
     * Uses 1 and 2, so a fresh object with status 0 is neither selected nor unselected.
     */
    private int status; // 1 未选中，2 选中
    private int value; // 1..7，周日为 1
    private String timeValue; // 日..六

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }
}
