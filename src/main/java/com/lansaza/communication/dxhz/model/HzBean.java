/*
 * Holds hzId, hzTile, hzContent and an int pageCount in a serializable bean with unchecked
 * accessors. The title field and its accessors are spelled hzTile, not hzTitle, so code reading
 * the title by property name must use that spelling. Both ints default to 0.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

public class HzBean implements Serializable{
    /**
     * hzId : 信息id
     * hzTile : 信息标题
     * hzContent : 信息内容
     * pageCount ：总条数
     */

    private int hzId;
    private String hzTile;
    private String hzContent;
    private int pageCount;
    public String getHzTile() {
        return hzTile;
    }

    public void setHzTile(String hzTile) {
        this.hzTile = hzTile;
    }

    public String getHzContent() {
        return hzContent;
    }

    public void setHzContent(String hzContent) {
        this.hzContent = hzContent;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
