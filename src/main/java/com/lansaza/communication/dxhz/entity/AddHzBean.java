/*
 * Bundles four String values, userNum, capt, hzTitle and hzContent, into a serializable bean. Each
 * field is null until its setter is called, and the setters accept null or empty text without
 * complaint. Callers must fill every field they rely on before passing the object on.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class AddHzBean implements Serializable{

    private String userNum;
    private String capt;
    private String hzTitle;
    private String hzContent;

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

    public String getHzTitle() {
        return hzTitle;
    }

    public void setHzTitle(String hzTitle) {
        this.hzTitle = hzTitle;
    }

    public String getHzContent() {
        return hzContent;
    }

    public void setHzContent(String hzContent) {
        this.hzContent = hzContent;
    }
}
