/*
 * Serializable dealer entry combining id, name, address and a favourite flag with open, a flag for
 * whether the list row is expanded.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;

/**
 * 4S 店（dms 接口 shops 列表项）
 */
public class Maintain4SDomain implements Serializable {

    private String md_id;
    private String md_name;
    private String md_address;
    /**
     * 0 when unset, so any entry never set reads as not favourited.
     */
    private int isCollection; // 1 已收藏
    /**
     * Default 0, so every entry starts collapsed until setOpen(1).
     */
    private int open; // 列表项展开 1，收起 0

    public String getMd_id() {
        return md_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public String getMd_name() {
        return md_name;
    }

    public void setMd_name(String md_name) {
        this.md_name = md_name;
    }

    public String getMd_address() {
        return md_address;
    }

    public void setMd_address(String md_address) {
        this.md_address = md_address;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
