/*
 * Serializable request holder for a timed send: a user number, a sign string, message text, a
 * picture string, a time kept as text, three int options and an array of number strings. Nothing
 * here parses or validates the values; consumers read them through the getters as stored.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class CommitTimeSendBean implements Serializable {
    private String userNum;
    private String yzSign;
    private String message;
    private String picture;
    private String time;
    /**
     * sendFlag and txlType start at 3, not 0, so a bean whose setters are never called still
     * reports 3 for both, while sendType has no initializer and reads 0.
     */
    private int sendFlag=3;
    private int txlType=3;
    private int sendType;
    /**
     * The setter stores the caller's array itself and the getter hands that same reference back,
     * so editing the array after setLxrNumbers also changes what the bean returns.
     */
    private String[] LxrNumbers;
    public String getUserNum() {
        return userNum;
    }
    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }
    public String getYzSign() {
        return yzSign;
    }
    public void setYzSign(String yzSign) {
        this.yzSign = yzSign;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String[] getLxrNumbers() {
        return LxrNumbers;
    }
    public void setLxrNumbers(String[] lxrNumbers) {
        LxrNumbers = lxrNumbers;
    }
    public int getSendType() {
        return sendType;
    }
    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
    public int getTxlType() {
        return txlType;
    }
    public void setTxlType(int txlType) {
        this.txlType = txlType;
    }
    public int getSendFlag() {
        return sendFlag;
    }
    public void setSendFlag(int sendFlag) {
        this.sendFlag = sendFlag;
    }

}
