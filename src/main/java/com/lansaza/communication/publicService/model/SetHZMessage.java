/*
 * Serializable request holder carrying a user number, a capt string, an int array of ids, an hzId,
 * a type and a code string. Values go in and out through plain accessors without checks or
 * copying.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class SetHZMessage implements Serializable {

    private String userNum;
    private String capt;
    /**
     * setIds keeps the caller's array itself, so changing that array after the call also changes
     * what getIds returns.
     */
    private int[] Ids;
    private int hzId;
    /**
     * type and hzId are primitive ints and read 0 when unset.
     */
    private int type;
    private String ywCode;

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

    public int[] getIds() {
        return Ids;
    }

    public void setIds(int[] ids) {
        Ids = ids;
    }

    public int getHzId() {
        return hzId;
    }

    public void setHzId(int hzId) {
        this.hzId = hzId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYwCode() {
        return ywCode;
    }

    public void setYwCode(String ywCode) {
        this.ywCode = ywCode;
    }


}
