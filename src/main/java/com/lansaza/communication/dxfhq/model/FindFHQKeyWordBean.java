package com.lansaza.communication.dxfhq.model;

import java.io.Serializable;

/**
 * findFhqKw 的返回项
 */
public class FindFHQKeyWordBean implements Serializable {
}
