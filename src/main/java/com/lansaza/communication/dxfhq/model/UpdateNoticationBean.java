package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * 拦截通知设置（findNotication / updateNotication）
 */
public class UpdateNoticationBean implements Serializable {
}
