package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * getFhqTime 的查询条件
 */
public class GetFhqTimeBean implements Serializable {
}
