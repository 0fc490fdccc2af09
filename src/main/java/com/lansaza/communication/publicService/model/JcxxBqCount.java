/*
 * Serializable holder pairing a user number string with two ints, a message id and a sign, passed
 * through plain accessors.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class JcxxBqCount implements Serializable {

    private String userNum;
    private int messageId;
    /**
     * Both ints are primitives and read 0 when never set.
     */
    private int sign;

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }


}
