package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * findTyPic 的返回项
 */
public class FindTyPicBean implements Serializable {
}
