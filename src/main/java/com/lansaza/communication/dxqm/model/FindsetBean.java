/*
 * Carries c_usernum, c_capt and c_keyword together with two int paging values, PageSize and
 * CurrentPage. No range checks apply, so 0 or negative page values are kept as given.
 */
package com.lansaza.communication.dxqm.model;

import java.io.Serializable;

public class FindsetBean implements Serializable {
    private String c_usernum;
    private String c_capt;
    private String c_keyword;
    /**
     * The field names start with capitals, but the accessors getPageSize and setPageSize give the
     * bean property the name pageSize.
     */
    private int PageSize;
    private int CurrentPage;

    public String getC_usernum() {
        return c_usernum;
    }

    public void setC_usernum(String c_usernum) {
        this.c_usernum = c_usernum;
    }

    public String getC_capt() {
        return c_capt;
    }

    public void setC_capt(String c_capt) {
        this.c_capt = c_capt;
    }

    public String getC_keyword() {
        return c_keyword;
    }

    public void setC_keyword(String c_keyword) {
        this.c_keyword = c_keyword;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }
}
