package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

/**
 * Pairs an int qzId and String qzName with an int hzId and String hzContent in one serializable
 * bean. Ids read as 0 and text reads as null until set.
 */
public class HzQzMessageBean implements Serializable {

    private int qzId;
    private String qzName;
    private int hzId;
    private String hzContent;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

    public String getHzContent() {
        return hzContent;
    }

    public void setHzContent(String hzContent) {
        this.hzContent = hzContent;
    }

}
