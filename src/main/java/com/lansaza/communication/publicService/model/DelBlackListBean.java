/*
 * Serializable request holder with the same user number, two code strings and int flag as
 * BlackListBean, plus an integer id; every accessor is a plain pass-through.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class DelBlackListBean implements Serializable {

    private String usernum;
    private String yzSign;
    private String ywCode;
    private int flag;
    /**
     * Defaults to 0 when unset, the same value an explicit id of 0 gives, so the bean alone cannot
     * show whether an id was supplied.
     */
    private int id;

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }

    public String getYzSign() {
        return yzSign;
    }

    public void setYzSign(String yzSign) {
        this.yzSign = yzSign;
    }

    public String getYwCode() {
        return ywCode;
    }

    public void setYwCode(String ywCode) {
        this.ywCode = ywCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
