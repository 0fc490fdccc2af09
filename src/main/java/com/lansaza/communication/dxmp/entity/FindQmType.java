/*
 * Serializable carrier of eleven values, four strings and seven ints, exposed through plain
 * getters and setters with no checks or derived state. No constructor sets anything, so an unset
 * int reads as 0 and an unset string as null, and a caller cannot tell an explicit 0 from a
 * missing value.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class FindQmType implements Serializable {
    private int flag;
    /**
     * Kept as a String separate from the int flag; the two are set independently and nothing ties
     * one to the other.
     */
    private String c_return;
    private int n_id;
    private String typecode;
    private int sontype;
    private int qmway;
    /**
     * A primitive int, not a reference; getObject returns its int value, which is 0 until set.
     */
    private int object;
    private String mobile;
    private String content;
    private int listid;
    private int groupid;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getC_return() {
        return c_return;
    }

    public void setC_return(String c_return) {
        this.c_return = c_return;
    }

    public int getN_id() {
        return n_id;
    }

    public void setN_id(int n_id) {
        this.n_id = n_id;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public int getSontype() {
        return sontype;
    }

    public void setSontype(int sontype) {
        this.sontype = sontype;
    }

    public int getQmway() {
        return qmway;
    }

    public void setQmway(int qmway) {
        this.qmway = qmway;
    }

    public int getObject() {
        return object;
    }

    public void setObject(int object) {
        this.object = object;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }
}
