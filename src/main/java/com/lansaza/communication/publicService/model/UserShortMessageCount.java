/*
 * Serializable record of one send event: an int id, source and destination phone strings, an IMEI,
 * a device code, a send flag, a phone mode and a send time. Every field except the id is a String,
 * so flags and times are held as text and any parsing falls to the code that reads them. Accessors
 * store and return values unchanged.
 */
package com.lansaza.communication.publicService.model;

import java.io.Serializable;

public class UserShortMessageCount implements Serializable {

    private int id;
    private String sourcePhone;
    private String destPhone;
    private String imei;
    private String deviceCode;
    /**
     * Held as a String here, unlike the int sendFlag in CommitTimeSendBean, so values taken from
     * the two beans need converting before they can be compared.
     */
    private String sendFlag;
    private String phoneMode;
    /**
     * No date or time format is enforced; whatever text the setter receives is kept.
     */
    private String sendTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourcePhone() {
        return sourcePhone;
    }

    public void setSourcePhone(String sourcePhone) {
        this.sourcePhone = sourcePhone;
    }

    public String getDestPhone() {
        return destPhone;
    }

    public void setDestPhone(String destPhone) {
        this.destPhone = destPhone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getSendFlag() {
        return sendFlag;
    }

    public void setSendFlag(String sendFlag) {
        this.sendFlag = sendFlag;
    }

    public String getPhoneMode() {
        return phoneMode;
    }

    public void setPhoneMode(String phoneMode) {
        this.phoneMode = phoneMode;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }


}
