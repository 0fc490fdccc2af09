/*
 * Serializable request value pairing a user jdid string with an int class id; plain getters and
 * setters with no validation, and classId reads 0 when never set.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class CheckBean implements Serializable {
    private static final long serialVersionUID = -1788282502380156206L;
    /**
     * jdid
     */
    private String jdid;

    /**
     * 班级ID
     * 
     */
    private int classId;

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

}
