/*
 * Bundles c_usernum, c_capt and an int n_qmid into a serializable bean. No setter validates its
 * input; n_qmid stays 0 and both Strings stay null until assigned.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class DelqmBean implements Serializable {
    private String c_usernum;
    private String c_capt;
    private int n_qmid;

    public String getC_usernum() {
        return c_usernum;
    }

    public void setC_usernum(String cUsernum) {
        c_usernum = cUsernum;
    }

    public String getC_capt() {
        return c_capt;
    }

    public void setC_capt(String cCapt) {
        c_capt = cCapt;
    }

    public int getN_qmid() {
        return n_qmid;
    }

    public void setN_qmid(int nQmid) {
        n_qmid = nQmid;
    }
}
