package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * setBWKTState 的参数
 */
public class SetBWKTState implements Serializable {
}
