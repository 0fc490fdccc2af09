/*
 * Serializable holder pairing an integer id with a group name string; the accessors pass values
 * through unchecked, and the fields stay 0 and null until set.
 */
package com.lansaza.communication.publicService.entity;

import java.io.Serializable;

public class Group implements Serializable {
    private int n_id;
    private String c_group_name;

    public int getN_id() {
        return n_id;
    }

    public void setN_id(int n_id) {
        this.n_id = n_id;
    }

    public String getC_group_name() {
        return c_group_name;
    }

    public void setC_group_name(String c_group_name) {
        this.c_group_name = c_group_name;
    }
}
