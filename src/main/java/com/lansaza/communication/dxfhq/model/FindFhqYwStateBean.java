/*
 * Groups three int values, ywstate, cloudState and notifiState, in a serializable bean. The
 * accessors read and write them directly and apply no checks. Each value stays 0 until its setter
 * is called.
 */
package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

public class FindFhqYwStateBean implements Serializable {

    private int ywstate;
    private int cloudState;
    private int notifiState;

    public int getYwstate() {
        return ywstate;
    }

    public void setYwstate(int ywstate) {
        this.ywstate = ywstate;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public int getNotifiState() {
        return notifiState;
    }

    public void setNotifiState(int notifiState) {
        this.notifiState = notifiState;
    }
}
