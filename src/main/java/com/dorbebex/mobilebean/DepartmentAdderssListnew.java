/*
 * Carries one record of twenty-one private fields, each with a getter and setter that store or
 * return the value unchanged, with no validation or conversion. No constructor is declared, so
 * Java supplies the public no-argument one. The int fields start at 0 and the String fields at
 * null until set. It is Serializable and declares no serialVersionUID, so Java derives the stream
 * identifier from the class shape, and adding, removing or renaming any member changes that
 * identifier.
 */
package com.dorbebex.mobilebean;

import java.io.Serializable;

/**
 * 人员信息实体类
 */

public class DepartmentAdderssListnew implements Serializable {


    /**
     * 人员id
     */
    private int n_id;
    /**
     * 人员姓名
     */
    private String c_name;
    /**
     * 人员phone
     */
    private String c_mobile;
    /**
     * 人员中间组id
     */
    private int n_list_id;
    /**
     * 地址簿Id
     */
    private int n_groupid;
    /**
     * 人员邮箱地址
     */
    private String c_mail;
    /**
     * 人员照片地址
     */
    private String b_photo;
    /**
     * 人员职位
     */
    private String c_position;
    /**
     * 人员性别，0为男，1为女
     */
    private int n_sex;
    /**
     * 人员生日
     */
    private String c_brithday;
    /**
     * 人员办公电话
     */
    private String c_officephone;
    /**
     * 简介
     */
    private String c_summary;
    /**
     * 人员省份id
     */
    private int n_provice;
    /**
     * 创建人
     */
    private String c_creater;
    /**
     * 创建日期
     */
    private String c_date;
    /**
     * 删除标记位
     */
    private String c_del_flag;
    /**
     * 版本ID
     */
    private int n_version;
    /**
     * 数据更新判断字段
     */
    private int n_operation;
    /**
     * 1-通讯录
     */
    private int n_companyId;
    /**
     * 头像URL
     */
    private String c_recv;

    /**
     * c_homephone is declared below this pair rather than with the other fields, and where a field
     * sits in the source has no effect on how its getter and setter behave.
     */
    public String getC_homephone() {
        return c_homephone;
    }

    public void setC_homephone(String c_homephone) {
        this.c_homephone = c_homephone;
    }

    /**
     * Holds whatever setC_homephone last received and is null until then.
     */
    private String c_homephone;

    public String getC_recv() {
        return c_recv;
    }

    public void setC_recv(String c_recv) {
        this.c_recv = c_recv;
    }


    public int getN_id() {
        return n_id;
    }

    public void setN_id(int n_id) {
        this.n_id = n_id;
    }

    public String getC_mobile() {
        return c_mobile;
    }

    public void setC_mobile(String c_mobile) {
        this.c_mobile = c_mobile;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getC_mail() {
        return c_mail;
    }

    public void setC_mail(String c_mail) {
        this.c_mail = c_mail;
    }

    public String getB_photo() {
        return b_photo;
    }

    public void setB_photo(String b_photo) {
        this.b_photo = b_photo;
    }

    public String getC_position() {
        return c_position;
    }

    public void setC_position(String c_position) {
        this.c_position = c_position;
    }

    public int getN_sex() {
        return n_sex;
    }

    /**
     * Any int is stored as given. The 0/1 meaning noted on the field is not enforced, so other
     * values such as 2 or -1 pass through unchanged.
     */
    public void setN_sex(int n_sex) {
        this.n_sex = n_sex;
    }

    public String getC_brithday() {
        return c_brithday;
    }

    public void setC_brithday(String c_brithday) {
        this.c_brithday = c_brithday;
    }

    public String getC_officephone() {
        return c_officephone;
    }

    public void setC_officephone(String c_officephone) {
        this.c_officephone = c_officephone;
    }

    public String getC_summary() {
        return c_summary;
    }

    public void setC_summary(String c_summary) {
        this.c_summary = c_summary;
    }

    public int getN_provice() {
        return n_provice;
    }

    public void setN_provice(int n_provice) {
        this.n_provice = n_provice;
    }

    public int getN_list_id() {
        return n_list_id;
    }

    public void setN_list_id(int n_list_id) {
        this.n_list_id = n_list_id;
    }

    public String getC_creater() {
        return c_creater;
    }

    public void setC_creater(String c_creater) {
        this.c_creater = c_creater;
    }

    public String getC_date() {
        return c_date;
    }

    public void setC_date(String c_date) {
        this.c_date = c_date;
    }

    public String getC_del_flag() {
        return c_del_flag;
    }

    /**
     * The delete marker here is a String, while ContactGroupBean keeps n_delflag as an int, so
     * comparing the two needs a conversion.
     */
    public void setC_del_flag(String c_del_flag) {
        this.c_del_flag = c_del_flag;
    }

    public int getN_groupid() {
        return n_groupid;
    }

    public void setN_groupid(int n_groupid) {
        this.n_groupid = n_groupid;
    }

    public int getN_version() {
        return n_version;
    }

    /**
     * This is a plain store. Nothing in the class increments the version when other fields change,
     * so callers set it explicitly.
     */
    public void setN_version(int n_version) {
        this.n_version = n_version;
    }

    public int getN_operation() {
        return n_operation;
    }

    /**
     * This is a plain store. The class does not read or act on the operation value, so its meaning
     * rests entirely with the code that sets and reads it.
     */
    public void setN_operation(int n_operation) {
        this.n_operation = n_operation;
    }

    public int getN_companyId() {
        return n_companyId;
    }

    /**
     * Any int is kept as given. An unset company id reads back as 0, which cannot be told apart
     * from an explicit 0.
     */
    public void setN_companyId(int n_companyId) {
        this.n_companyId = n_companyId;
    }


}
