/*
 * Pairs an int flag with one ServBean, allInfo, and a ServBean array, oneInfo.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class ListProductBean implements Serializable {
    private int flag;
    private ServBean allInfo;
    /**
     * The array is kept and returned by reference, so outside edits show through; it may be null
     * or empty.
     */
    private ServBean  oneInfo[];

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ServBean getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(ServBean allInfo) {
        this.allInfo = allInfo;
    }

    public ServBean[] getOneInfo() {
        return oneInfo;
    }

    public void setOneInfo(ServBean[] oneInfo) {
        this.oneInfo = oneInfo;
    }
}
