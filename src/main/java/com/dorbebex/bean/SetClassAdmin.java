/*
 * Arguments for appointing or removing a class admin: jdid and classid identify the user and
 * class, and setjdid the target. ifAdmin and ifCreator carry "1"/"2" yes-no codes as strings.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class SetClassAdmin implements Serializable {
    private static final long serialVersionUID = 8095127625041783098L;
    /**
     * 设置班级管理员 接口 SetClassAdmin
     **/

    /**
     * ifAdmin 是否班级管理员 1是管理员 2非管理员
     */
    private String ifAdmin;

    /**
     * The ifCreator accessors sit above its field declaration; declaration order has no effect in
     * Java.
     */
    public String getIfCreator() {
        return ifCreator;
    }

    public void setIfCreator(String ifCreator) {
        this.ifCreator = ifCreator;
    }

    /**
     * ifCreator 是否班级创建者 1是创建者 2非创建者
     */
    private String ifCreator;

    public String getIfAdmin() {
        return ifAdmin;
    }

    public void setIfAdmin(String ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    /**
     * jdid 用户NO
     */
    private String jdid;

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    /**
     * 班级classid
     */
    private int classid;

    /**
     * Lowercase classid, unlike classId in other beans, so property-based mapping sees it as
     * classid.
     */
    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    /**
     * 设置任免班级管理员jdid
     */
    private String setjdid;

    public String getSetjdid() {
        return setjdid;
    }

    public void setSetjdid(String setjdid) {
        this.setjdid = setjdid;
    }

}
