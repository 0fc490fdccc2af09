/*
 * Request bean for creating or editing a space directory, where flagId picks the mode (1 create, 2
 * edit). The form of content depends on that mode: a new folder name when creating, or the old and
 * new directory joined by a space when editing. Other fields carry the user jdid, directory ids
 * and name, resume dirs, resource type, download code path and visibility.
 */
package com.dorbebex.bean;

import java.io.Serializable;
import java.util.List;

public class PostSpace implements Serializable {
    private static final long serialVersionUID = 4153694093517164569L;

    private int spaceId; // 编辑用户目录Id

    private String spaceDirName; // 名字

    private int spaceDirId; // 目录

    /**
     * Resume directories as a list of strings; the setter keeps the caller's list reference, so
     * later changes to that list show through.
     */
    private List<String> upDir; // 续传目录

    /**
     * 用户JDID
     */
    private String jdid;

    public int getSpaceDirId() {
        return spaceDirId;
    }

    public void setSpaceDirId(int spaceDirId) {
        this.spaceDirId = spaceDirId;
    }

    public List<String> getUpDir() {
        return upDir;
    }

    public void setUpDir(List<String> upDir) {
        this.upDir = upDir;
    }

    private String resType; // 1.图片 2.视频

    private String downUrl; // 下载二维码路径

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceDirName() {
        return spaceDirName;
    }

    public void setSpaceDirName(String spaceDirName) {
        this.spaceDirName = spaceDirName;
    }

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    /**
     * 状态标识 1 新建 2编辑
     */
    private int flagId;

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    /*************
     * if flagId=1,新建目录为一个新文件夹 else if flagId=2,编辑用户空间则为字符串（原目录 空格 需要更改到目录）
     *************/
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**************
     * 可见范围 visible_scope 1：仅自己可见 2：部分好友可见 3：我的好友可见 4：班级可见 5：好友和班级
     * 6：全站可见 7：好友的好友可见
     ****************/

    private String visible_scope;

    /**
     * Underscore-named accessors, unlike the camel case elsewhere, so under JavaBeans naming the
     * property is visible_scope; the value is a code string from 1 to 7.
     */
    public String getVisible_scope() {
        return visible_scope;
    }

    public void setVisible_scope(String visible_scope) {
        this.visible_scope = visible_scope;
    }

}
