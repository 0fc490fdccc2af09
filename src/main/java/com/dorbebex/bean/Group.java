/*
 * Serializable group record holding the id, name, brief, owner jdid, school id and creation time.
 * It also carries permission flags and two separate forms of the admin set. No method here links
 * the fields, and each setter stores its argument as given.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
    public static final long serialVersionUID = -5788766935345781779L;

    private String groupBrief; // 群简介

    private int groupId; // 群组ID

    private String groupName; // 群组名称

    // 群主
    private String jdid;

    // 学校ID
    private int schoolId;

    private String createTime;// 创建时间

    /**
     * Admins as one comma-separated string; it is not derived from or kept in step with
     * offJdidList, so a caller changing one must update the other itself.
     */
    private String offJdid; // 群管理员（多个英文逗号分割）

    // 是否允许组内成员拉人 1 允许，2不允许
    private String ifAdd;

    // 是否允许解散群组 1允许，2不允许
    private String ifDismiss;

    /**
     * ifAdd and ifDismiss hold the codes "1" (allow) and "2" (deny) as strings; null means unset,
     * and other values pass unchecked.
     */
    public String getIfAdd() {
        return ifAdd;
    }

    public void setIfAdd(String ifAdd) {
        this.ifAdd = ifAdd;
    }

    public String getIfDismiss() {
        return ifDismiss;
    }

    public void setIfDismiss(String ifDismiss) {
        this.ifDismiss = ifDismiss;
    }

    /**
     * Declared among the methods; this List form names admins to remove, and the setter stores the
     * caller's list reference.
     */
    private List<String> offJdidList; // 四、删除群管理员传入list集合

    public List<String> getOffJdidList() {
        return offJdidList;
    }

    public void setOffJdidList(List<String> offJdidList) {
        this.offJdidList = offJdidList;
    }

    public String getOffJdid() {
        return offJdid;
    }

    public void setOffJdid(String offJdid) {
        this.offJdid = offJdid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGroupBrief() {
        return groupBrief;
    }

    public void setGroupBrief(String groupBrief) {
        this.groupBrief = groupBrief;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

}
