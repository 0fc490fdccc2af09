/*
 * Groups three strings, c_code, c_usernum and c_password, into one serializable value with plain
 * accessors.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class ServAuthBean implements Serializable{
    private String c_code;
    private String c_usernum;
    /**
     * Held as an ordinary String and returned by getC_password exactly as it was set, or null if
     * it was never set.
     */
    private String c_password;

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getC_usernum() {
        return c_usernum;
    }

    public void setC_usernum(String c_usernum) {
        this.c_usernum = c_usernum;
    }

    public String getC_password() {
        return c_password;
    }

    public void setC_password(String c_password) {
        this.c_password = c_password;
    }
}
