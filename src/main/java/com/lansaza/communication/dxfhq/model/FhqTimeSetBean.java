package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * 拦截时间设置（setTime / getFhqTime）
 */
public class FhqTimeSetBean implements Serializable {
}
