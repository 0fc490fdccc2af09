package com.lansaza.uni_contact.model.mobile;

import java.io.Serializable;

/**
 * 手机端请求信息
 */
public class MobileRequestInfo implements Serializable {
}
