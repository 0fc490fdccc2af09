/*
 * Carries userName, capt, revc and two int paging values in a serializable bean. Unlike the
 * sibling beans it names its first field userName rather than userNum. The paging values accept
 * any int and read as 0 until set.
 */
package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

public class HzMessStateBean implements Serializable{

    private String userName;
    private String capt;
    /**
     * The explicit null matches the default a String field would get anyway, so revc is null until
     * setRevc is called.
     */
    private String revc = null;
    private int nPageSize;
    private int nCurrentPage;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCapt() {
        return capt;
    }

    public void setCapt(String capt) {
        this.capt = capt;
    }

    public String getRevc() {
        return revc;
    }

    public void setRevc(String revc) {
        this.revc = revc;
    }

    /**
     * The lower-case n after get and set follows from the field names nPageSize and nCurrentPage.
     */
    public int getnPageSize() {
        return nPageSize;
    }

    public void setnPageSize(int nPageSize) {
        this.nPageSize = nPageSize;
    }

    public int getnCurrentPage() {
        return nCurrentPage;
    }

    public void setnCurrentPage(int nCurrentPage) {
        this.nCurrentPage = nCurrentPage;
    }
}
