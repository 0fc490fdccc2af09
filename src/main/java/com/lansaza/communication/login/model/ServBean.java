/*
 * Describes one entry with the strings c_code, c_name, c_intr, c_fee, c_fun, c_kt, c_zx and c_use,
 * plus two ints, flag and isOnline. DescBean and ListProductBean hold it singly or in arrays.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class ServBean implements Serializable {
    private String c_code;
    private String c_name;
    private String c_intr;
    /**
     * c_fee is a String, so this bean does no number parsing or formatting.
     */
    private String c_fee;
    /**
     * flag and isOnline read 0 until set, so an unset value cannot be told apart from 0.
     */
    private int flag;
    private String c_fun;
    private String c_kt;
    private String c_zx;
    private String c_use;
    private int isOnline;

    /**
     * The accessors are not in field order, but each one reads or writes only its own field.
     */
    public String getC_fun() {
        return c_fun;
    }

    public void setC_fun(String c_fun) {
        this.c_fun = c_fun;
    }

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_intr() {
        return c_intr;
    }

    public void setC_intr(String c_intr) {
        this.c_intr = c_intr;
    }

    public String getC_kt() {
        return c_kt;
    }

    public void setC_kt(String c_kt) {
        this.c_kt = c_kt;
    }

    public String getC_zx() {
        return c_zx;
    }

    public void setC_zx(String c_zx) {
        this.c_zx = c_zx;
    }

    public String getC_use() {
        return c_use;
    }

    public void setC_use(String c_use) {
        this.c_use = c_use;
    }

    public String getC_fee() {
        return c_fee;
    }

    public void setC_fee(String c_fee) {
        this.c_fee = c_fee;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
