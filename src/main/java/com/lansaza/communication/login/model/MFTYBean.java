/*
 * Holds three ints, id, nPageSize and nCurrentPage, as one serializable value. All three read 0
 * until set, and nothing bounds their range, so zero or negative values pass.
 */
package com.lansaza.communication.login.model;

import java.io.Serializable;

public class MFTYBean implements Serializable {
    private int id;
    private int nPageSize;
    private int nCurrentPage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The lowercase n after get yields the property name nCurrentPage.
     */
    public int getnCurrentPage() {
        return nCurrentPage;
    }

    public void setnCurrentPage(int nCurrentPage) {
        this.nCurrentPage = nCurrentPage;
    }

    public int getnPageSize() {
        return nPageSize;
    }

    public void setnPageSize(int nPageSize) {
        this.nPageSize = nPageSize;
    }
}
