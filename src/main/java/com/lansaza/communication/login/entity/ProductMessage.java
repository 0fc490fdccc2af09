/*
 * Holds four product strings, code, spnumber, name and infoContent, as one serializable value.
 * Every accessor reads or writes its own field directly, and no field is checked.
 */
package com.lansaza.communication.login.entity;

import java.io.Serializable;

/**
 * 产品信息
 */
public class ProductMessage implements Serializable {

    /**
     * All four fields stay null until their setters run.
     */
    private String  code;

    private String  spnumber;

    private String  name;

    private String  infoContent;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSpnumber() {
        return spnumber;
    }

    public void setSpnumber(String spnumber) {
        this.spnumber = spnumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

}
