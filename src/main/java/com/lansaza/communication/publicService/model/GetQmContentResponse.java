/*
 * Serializable response holder pairing an int type code with a content string; the type reads 0
 * and the content null until their setters are called.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class GetQmContentResponse implements Serializable {
    private int qmType;
    private String qmContent;
    public int getQmType() {
        return qmType;
    }
    public void setQmType(int qmType) {
        this.qmType = qmType;
    }
    public String getQmContent() {
        return qmContent;
    }
    public void setQmContent(String qmContent) {
        this.qmContent = qmContent;
    }

}
