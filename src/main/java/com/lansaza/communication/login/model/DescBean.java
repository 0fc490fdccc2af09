/*
 * Carries a desc code with its descstr text, a c_capt string, arrays of HelpBean and ServBean, two
 * media strings and an isEnterprise int in one serializable value.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class DescBean implements Serializable {

    private int desc;
    private String descstr;
    private String c_capt;
    /**
     * Both arrays are stored and returned by reference: the setter keeps the caller's array and
     * the getter hands back that same array, so editing it outside changes this bean. Either may
     * be null or empty. HelpBean and ServBean both implement Serializable, which serializing this
     * bean needs.
     */
    private HelpBean helpBean[];
    private ServBean  servBean[];
    private String mediaServer;
    private String mediaUploadFile;
    /**
     * Reads 0 until set, as desc does.
     */
    private int isEnterprise;

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public String getDescstr() {
        return descstr;
    }

    public void setDescstr(String descstr) {
        this.descstr = descstr;
    }

    public String getC_capt() {
        return c_capt;
    }

    public void setC_capt(String c_capt) {
        this.c_capt = c_capt;
    }

    public HelpBean[] getHelpBean() {
        return helpBean;
    }

    public void setHelpBean(HelpBean[] helpBean) {
        this.helpBean = helpBean;
    }

    public ServBean[] getServBean() {
        return servBean;
    }

    public void setServBean(ServBean[] servBean) {
        this.servBean = servBean;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public void setMediaServer(String mediaServer) {
        this.mediaServer = mediaServer;
    }

    public String getMediaUploadFile() {
        return mediaUploadFile;
    }

    public void setMediaUploadFile(String mediaUploadFile) {
        this.mediaUploadFile = mediaUploadFile;
    }

    public int getIsEnterprise() {
        return isEnterprise;
    }

    public void setIsEnterprise(int isEnterprise) {
        this.isEnterprise = isEnterprise;
    }
}
