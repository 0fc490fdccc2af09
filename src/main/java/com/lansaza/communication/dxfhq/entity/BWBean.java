package com.lansaza.communication.dxfhq.entity;

/**
 * saveFHQKeyWord 的参数，内容同 BW
 */
public class BWBean extends BW {
}
