/*
 * Parameter bean for the blog query command. It extends the paging base, so pageSize, currentPage
 * and recordCount travel with the blog filters, and its start and end positions come from there.
 * Scope codes such as watcher and visibleScope are kept as strings. The id lists are raw Lists
 * whose element type the class does not fix.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.List;

/**********
 * 发布博客 接口 GetBlog
 *************/
public class GetBlogBean extends BasePageEntityDTO implements Serializable {

    private static final long serialVersionUID = 6653699599922194189L;

    /**
     * Defaults to -1, outside the listed codes 1 to 3, so a caller can tell that no level was
     * chosen.
     */
    private int flagId = -1; // 1 班级 2 部门 3 学校
    /**
     * someId and blogId read 0 when never set.
     */
    private int someId; // 某个ID
    private int blogId; // 博客Id
    private String jdid;// 用户的JDID
    private String watcher; // 发送范围 1.学校 2.部门 3.班级 4.好友 5.广播
    private String ifWeb; // 是否网页端
    /**
     * Kept as a string code from 1 to 7; nothing here checks the range.
     */
    private String visibleScope; // 可见范围 1：仅自己可见 2：部分好友可见 3：我的好友可见 4：班级可见 5：好友和班级 6：全站可见
    // 7：好友的好友可见
    private String resType;
    /**
     * Raw List: the field comments speak of comma-separated ids, but nothing here splits or joins
     * strings, and any element type is accepted without checks.
     */
    private List classList; // 班级ID (逗号分割)
    private List groupList; // 组ID
    private List departmenList; // 部门ID (逗号分割)

    private List schoolList; // 学校ID (逗号分割)

    public List getClassList() {
        return classList;
    }

    public void setClassList(List classList) {
        this.classList = classList;
    }

    public List getGroupList() {
        return groupList;
    }

    public void setGroupList(List groupList) {
        this.groupList = groupList;
    }

    public List getDepartmenList() {
        return departmenList;
    }

    public void setDepartmenList(List departmenList) {
        this.departmenList = departmenList;
    }

    public List getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List schoolList) {
        this.schoolList = schoolList;
    }

    public String getVisibleScope() {
        return visibleScope;
    }

    public void setVisibleScope(String visibleScope) {
        this.visibleScope = visibleScope;
    }

    public String getWatcher() {
        return watcher;
    }

    public void setWatcher(String watcher) {
        this.watcher = watcher;
    }

    public int getSomeId() {
        return someId;
    }

    public void setSomeId(int someId) {
        this.someId = someId;
    }

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getIfWeb() {
        return ifWeb;
    }

    public void setIfWeb(String ifWeb) {
        this.ifWeb = ifWeb;
    }

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    public int getBlogId() {
        return blogId;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

}
