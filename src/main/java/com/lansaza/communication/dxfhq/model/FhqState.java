/*
 * Carries seven independent int values, one per N_STATE_ field, in a serializable bean. Each
 * getter returns its field and each setter overwrites it, with no range check and no link between
 * fields. A field never set reads as 0, so an unset value cannot be told apart from an explicit 0.
 */
package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

public class FhqState implements Serializable {
    private int N_STATE_BLACK;
    private int N_STATE_FILTER;
    private int N_STATE_GJZ;
    private int N_STATE_BASE;
    private int N_STATE_LJ;
    private int N_STATE_YW;
    private int N_STATE_TS;

    public int getN_STATE_BLACK() {
        return N_STATE_BLACK;
    }

    /**
     * The parameter name differs from the field only by letter case, so the two never clash; every
     * setter here follows that pattern.
     */
    public void setN_STATE_BLACK(int n_STATE_BLACK) {
        this.N_STATE_BLACK = n_STATE_BLACK;
    }


    public int getN_STATE_FILTER() {
        return N_STATE_FILTER;
    }

    public void setN_STATE_FILTER(int n_STATE_FILTER) {
        this.N_STATE_FILTER = n_STATE_FILTER;
    }


    public int getN_STATE_GJZ() {
        return N_STATE_GJZ;
    }

    public void setN_STATE_GJZ(int n_STATE_GJZ) {
        this.N_STATE_GJZ = n_STATE_GJZ;
    }

    public int getN_STATE_BASE() {
        return N_STATE_BASE;
    }

    public void setN_STATE_BASE(int n_STATE_BASE) {
        this.N_STATE_BASE = n_STATE_BASE;
    }

    public int getN_STATE_LJ() {
        return N_STATE_LJ;
    }

    public void setN_STATE_LJ(int n_STATE_LJ) {
        this.N_STATE_LJ = n_STATE_LJ;
    }

    public int getN_STATE_YW() {
        return N_STATE_YW;
    }

    public void setN_STATE_YW(int n_STATE_YW) {
        this.N_STATE_YW = n_STATE_YW;
    }

    public int getN_STATE_TS() {
        return N_STATE_TS;
    }

    /**
     * Like the other six setters, this one accepts any int, negative values included.
     */
    public void setN_STATE_TS(int n_STATE_TS) {
        this.N_STATE_TS = n_STATE_TS;
    }
}
