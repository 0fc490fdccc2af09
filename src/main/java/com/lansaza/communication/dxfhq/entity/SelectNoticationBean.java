package com.lansaza.communication.dxfhq.entity;

import java.io.Serializable;

/**
 * findNotication 的查询条件
 */
public class SelectNoticationBean implements Serializable {
}
