/*
 * Serializable holder of three strings for an OS type, an OS version and an EMP version, set and
 * read through plain accessors.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class IOSBean implements Serializable {
    private String OStype;
    private String OSversion;
    /**
     * The fields begin with capital letters, so each setter assigns the field directly without
     * this; its parameter differs only in the lowercased first letter.
     */
    private String EMPVersion;

    public String getEMPVersion() {
        return EMPVersion;
    }

    public void setEMPVersion(String eMPVersion) {
        EMPVersion = eMPVersion;
    }

    public String getOStype() {
        return OStype;
    }

    public void setOStype(String oStype) {
        OStype = oStype;
    }

    public String getOSversion() {
        return OSversion;
    }

    public void setOSversion(String oSversion) {
        OSversion = oSversion;
    }

}
