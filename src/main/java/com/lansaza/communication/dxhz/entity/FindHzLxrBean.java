/*
 * Holds three String values, userNum, capt and lxrNum, in a serializable bean. Each is null until
 * set, and setters store whatever is passed, null included.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class FindHzLxrBean implements Serializable{

    private String userNum;
    private String capt;
    private String lxrNum;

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

    public String getLxrNum() {
        return lxrNum;
    }

    public void setLxrNum(String lxrNum) {
        this.lxrNum = lxrNum;
    }
}
