/*
 * Bundles three strings, lxrNum, mobile and content, into one serializable value. Each setter
 * overwrites its field with the value given, null included, and each getter returns the stored
 * reference unchanged.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

public class ContactQmBean implements Serializable {
    private String lxrNum;
    private String mobile;
    private String content;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLxrNum() {
        return lxrNum;
    }

    public void setLxrNum(String lxrNum) {
        this.lxrNum = lxrNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
