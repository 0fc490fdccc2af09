package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 修改密码
 */
public class UpdatePasswordBean implements Serializable {
}
