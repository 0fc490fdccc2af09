package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * insertMessageAction 的参数项
 */
public class InsertMessageBean implements Serializable {
}
