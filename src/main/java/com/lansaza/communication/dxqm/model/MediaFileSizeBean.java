/*
 * Holds three counts, strFileCount, strFileSurplusCount and strFileUseCount, all as Strings rather
 * than numbers. Nothing parses or relates them, so a caller doing arithmetic must parse each one
 * and handle null or non-numeric text itself.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

public class MediaFileSizeBean implements Serializable {
    private String strFileCount;
    private String strFileSurplusCount;
    private String strFileUseCount;

    public String getStrFileCount() {
        return strFileCount;
    }

    public void setStrFileCount(String strFileCount) {
        this.strFileCount = strFileCount;
    }

    public String getStrFileSurplusCount() {
        return strFileSurplusCount;
    }

    public void setStrFileSurplusCount(String strFileSurplusCount) {
        this.strFileSurplusCount = strFileSurplusCount;
    }

    public String getStrFileUseCount() {
        return strFileUseCount;
    }

    public void setStrFileUseCount(String strFileUseCount) {
        this.strFileUseCount = strFileUseCount;
    }
}
