package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * findBGMessageNewAction 的返回项
 */
public class MessageNewBean implements Serializable {
}
