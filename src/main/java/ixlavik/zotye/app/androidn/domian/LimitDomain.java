/*
 * Serializable traffic-restriction result: a boolean flag and the restricted plate ending as text.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 限行（thirdparty/{uid}/vehiclelimit/{vin} 的 srresult）
 */
public class LimitDomain implements Serializable {

    /**
     * false when unset, so a missing value reads as no restriction.
     */
    private boolean limit;
    private String number; // 限行尾号

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
