/*
 * Serializable pair of strings, c_usernum and c_capt, read and written through plain accessors.
 * The same two fields recur in BqServSetBean, DelqmBean and FindsetBean.
 */
package com.lansaza.communication.dxqm.entity;

import java.io.Serializable;

public class FindgroupBean implements Serializable {
    private String c_usernum;
    private String c_capt;

    public String getC_usernum() {
        return c_usernum;
    }

    public void setC_usernum(String c_usernum) {
        this.c_usernum = c_usernum;
    }

    public String getC_capt() {
        return c_capt;
    }

    public void setC_capt(String c_capt) {
        this.c_capt = c_capt;
    }
}
