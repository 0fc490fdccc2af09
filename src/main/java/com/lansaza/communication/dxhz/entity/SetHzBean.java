/*
 * Bundles userNum, capt, an int hzId and two Strings, zhTitle and zhContent, in a serializable
 * bean. Unlike AddHzBean, its text fields use the zh prefix, so accessor names differ. hzId is 0
 * until set and no field is validated.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class SetHzBean implements Serializable {

    private String userNum;
    private String capt;
    private int hzId;
    private String zhTitle;
    private String zhContent;

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getCapt() {
        return capt;
    }

    public void setCapt(String capt) {
        this.capt = capt;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

    public String getZhTitle() {
        return zhTitle;
    }

    public void setZhTitle(String zhTitle) {
        this.zhTitle = zhTitle;
    }

    public String getZhContent() {
        return zhContent;
    }

    public void setZhContent(String zhContent) {
        this.zhContent = zhContent;
    }
}
