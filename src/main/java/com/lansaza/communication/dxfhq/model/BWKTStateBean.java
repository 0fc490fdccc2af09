package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * findBWKTState 的返回项
 */
public class BWKTStateBean implements Serializable {
}
