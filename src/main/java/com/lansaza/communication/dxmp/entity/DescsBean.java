/*
 * Serializable holder pairing an int desc with two strings, descstr and smsInfo. Unlike the dxqm
 * DescsBean, it carries the extra smsInfo field.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class DescsBean implements Serializable {
    /**
     * Reads 0 until setDesc is called.
     */
    private int desc;
    private String descstr;
    private String smsInfo;

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public String getDescstr() {
        return descstr;
    }

    public void setDescstr(String descstr) {
        this.descstr = descstr;
    }

    public String getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(String smsInfo) {
        this.smsInfo = smsInfo;
    }
}
