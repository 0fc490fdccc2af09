package com.lansaza.communication.dxbg.model;

import java.io.Serializable;

/**
 * findBgCollAction 的返回项（收藏）
 */
public class FindBgCollBean implements Serializable {
}
