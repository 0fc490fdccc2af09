/*
 * Serializable request holder of three strings, a mobile number, a code and an ios value, each
 * passed through plain accessors unchanged.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class GetUrlBean implements Serializable {
    private String mobile;

    private String ywcode;

    /**
     * Kept as a String rather than a boolean, so any text, including null, is stored exactly as
     * given.
     */
    private String ios;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getYwcode() {
        return ywcode;
    }

    public void setYwcode(String ywcode) {
        this.ywcode = ywcode;
    }

    public String getIos() {
        return ios;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }

}
