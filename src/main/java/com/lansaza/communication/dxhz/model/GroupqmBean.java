/*
 * Carries c_qmtitle, c_qmcon and an int n_qmid in a serializable bean. The camel-case setter
 * parameters differ from the field names, so plain assignment reaches the fields.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

public class GroupqmBean implements Serializable {

    private String c_qmtitle;
    private String c_qmcon;
    private int n_qmid;

    public String getC_qmtitle() {
        return c_qmtitle;
    }

    public void setC_qmtitle(String cQmtitle) {
        c_qmtitle = cQmtitle;
    }

    public String getC_qmcon() {
        return c_qmcon;
    }

    public void setC_qmcon(String cQmcon) {
        c_qmcon = cQmcon;
    }

    public int getN_qmid() {
        return n_qmid;
    }

    public void setN_qmid(int nQmid) {
        n_qmid = nQmid;
    }

}
