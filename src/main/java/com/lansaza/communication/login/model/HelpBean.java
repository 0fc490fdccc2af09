/*
 * Holds ywCode, ywName and conntent strings as one serializable value with direct accessors; it is
 * the element type of DescBean's helpBean array.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class HelpBean implements Serializable {
    private String ywCode;
    private String ywName;
    /**
     * Spelled conntent in the field and the accessors, which fixes the property name as conntent.
     */
    private String conntent;

    public String getYwCode() {
        return ywCode;
    }

    public void setYwCode(String ywCode) {
        this.ywCode = ywCode;
    }

    public String getYwName() {
        return ywName;
    }

    public void setYwName(String ywName) {
        this.ywName = ywName;
    }

    public String getConntent() {
        return conntent;
    }

    public void setConntent(String conntent) {
        this.conntent = conntent;
    }
}
