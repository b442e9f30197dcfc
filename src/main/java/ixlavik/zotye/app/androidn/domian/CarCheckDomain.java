/*
 * Serializable check entry holding a text, an int value and a list of detail lines. Each detail is
 * a nested DetailBean with its own text and timestamp, and the class has no logic beyond getters
 * and setters.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
import java.util.List;

/**
 * 车况检查项（alerts 的 alertsV2 列表项）
 */
public class CarCheckDomain implements Serializable {

    private String content;
    private int value; // 1 故障
    /**
     * Stays null until setDetail runs; nothing here creates an empty list.
     */
    private List<DetailBean> detail;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public static class DetailBean implements Serializable {

        private String content;
        /**
         * Kept as text; no time format is parsed or checked.
         */
        private String timestamp;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
