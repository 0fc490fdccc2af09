/*
 * Holds lxrNum, lxrQzName, hzTitle, hzContent and an int hzState in a serializable bean. The
 * accessors read and write each field directly with no cross-field rules. hzState reads as 0 until
 * set, and the Strings stay null.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

public class LxrSetFindBean implements Serializable {

    private String lxrNum;
    private String lxrQzName;
    private String hzTitle;
    private String hzContent;
    private int hzState;

    /**
     * Accessors are declared in a different order from the fields, which changes nothing at
     * runtime.
     */
    public String getHzContent() {
        return hzContent;
    }

    public void setHzContent(String hzContent) {
        this.hzContent = hzContent;
    }

    public int getHzState() {
        return hzState;
    }

    public void setHzState(int hzState) {
        this.hzState = hzState;
    }

    public String getHzTitle() {
        return hzTitle;
    }

    public void setHzTitle(String hzTitle) {
        this.hzTitle = hzTitle;
    }

    public String getLxrNum() {
        return lxrNum;
    }

    public void setLxrNum(String lxrNum) {
        this.lxrNum = lxrNum;
    }

    public String getLxrQzName() {
        return lxrQzName;
    }

    public void setLxrQzName(String lxrQzName) {
        this.lxrQzName = lxrQzName;
    }
}
