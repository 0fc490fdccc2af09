package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * findFhqWord 的返回项
 */
public class SelectFhqWordsBean implements Serializable {
}
