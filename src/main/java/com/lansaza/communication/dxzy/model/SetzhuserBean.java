/*
 * Bundles the userNum, capt and mobile strings into one serializable value; each accessor stores
 * or returns its own field directly.
 */
package com.lansaza.communication.dxzy.model;

import java.io.Serializable;

public class SetzhuserBean implements Serializable {
    /**
     * Fields start null, and nothing here checks their format or length.
     */
    private String userNum;
    private String capt;
    private String mobile;
    
    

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
