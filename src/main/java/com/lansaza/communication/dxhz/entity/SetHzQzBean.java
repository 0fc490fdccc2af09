package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

/**
 * Holds userNum, capt and two int values, groupId and hzId, in a serializable bean. Both ints read
 * as 0 until set, and neither setter rejects zero or negative values.
 */
public class SetHzQzBean implements Serializable {

    private String userNum;
    private String capt;
    private int groupId;
    private int hzId;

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

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

}
