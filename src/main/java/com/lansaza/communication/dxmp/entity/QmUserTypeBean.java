/*
 * Pairs a string code with an int isUser. isUser is a plain int, not a boolean, so any value is
 * kept, not only 0 or 1.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class QmUserTypeBean implements Serializable {
    private String code;
    private int isUser;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }
}
