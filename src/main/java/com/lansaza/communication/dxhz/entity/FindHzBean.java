package com.lansaza.communication.dxhz.entity;

import java.io.Serializable;

/**
 * Carries userNum, capt, a search String key and two int paging values, nPageSize and
 * nCurrentPage, in a serializable bean. Neither paging value is checked, so zero or negative
 * numbers are stored as given, and both read as 0 when unset.
 */
public class FindHzBean implements Serializable {

    private String userNum;
    private String capt;
    private int nPageSize;
    private int nCurrentPage;
    private String key;

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public String getCapt() {
        return capt;
    }

    public void setCapt(String capt) {
        this.capt = capt;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Because the field starts with a lower-case n, the paging accessors are named getnPageSize
     * and setnPageSize rather than getNPageSize.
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
