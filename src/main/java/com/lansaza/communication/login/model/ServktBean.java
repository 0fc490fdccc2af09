/*
 * Holds the c_code, c_usernum, Password and Sign strings as one serializable value.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 业务开通
 */
public class ServktBean implements Serializable {
    private String c_code;
    private String c_usernum;
    /**
     * These field names start uppercase, yet getPassword and getSign give the JavaBeans properties
     * password and sign; tools that read fields directly see Password and Sign instead.
     */
    private String Password;
    private String Sign;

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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
