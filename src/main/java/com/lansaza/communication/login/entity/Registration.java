/*
 * Collects eight p_-prefixed values and a v_N_RESULT string in one serializable value. The
 * accessors only store and return values, with no checks.
 */
package com.lansaza.communication.login.entity;

import java.io.Serializable;

/**
 * 注册
 */
public class Registration  implements Serializable {
    /**
     * Under JavaBeans naming, getP_C_MOBILE yields the property p_C_MOBILE, because the second
     * character is not uppercase and only the first character is lowercased. Every accessor pair
     * here follows that rule, so property names equal field names.
     */
    private String p_C_MOBILE;
    private String p_C_LINKID;
    private String p_C_SPNUM;
    /**
     * p_JOBID, p_N_SOURCE and p_N_USERYTPE are ints that read 0 until set, unlike the String
     * fields, which read null.
     */
    private int p_JOBID;
    private String p_C_CODE;
    private String p_C_BATCH;
    private int p_N_SOURCE;
    private int p_N_USERYTPE;
    /**
     * Unlike p_N_SOURCE and p_N_USERYTPE, this is a String and can be null.
     */
    private String v_N_RESULT;

    public String getP_C_MOBILE() {
        return p_C_MOBILE;
    }

    public void setP_C_MOBILE(String p_C_MOBILE) {
        this.p_C_MOBILE = p_C_MOBILE;
    }

    public String getP_C_LINKID() {
        return p_C_LINKID;
    }

    public void setP_C_LINKID(String p_C_LINKID) {
        this.p_C_LINKID = p_C_LINKID;
    }

    public String getP_C_SPNUM() {
        return p_C_SPNUM;
    }

    public void setP_C_SPNUM(String p_C_SPNUM) {
        this.p_C_SPNUM = p_C_SPNUM;
    }

    public int getP_JOBID() {
        return p_JOBID;
    }

    public void setP_JOBID(int p_JOBID) {
        this.p_JOBID = p_JOBID;
    }

    public String getP_C_CODE() {
        return p_C_CODE;
    }

    public void setP_C_CODE(String p_C_CODE) {
        this.p_C_CODE = p_C_CODE;
    }

    public String getP_C_BATCH() {
        return p_C_BATCH;
    }

    public void setP_C_BATCH(String p_C_BATCH) {
        this.p_C_BATCH = p_C_BATCH;
    }

    public int getP_N_SOURCE() {
        return p_N_SOURCE;
    }

    public void setP_N_SOURCE(int p_N_SOURCE) {
        this.p_N_SOURCE = p_N_SOURCE;
    }

    public int getP_N_USERYTPE() {
        return p_N_USERYTPE;
    }

    public void setP_N_USERYTPE(int p_N_USERYTPE) {
        this.p_N_USERYTPE = p_N_USERYTPE;
    }

    public String getV_N_RESULT() {
        return v_N_RESULT;
    }

    public void setV_N_RESULT(String v_N_RESULT) {
        this.v_N_RESULT = v_N_RESULT;
    }
}
