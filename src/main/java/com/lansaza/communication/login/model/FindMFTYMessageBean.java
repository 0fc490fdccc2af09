package com.lansaza.communication.login.model;

import java.io.Serializable;

/**
 * 免费体验信息
 */
public class FindMFTYMessageBean implements Serializable {
}
