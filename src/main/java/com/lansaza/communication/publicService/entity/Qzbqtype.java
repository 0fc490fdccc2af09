/*
 * Serializable value object carrying a user number string and two integer codes, each set and read
 * through plain accessors with no checks.
 */
package com.lansaza.communication.publicService.entity;

import java.io.Serializable;

public class Qzbqtype implements Serializable {
    private String userNum;


    private int qzCode;
    /**
     * Both int codes default to 0 when never set, so a bean that was never given a code cannot be
     * told apart from one set to 0.
     */
    private int typeCodes;

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public int getQzCode() {
        return qzCode;
    }

    public void setQzCode(int qzCode) {
        this.qzCode = qzCode;
    }

    public int getTypeCodes() {
        return typeCodes;
    }

    public void setTypeCodes(int typeCodes) {
        this.typeCodes = typeCodes;
    }
}
