package com.lansaza.communication.dxbg.entity;

import java.io.Serializable;

/**
 * findBgPic 的返回项
 */
public class FindBgPicBean implements Serializable {
}
