package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * getFHQMessage 的返回项
 */
public class FHQMessageBean implements Serializable {
}
