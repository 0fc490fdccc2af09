/*
 * Holds code, spnum, moile, verifyIdentity, an int mjqType and interfaceType as one serializable
 * value with direct, unchecked accessors.
 */
package com.lansaza.communication.login.entity;

import java.io.Serializable;

public class VerifyIdentity implements Serializable {

    private String code;

    private String spnum;

    /**
     * The field and its accessors both use moile, so the JavaBeans property name is moile; code
     * that reads this bean by name must use that exact spelling.
     */
    private String moile;

    private String verifyIdentity;
    
    /**
     * The only int field, which reads 0 until setMjqType is called, while every String field
     * starts null.
     */
    private int mjqType;

    private String interfaceType;

    public String getMoile() {
        return moile;
    }

    public void setMoile(String moile) {
        this.moile = moile;
    }

    public String getVerifyIdentity() {
        return verifyIdentity;
    }

    public void setVerifyIdentity(String verifyIdentity) {
        this.verifyIdentity = verifyIdentity;
    }

    public String getSpnum() {
        return spnum;
    }

    public void setSpnum(String spnum) {
        this.spnum = spnum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMjqType() {
        return mjqType;
    }

    public void setMjqType(int mjqType) {
        this.mjqType = mjqType;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }
}
