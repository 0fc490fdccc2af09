/*
 * Argument bean for deleting a picture or video: typeId names the space resource, needId the
 * directory or blog, and resType its kind as an int code from 0 (blog) to 3 (resource).
 */
package com.dorbebex.bean;

import java.io.Serializable;

/****************
 * 删除视频图片接口 DeletePicVideo
 *****************/
public class PicVideoDir implements Serializable {

    private static final long serialVersionUID = -3189391101682046893L;

    private int typeId; // 空间资源id

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private int needId; // 目录或博客id

    public int getNeedId() {
        return needId;
    }

    public void setNeedId(int needId) {
        this.needId = needId;
    }

    private int resType; // 类型 0博客 1相册 2视频 3资源

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

}
