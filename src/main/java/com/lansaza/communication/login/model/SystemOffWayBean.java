/*
 * Holds spNum, zxKey and info strings as one serializable value; each accessor reads or writes
 * only its own field.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class SystemOffWayBean implements Serializable {
    private String spNum;

    public String getSpNum() {
        return spNum;
    }

    public void setSpNum(String spNum) {
        this.spNum = spNum;
    }

    /**
     * zxKey and info are declared after spNum's accessors; all three fields start null.
     */
    private String zxKey;
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getZxKey() {
        return zxKey;
    }

    public void setZxKey(String zxKey) {
        this.zxKey = zxKey;
    }
}
