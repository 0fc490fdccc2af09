/*
 * Holds a mobile string and an int tableId so they can be passed as one serializable value; the
 * setters store what they get without checks.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class InsertWbMessageBean implements Serializable {
    private String mobile;
    private int tableId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }
}
