/*
 * Carries an int txlType plus code and mobile strings as one serializable value with unchecked
 * accessors.
 */
package com.lansaza.communication.getWebUrl.model;

import java.io.Serializable;

public class TxlWebUrlBean implements Serializable {
    /**
     * Reads 0 until setTxlType is called, so an unset value and an explicit 0 look the same.
     */
    private int txlType;
    private String code;
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getTxlType() {
        return txlType;
    }

    public void setTxlType(int txlType) {
        this.txlType = txlType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
