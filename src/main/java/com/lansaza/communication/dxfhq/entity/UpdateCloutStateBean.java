package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

/**
 * updateCloutState 的参数
 */
public class UpdateCloutStateBean implements Serializable {
}
