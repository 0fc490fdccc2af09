/*
 * Pairs userNum and capt with an int qzId in a serializable bean. qzId reads as 0 until setQzId is
 * called.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class FindHzQzBean implements Serializable{

    private String userNum;
    private String capt;
    private int qzId;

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

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }
}
