/*
 * Holds two int values, isWb and isMp. Each is set on its own and reads 0 until assigned, and no
 * method combines or checks them.
 */
package com.lansaza.communication.dxmp.model;

import java.io.Serializable;

public class QmState implements Serializable {
    private int isWb;
    private int isMp;

    public int getIsWb() {
        return isWb;
    }

    public void setIsWb(int isWb) {
        this.isWb = isWb;
    }

    public int getIsMp() {
        return isMp;
    }

    public void setIsMp(int isMp) {
        this.isMp = isMp;
    }
}
