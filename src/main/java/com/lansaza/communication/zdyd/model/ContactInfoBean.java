package com.lansaza.communication.zdyd.model;

import java.io.Serializable;

/**
 * 自动应答联系人
 */
public class ContactInfoBean implements Serializable {
}
