package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

/**
 * Holds userNum, capt and two int values, hzId and lxrNum, in a serializable bean with unchecked
 * accessors. lxrNum is an int here, unlike the String lxrNum in FindHzLxrBean, so values moved
 * between the two types need converting.
 */
public class HzLxrSetBean implements Serializable {

    private String userNum;
    private String capt;
    private int hzId;
    private int lxrNum;

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getCapt() {
        return capt;
    }

    public void setCapt(String capt) {
        this.capt = capt;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

    public int getLxrNum() {
        return lxrNum;
    }

    public void setLxrNum(int lxrNum) {
        this.lxrNum = lxrNum;
    }
}
