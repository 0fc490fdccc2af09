package com.lansaza.communication.dxmp.entity;

import java.io.Serializable;

/**
 * 智能拦截设置
 */
public class SetSmartInterceptBean implements Serializable {
}
