package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * findTyTypeNewAction 的返回项
 */
public class FindTyTypeNewBean implements Serializable {
}
