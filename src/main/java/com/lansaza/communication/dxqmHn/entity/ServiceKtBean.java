/*
 * Carries a mobile and an opUser string as one serializable value; both start null, and accessors
 * pass values through unchanged without checks.
 */
package com.lansaza.communication.dxqmHn.entity;

import java.io.Serializable;

public class ServiceKtBean implements Serializable {

    private String mobile;
    private String opUser;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpUser() {
        return opUser;
    }

    public void setOpUser(String opUser) {
        this.opUser = opUser;
    }
    
    

}
