/*
 * Keeps paging state (size 10, page 1, record count -1 until set) and derives 1-based inclusive
 * start and end record numbers, both clamped to the record count.
 */
package com.dorbebex.bean;

import java.io.Serializable;

public class BasePageEntityDTO implements Serializable {
    public static final long serialVersionUID = -5878038512072334118L;

    /**
     * 每页条数
     */
    private int pageSize = 10;

    /**
     * 当前页码数
     */
    private int currentPage = 1;

    /**
     * 查询到的总条数
     */
    private int recordCount = -1;

    public int getCurrentPage() {
        // Mutates the field, stepping back to the last page that holds records: 25 records at 10
        // per page give ceil 3, so page 5 becomes 3; while the count is still -1, any page falls
        // to 1.
        while (currentPage > 1 && currentPage > Math.ceil(recordCount / (double) pageSize)) {
            currentPage--;
        }
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 分页查询的起始值
     */
    public int getStart() {
        // Page 3 of 25 records at 10 per page gives 21; with 0 records the page falls to 1 and the
        // start becomes 0.
        int recordNum = getPageSize() * (getCurrentPage() - 1) + 1;
        if (recordNum >= getRecordCount()) {
            recordNum = getRecordCount();
        }
        return recordNum;
    }

    /**
     * 分页查询的结束值
     */
    public int getEnd() {
        int recordNum = getPageSize() * getCurrentPage();
        if (recordNum > getRecordCount()) {
            recordNum = getRecordCount();
        }
        return recordNum;
    }

    public int getRecordCount() {
        return recordCount;
    }

    /**
     *设置查询的总条数
     */
    public void setRecordCount(int total) {
        this.recordCount = total;
    }

}
