/*
 * Query bean for the manage-class command. ifAdmin selects which classes to list (All, Own or
 * Manage), adminJdid names whose classes, offJdid carries a member list and classId a class; there
 * is no logic beyond accessors.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class ManagerClass implements Serializable {
    private static final long serialVersionUID = -5555595577875542078L;
    /***********
     * 管理班级 接口 ManageClass
     ************/
    /**
     * ifAdmin 班级类型 (All 所有/Own 我创建的 /Manage我管理的)
     */
    private String ifAdmin;

    public String getIfAdmin() {
        return ifAdmin;
    }

    public void setIfAdmin(String ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    /**
     * adminJdid 管理员Jdid ( 目前可为空，为空表示取自己的)
     */
    private String adminJdid;

    /**
     * An empty adminJdid is documented as meaning the caller's own classes; this bean only stores
     * the value.
     */
    public String getAdminJdid() {
        return adminJdid;
    }

    public void setAdminJdid(String adminJdid) {
        this.adminJdid = adminJdid;
    }

    /**
     * offJdid 人员名单ID (逗号分割)
     */
    private String offJdid;

    public String getOffJdid() {
        return offJdid;
    }

    public void setOffJdid(String offJdid) {
        this.offJdid = offJdid;
    }

    /**
     * classId 班级ID
     */
    private int classId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

}
