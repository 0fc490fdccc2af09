/*
 * Carries hzId, hzTile and hzContent in a serializable bean, the same fields as HzBean without
 * pageCount. Its title accessors are likewise spelled getHzTile and setHzTile.
 */
package com.lansaza.communication.dxhz.model;

import java.io.Serializable;

public class Hzz implements Serializable {

    private int hzId;
    private String hzTile;
    private String hzContent;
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

}
