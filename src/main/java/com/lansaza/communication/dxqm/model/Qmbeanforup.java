/*
 * Groups two ints, qmId and id, with two strings, capt and userNum, in a serializable bean. The
 * two ids are separate fields: setQmId never touches id, setId never touches qmId, and both read 0
 * until set.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

public class Qmbeanforup implements Serializable {
    private int qmId;
    private int id;

    private String capt;
    private String userNum;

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

    public int getQmId() {
        return qmId;
    }

    public void setQmId(int qmId) {
        this.qmId = qmId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
