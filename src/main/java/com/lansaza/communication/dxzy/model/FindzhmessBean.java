package com.lansaza.communication.dxzy.model;

import java.io.Serializable;

/**
 * 转移短信查询条件
 */
public class FindzhmessBean implements Serializable {
}
