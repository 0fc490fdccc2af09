package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 业务开通结果
 */
public class ServerBean implements Serializable {
}
