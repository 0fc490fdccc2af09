package com.lansaza.communication.dxzy.entity;

import java.io.Serializable;

/**
 * 转移短信
 */
public class ZhmessBean implements Serializable {
}
