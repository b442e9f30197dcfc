/*
 * Serializable holder of one status string; checking for "OK" needs equals, because == compares
 * references.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 行程查询的服务状态
 */
public class ServiceStatusDomain implements Serializable {

    private String status; // "OK" 为正常

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
