/*
 * Serializable holder of four strings, a user number, a capt value, a code and a message, each
 * stored and returned unchanged.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class SuggestMessageBean implements Serializable {
    /**
     * The c_ fields keep the underscore in their getter names, while the setter parameters drop
     * it, so those setters assign the field without this.
     */
    private String c_usernum;
    private String c_capt;
    private String ywCode;
    private String message;

    public String getC_usernum() {
        return c_usernum;
    }

    public void setC_usernum(String cUsernum) {
        c_usernum = cUsernum;
    }

    public String getC_capt() {
        return c_capt;
    }

    public void setC_capt(String cCapt) {
        c_capt = cCapt;
    }

    public String getYwCode() {
        return ywCode;
    }

    public void setYwCode(String ywCode) {
        this.ywCode = ywCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
