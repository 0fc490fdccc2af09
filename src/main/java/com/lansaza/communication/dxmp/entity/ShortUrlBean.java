/*
 * Wraps a single string, c_url, in a serializable bean; it stays null until setC_url is called.
 */
package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

public class ShortUrlBean implements Serializable {
    private String c_url;

    public String getC_url() {
        return c_url;
    }

    public void setC_url(String c_url) {
        this.c_url = c_url;
    }
}
