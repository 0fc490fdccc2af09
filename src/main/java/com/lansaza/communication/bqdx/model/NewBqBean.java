package com.lansaza.communication.bqdx.model;

import java.io.Serializable;

/**
 * getKeyBqNew 的返回项
 */
public class NewBqBean implements Serializable {
}
