/*
 * Space query bean that extends the paging base, so paging fields travel with the filters. It
 * pairs a space id, name, brief and user image with a level flag (1 class, 2 department, 3
 * school), someId, and someName, the space user's name.
 */
package com.dorbebex.bean;

import java.io.Serializable;

/**
 * 空间
 */
public class Space extends BasePageEntityDTO implements Serializable {

    private static final long serialVersionUID = -1108299809068232688L;

    /**
     * 某个ID
     */
    private int someId;

    private String spaceName; // 空间名称

    private String spaceBrief; // 空间简介

    private int spaceId; // 空间ID

    private String someName; // 空间用户姓名

    /**
     * Unlike GetBlogBean, flagId here defaults to 0 rather than -1, so an unset level reads as 0.
     */
    private int flagId; // 1 班级 2 部门 3 学校

    private String userImg; // 用户头像

    public int getFlagId() {
        return flagId;
    }

    public void setFlagId(int flagId) {
        this.flagId = flagId;
    }

    public int getSomeId() {
        return someId;
    }

    public void setSomeId(int someId) {
        this.someId = someId;
    }

    public String getSpaceBrief() {
        return spaceBrief;
    }

    public void setSpaceBrief(String spaceBrief) {
        this.spaceBrief = spaceBrief;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getSomeName() {
        return someName;
    }

    public void setSomeName(String someName) {
        this.someName = someName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

}
