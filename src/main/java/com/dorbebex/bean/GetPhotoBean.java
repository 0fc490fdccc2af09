/*
 * Serializable request value carrying a user jdid and an int photo id for a photo-list query; it
 * has no logic beyond getters and setters, and photoId reads 0 when unset.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class GetPhotoBean implements Serializable {

    private static final long serialVersionUID = 6191265015864454115L;

    private String jdid; // 用户JDID
    private int photoId; // 同级目录Id

    public String getJdid() {
        return jdid;
    }

    public void setJdid(String jdid) {
        this.jdid = jdid;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

}
